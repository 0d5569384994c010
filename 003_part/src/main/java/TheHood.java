import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * TheHood is an object which encapsulates the Machines and Domains that would
 * constitute what is always refered to in other MS land as "Network Neighborhood"
 *
 * It implements the Expandable interface, so it contains information about collections
 * of virtual machine structures
 * and it also contains a table of machines.
 */
public class TheHood implements Expandable
{
  private String s_empty_string = "";
  private NetFileApplet owner;
  Hashtable machines;

  TheHood(NetFileApplet owner)
  {
    this.owner = owner;
  }

  // Nothing to expand here; always reports success
  public synchronized boolean expand(boolean refresh) throws RPException
  {
    return true;
  }

  public String toString() { return (String)Util.res.get("the_hood"); }

  NetFileApplet getApplet()
  {
    return owner;
  }

  public boolean needInfo() { return false; }
  public void DataEntry(FileFrame f, String uname, 
                        String shareName, String thing2, 
			boolean doExpand) throws RPException
  {
    // This node takes no data entry, so the call always fails.
    throw new RPException((String)Util.res.get("the_hood"), (String)Util.res.get("undefined_data_entry"));
  }

  public void addVMS(VMS vms,Object parent)
  {
    owner.addVMS(vms,parent);
  }

  public void warning(FileFrame f,String errmsg)
  {
    owner.warning(f,errmsg);
  }

  public void clearTree(Object o)
  {
    owner.clearTree(o);
  }

  public void updateTree()
  { owner.updateTree(); }

  // Add the new machine, and optionally update the tree
  public void addMachine(String mname,String ntdom,String protocol, 
			 String encoding, boolean updateTree) throws RPException
  {
    Machine m = new Machine(this,mname,ntdom,protocol,encoding);
    // A failure to set the type is rethrown with the machine name, and the machine is never
    // stored.
    try { Util.setMachineType(m,protocol); }
    catch (Exception e) { throw new RPException(mname,e.getMessage()); }
    // The type is probed before storing, so a machine whose probe fails is never added to the
    // table or the owner.
    if (updateTree)
    {
      try { m.getMachineType(); }
      catch (MachineException e) {
        // a "not found" error is passed on as is, anything else is rewrapped
        if (e.errorText.equals(Util.res.get("not_found")))
          throw e;
        throw new RPException(e.Name, e.errorText);
      }
    } //  if (updateTree)

    // The table is created on first add, so getMachine and getMachines treat null as an empty
    // table.
    if (machines == null) machines = new Hashtable();

  // Add it to the global machine list
    machines.put(mname,m);
    // A machine stored under an existing name replaces the earlier entry.
    owner.addMachine(m);
  if (updateTree) 
  {
    owner.updateTree(true);
  } // update_tree
  }

  /**
   * This overload stores the machine without a protocol or type probe, and never passes it to the
   * owner or refreshes the tree.
   */
  public Machine addMachine(String mname,String ntdom,String encoding)
  {
    Machine m = new Machine(this,mname,ntdom,null,encoding);
    if (machines == null) machines = new Hashtable();
    machines.put(mname,m);
    return m;
  }

  public Machine getMachine(String mname)
  {
    if (machines == null) return null;
    if (machines.containsKey(mname)) 
    {
      return (Machine)machines.get(mname);
    }
    else 
    {
      return null;
    }
  }

  public void removeMachine(Machine m)
  {
    String name = m.getName();
    // we just remove the entry, it will leave pointers floating around,
    // but who cares?
    machines.remove(name);
  }

  /**
   * Returns a new Vector, empty if no machine was ever added, in Hashtable order rather than
   * insertion order.
   */
  public Vector getMachines()
  {
    Vector v_machines = new Vector();
    if (machines != null)
    {
      Enumeration e_machines = machines.elements();
      while (e_machines.hasMoreElements())
        v_machines.addElement(e_machines.nextElement());
    }
    return v_machines;
  }
}
