/**
 * A folder of a share.
 */
public class Directory extends VMS
{
  Directory(VMS parent, String name)
  {
    super(parent.getMachine(), name, parent.path + "/" + name);
  }
}
