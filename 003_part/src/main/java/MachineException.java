/**
 * An error in reaching a machine.
 */
public class MachineException extends RPException
{
  public MachineException(String name, String errorText)
  {
    super(name, errorText);
  }
}
