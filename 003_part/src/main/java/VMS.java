import java.util.Vector;

/**
 * A share of a machine; opening it lists its folders.
 */
public class VMS implements Expandable
{
  private Machine machine;
  private String name;
  String path;
  private boolean expanded = false;

  VMS(Machine machine, String name, String path)
  {
    this.machine = machine;
    this.name = name;
    this.path = path;
  }

  public Machine getMachine() { return machine; }
  public String toString() { return name; }

  // Lists the sub-folders as Directory nodes, once, or again on a refresh
  public boolean expand(boolean refresh) throws RPException
  {
    if (expanded && !refresh) return true;
    Vector names = Util.list(path);
    for (int i = 0; i < names.size(); i++)
      machine.getHood().addVMS(new Directory(this, (String)names.elementAt(i)), this);
    expanded = true;
    machine.getHood().updateTree();
    return true;
  }

  public boolean needInfo() { return false; }

  public void DataEntry(FileFrame f, String uname, String shareName, String thing2,
                        boolean doExpand) throws RPException
  {
    throw new RPException(name, (String)Util.res.get("undefined_data_entry"));
  }
}
