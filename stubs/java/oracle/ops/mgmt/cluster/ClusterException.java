/*
 * Stand-in for the maker's cluster library, which no registry serves: a checked exception with a
 * message.
 */
package oracle.ops.mgmt.cluster;

public class ClusterException extends Exception
{
  public ClusterException(String msg)
  {
    super(msg);
  }
}
