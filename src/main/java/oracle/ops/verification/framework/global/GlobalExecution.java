package oracle.ops.verification.framework.global;

import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.command.VerificationCommand;
import oracle.ops.verification.framework.engine.ErrorDescription;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;

/**
 * Runs common node agent requests on a list of nodes.
 */
public class GlobalExecution
{
  public GlobalExecution()
  {
  }

  /**
   * Runs a shell command on every node. A node passes when the command exited 0; its first
   * result info holds the agent's whole answer (read the value with
   * VerificationUtil.fetchVerificationValue).
   */
  public void runGenericCmd(String[] nodes, String cmd, ResultSet resultSet)
  {
    VerificationCommand[] cmds = submit(nodes, new String[] { "-rungencmd", cmd }, resultSet);
    for (VerificationCommand vfyCmd : cmds)
    {
      Result result = vfyCmd.getResult();
      if (result.getStatus() != VerificationConstants.SUC)
        continue;
      result.addResultInfo(vfyCmd.getAnswer());
      if (vfyCmd.getVfyCode() != 0)
        fail(vfyCmd, "The command failed on node \"" + vfyCmd.getNode() + "\"");
    }
  }

  /**
   * Reads a kernel parameter on every node. A node passes when the agent found it; its first
   * result info holds the "name = value" line.
   */
  public void getKerParam(String[] nodes, String param, ResultSet resultSet)
  {
    VerificationCommand[] cmds = submit(nodes, new String[] { "-getkernelparam", param }, resultSet);
    for (VerificationCommand vfyCmd : cmds)
    {
      if (vfyCmd.getResult().getStatus() != VerificationConstants.SUC)
        continue;
      if (vfyCmd.getVfyCode() == 0)
        vfyCmd.getResult().addResultInfo(vfyCmd.getOutput().trim());
      else
        fail(vfyCmd, "The kernel parameter \"" + param + "\" was not found on node \"" + vfyCmd.getNode() + "\"");
    }
  }

  private VerificationCommand[] submit(String[] nodes, String[] args, ResultSet resultSet)
  {
    VerificationCommand[] cmds = new VerificationCommand[nodes.length];
    for (int i = 0; i < nodes.length; i++)
      cmds[i] = new VerificationCommand(nodes[i], args, null);
    new GlobalHandler().submit(cmds, 0, resultSet);
    return cmds;
  }

  private void fail(VerificationCommand vfyCmd, String why)
  {
    String err = vfyCmd.getError().trim();
    vfyCmd.getResult().setStatus(VerificationConstants.FAIL);
    vfyCmd.getResult().addErrorDescription(new ErrorDescription(err.isEmpty() ? why : why + ": " + err));
  }
}
