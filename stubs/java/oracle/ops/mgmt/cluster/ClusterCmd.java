/*
 * Stand-in for the maker's cluster library, which no registry serves. A remote shell reaches the
 * nodes in the real library; here every command runs on this machine, whatever its node name,
 * with one round of shell parsing as a remote shell gives.
 */
package oracle.ops.mgmt.cluster;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import oracle.ops.mgmt.command.Command;

public class ClusterCmd
{
  public ClusterCmd()
  {
  }

  /**
   * Tells whether every node answers an echo request within the time out.
   *
   * @param nodes the node names
   * @param timeout seconds to wait for each node
   * @param unreachable when not null, receives the names that did not answer
   * @return true when every node answered
   */
  public boolean areNodesAlive(String[] nodes, int timeout, List<String> unreachable)
    throws ClusterException, RemoteFileOperationException
  {
    if (nodes == null || nodes.length == 0)
      throw new ClusterException("No node names were given");
    boolean all = true;
    for (String node : nodes)
    {
      boolean alive;
      try
      {
        alive = InetAddress.getByName(node).isReachable(timeout * 1000);
      }
      catch (IOException e)
      {
        alive = false;
      }
      if (!alive && unreachable != null)
        unreachable.add(node);
      all &= alive;
    }
    return all;
  }

  /**
   * Runs each command on its node.
   *
   * @return true when every command could be run
   */
  public boolean submit(Command[] cmds) throws ClusterException
  {
    if (cmds == null)
      throw new ClusterException("No commands were given");
    boolean all = true;
    for (Command cmd : cmds)
      all &= cmd.execute();
    return all;
  }
}
