/**
 * A machine of the neighbourhood; its shares are added by the user.
 */
public class Machine implements Expandable
{
  private TheHood hood;
  private String name, type;

  Machine(TheHood hood, String name, String domainName, String protocol, String encoding)
  {
    this.hood = hood;
    this.name = name;
  }

  public String getName() { return name; }
  public String getType() { return type; }
  void setType(String type) { this.type = type; }
  TheHood getHood() { return hood; }
  public String toString() { return name; }

  // Probes the machine through the server and gives its type
  public String getMachineType() throws MachineException
  {
    try { Util.list(name); }
    catch (RPException e) { throw new MachineException(name, e.errorText); }
    return type;
  }

  public boolean expand(boolean refresh) { return true; }
  public boolean needInfo() { return true; }

  // Adds the named share to this machine
  public void DataEntry(FileFrame f, String uname, String shareName, String thing2,
                        boolean doExpand) throws RPException
  {
    VMS share = new VMS(this, shareName, name + "/" + shareName);
    hood.addVMS(share, this);
    hood.updateTree();
    if (doExpand) share.expand(false);
  }
}
