package oracle.cluster.verification;

/**
 * Raised when a path given for disk information is not valid.
 */
public class InvalidPathException extends Exception
{
  public InvalidPathException(String msg)
  {
    super(msg);
  }
}
