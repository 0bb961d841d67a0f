package oracle.cluster.verification;

/**
 * Raised when the prerequisites of a verification type cannot be checked.
 */
public class PreReqNotSupportedException extends Exception
{
  public PreReqNotSupportedException(String msg)
  {
    super(msg);
  }
}
