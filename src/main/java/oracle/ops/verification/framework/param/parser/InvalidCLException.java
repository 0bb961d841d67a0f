package oracle.ops.verification.framework.param.parser;

/**
 * Raised when the command line does not match the syntax; the message says why.
 */
public class InvalidCLException extends Exception
{
  public InvalidCLException(String msg)
  {
    super(msg);
  }
}
