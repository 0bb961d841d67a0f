package oracle.ops.verification.util;

/**
 * Raised when a node denies access to what a check reads.
 */
public class AccessDeniedException extends Exception
{
  public AccessDeniedException(String msg)
  {
    super(msg);
  }
}
