package oracle.ops.verification.util;

/**
 * Raised when a step fails on several nodes at once; the message names them.
 */
public class MultiNodeException extends Exception
{
  public MultiNodeException(String msg)
  {
    super(msg);
  }
}
