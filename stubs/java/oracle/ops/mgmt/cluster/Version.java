/*
 * Stand-in for the maker's cluster library, which no registry serves: the release a call is
 * made for; one release only.
 */
package oracle.ops.mgmt.cluster;

public class Version
{
  public Version()
  {
  }
}
