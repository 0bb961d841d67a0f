package oracle.ops.verification.framework.global;

import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.command.VerificationCommand;
import oracle.ops.verification.framework.engine.ErrorDescription;
import oracle.ops.verification.framework.engine.ResultSet;

/**
 * Submits node agent requests to their nodes and gathers each node's Result.
 */
public class GlobalHandler
{
  public GlobalHandler()
  {
  }

  /**
   * Runs the commands and puts each command's Result into the set under its node.
   *
   * @param cmds VerificationCommands, one a node
   * @param flags how to submit; the commands always run one after the other
   * @param resultSet receives the results
   * @return true when every node's agent answered
   */
  public boolean submit(Command[] cmds, int flags, ResultSet resultSet)
  {
    try
    {
      new ClusterCmd().submit(cmds);
    }
    catch (ClusterException e)
    {
      Trace.out(e);
      for (Command cmd : cmds)
        ((VerificationCommand) cmd).getResult().addErrorDescription(new ErrorDescription(e.getMessage()));
    }
    boolean all = true;
    for (Command cmd : cmds)
    {
      VerificationCommand vfyCmd = (VerificationCommand) cmd;
      resultSet.getResultTable().put(vfyCmd.getNode(), vfyCmd.getResult());
      all &= vfyCmd.getResult().getStatus() == VerificationConstants.SUC;
    }
    return all;
  }
}
