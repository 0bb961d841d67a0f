package oracle.ops.verification.util;

/**
 * Raised when a program a check needs is not found on a node.
 */
public class ExecutableNotFoundException extends Exception
{
  public ExecutableNotFoundException(String msg)
  {
    super(msg);
  }
}
