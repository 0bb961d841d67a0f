/*
 * Stand-in for the maker's native system library, which no registry serves: hands out the
 * NativeSystem of this machine.
 */
package oracle.ops.mgmt.nativesystem;

public class SystemFactory
{
  public NativeSystem CreateSystem()
  {
    return new NativeSystem();
  }
}
