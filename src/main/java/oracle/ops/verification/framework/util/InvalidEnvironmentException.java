package oracle.ops.verification.framework.util;

/**
 * Raised when the environment of the run is not usable, such as a wrong remote shell.
 */
public class InvalidEnvironmentException extends Exception
{
  public InvalidEnvironmentException(String msg)
  {
    super(msg);
  }
}
