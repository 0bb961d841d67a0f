/*
 * Stand-in for the maker's native system library, which no registry serves: raised when a call
 * on this machine fails.
 */
package oracle.ops.mgmt.nativesystem;

public class NativeException extends Exception
{
  public NativeException(String msg)
  {
    super(msg);
  }
}
