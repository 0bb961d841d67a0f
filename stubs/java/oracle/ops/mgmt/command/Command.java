/*
 * Stand-in for the maker's command library, which no registry serves: a command that ClusterCmd
 * runs.
 */
package oracle.ops.mgmt.command;

public abstract class Command
{
  /**
   * Runs the command.
   *
   * @return true when it could be run, whatever its own exit status
   */
  public abstract boolean execute();
}
