package oracle.ops.verification.framework.param;

/**
 * Raised when ParamManager is used before the start has initialised it.
 */
public class UninitializedParamManagerException extends Exception
{
  public UninitializedParamManagerException(String msg)
  {
    super(msg);
  }
}
