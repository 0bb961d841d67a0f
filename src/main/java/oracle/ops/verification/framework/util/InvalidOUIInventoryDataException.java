package oracle.ops.verification.framework.util;

/**
 * Raised when the inventory configuration or the inventory cannot be read.
 */
public class InvalidOUIInventoryDataException extends Exception
{
  public InvalidOUIInventoryDataException(String msg)
  {
    super(msg);
  }
}
