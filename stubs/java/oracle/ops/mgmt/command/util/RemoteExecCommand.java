/*
 * Stand-in for the maker's command library, which no registry serves. The command and its
 * arguments run on this machine for any node, as /bin/sh -c "<command> <args...>": one round of
 * shell parsing, as a remote shell gives.
 */
package oracle.ops.mgmt.command.util;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.nativesystem.RuntimeExec;

public class RemoteExecCommand extends Command
{
  private String m_command;
  private String[] m_args;
  private String[] m_env;
  private String m_node;
  private CommandResult m_result = new CommandResult(null, null);

  /**
   * @param user, workDir, timeout are taken for the caller's sake; the commands run as this
   *        process, in its directory, without a time out
   */
  public RemoteExecCommand(String command, String[] args, String[] env, String node,
                           String user, String workDir, Integer timeout)
  {
    m_command = command;
    m_args = args;
    m_env = env;
    m_node = node;
  }

  public String getNode()
  {
    return m_node;
  }

  public CommandResult getCommandResult()
  {
    return m_result;
  }

  @Override
  public boolean execute()
  {
    StringBuilder line = new StringBuilder(m_command);
    if (m_args != null)
      for (String arg : m_args)
        line.append(' ').append(arg);
    RuntimeExec exec = new RuntimeExec(new String[] { "/bin/sh", "-c", line.toString() }, m_env, null);
    exec.runCommand();
    m_result = new CommandResult(exec.getOutput(), exec.getError());
    return exec.getExitValue() != -1;
  }
}
