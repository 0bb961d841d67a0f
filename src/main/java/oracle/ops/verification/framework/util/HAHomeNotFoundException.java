package oracle.ops.verification.framework.util;

/**
 * Raised when the Grid home cannot be found in the OLR configuration.
 */
public class HAHomeNotFoundException extends Exception
{
  public HAHomeNotFoundException(String msg)
  {
    super(msg);
  }
}
