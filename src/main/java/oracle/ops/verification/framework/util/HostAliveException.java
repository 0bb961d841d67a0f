package oracle.ops.verification.framework.util;

/**
 * Raised when the reachability of a host cannot be tested; wraps the cause.
 */
public class HostAliveException extends Exception
{
  public HostAliveException(Throwable msg)
  {
    super(msg);
  }
}
