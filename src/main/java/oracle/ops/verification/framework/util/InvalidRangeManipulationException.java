package oracle.ops.verification.framework.util;

/**
 * Raised when a range is given a value it cannot hold.
 */
public class InvalidRangeManipulationException extends Exception
{
  public InvalidRangeManipulationException(String msg)
  {
    super(msg);
  }
}
