/**
 * An error of a remote operation: the name of what failed and the error text.
 */
public class RPException extends Exception
{
  public String Name;
  public String errorText;

  public RPException(String name, String errorText)
  {
    super(name + ": " + errorText);
    this.Name = name;
    this.errorText = errorText;
  }
}
