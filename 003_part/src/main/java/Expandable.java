/**
 * A node of the neighbourhood that can be opened to show what lies below it.
 */
public interface Expandable
{
  public boolean expand(boolean refresh) throws RPException;
  public boolean needInfo();
  public void DataEntry(FileFrame f, String uname, String shareName, String thing2,
                        boolean doExpand) throws RPException;
}
