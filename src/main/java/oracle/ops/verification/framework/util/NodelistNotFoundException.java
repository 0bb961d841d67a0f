package oracle.ops.verification.framework.util;

/**
 * Raised when the name of this node cannot be found.
 */
public class NodelistNotFoundException extends Exception
{
  public NodelistNotFoundException(String msg)
  {
    super(msg);
  }
}
