package oracle.ops.verification.util;

/**
 * Raised when a tagged text does not hold what is asked of it.
 */
public class ParsingException extends Exception
{
  public ParsingException(String msg)
  {
    super(msg);
  }
}
