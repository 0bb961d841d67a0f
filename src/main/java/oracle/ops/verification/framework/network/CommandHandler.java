package oracle.ops.verification.framework.network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import oracle.ops.mgmt.command.Command;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.command.VerificationCommand;
import oracle.ops.verification.framework.engine.ErrorDescription;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.global.GlobalHandler;
import oracle.ops.verification.framework.report.ReportUtil;

/**
 * Checks whether nodes reach each other. The platform handler builds the commands and judges
 * their answers; this class runs them through GlobalHandler and records a result per node.
 */
public abstract class CommandHandler implements NetworkConstants
{
  private static final String PAIR_FORMAT = "  %-24s %-24s %s";

  /** @return the handler of this platform */
  public static CommandHandler getHandler()
  {
    return new sCommandHandler();
  }

  /** @return the command that, run on strNode, tells whether strNodeDest answers */
  protected abstract VerificationCommand genReachCmd(String strNode, String strNodeDest);

  /** @return the command that, run on strNode, tells whether strDestIP answers from strSrcIP */
  protected abstract VerificationCommand genIPConCmd(String strNode, String strSrcIP, String strDestIP);

  /** @return true when the command's answer says the destination answered */
  protected abstract boolean parseConCmd(VerificationCommand cmd);

  /**
   * Tests from the source node whether each node answers; a node passes when it does.
   *
   * @return true when every node answered
   */
  public boolean checkReachability(String srcNode, String[] nodes, ResultSet resultSet)
  {
    VerificationCommand[] cmds = new VerificationCommand[nodes.length];
    for (int i = 0; i < nodes.length; i++)
      cmds[i] = genReachCmd(srcNode, nodes[i]);
    new GlobalHandler().submit((Command[]) cmds, 0, new ResultSet());
    printPairHeader("Source", "Destination", "Reachable?");
    boolean all = true;
    for (int i = 0; i < nodes.length; i++)
      all &= judge(cmds[i], srcNode, nodes[i], nodes[i], resultSet);
    return all;
  }

  /**
   * Tests from each node's address whether every other node's address answers; a node passes
   * when all the pairs it is in do.
   *
   * @return true when every pair answered
   */
  public boolean checkConnectivity(String[] nodes, ResultSet resultSet)
  {
    String[] addrs = new String[nodes.length];
    boolean all = true;
    for (int i = 0; i < nodes.length; i++)
    {
      try
      {
        addrs[i] = InetAddress.getByName(nodes[i]).getHostAddress();
        resultSet.addResult(nodes[i], VerificationConstants.SUC);
      }
      catch (UnknownHostException e)
      {
        all = false;
        resultSet.addResult(nodes[i], VerificationConstants.FAIL);
        resultSet.addErrorDescription(nodes[i], new ErrorDescription("The address of node \"" + nodes[i] +
                                                                     "\" cannot be found"));
      }
    }
    List<VerificationCommand> cmds = new ArrayList<VerificationCommand>();
    List<int[]> pairs = new ArrayList<int[]>();
    for (int i = 0; i < nodes.length; i++)
      for (int j = 0; j < nodes.length; j++)
        if (i != j && addrs[i] != null && addrs[j] != null)
        {
          cmds.add(genIPConCmd(nodes[i], addrs[i], addrs[j]));
          pairs.add(new int[] { i, j });
        }
    new GlobalHandler().submit(cmds.toArray(new Command[0]), 0, new ResultSet());
    printPairHeader("Source", "Destination", "Connected?");
    for (int k = 0; k < cmds.size(); k++)
    {
      int i = pairs.get(k)[0];
      int j = pairs.get(k)[1];
      if (!judge(cmds.get(k), nodes[i] + "[" + addrs[i] + "]", nodes[j] + "[" + addrs[j] + "]", nodes[i], resultSet))
      {
        all = false;
        resultSet.addResult(nodes[j], VerificationConstants.FAIL);
      }
    }
    return all;
  }

  /**
   * Prints the pair's row and fails the node when the command says no answer came.
   */
  private boolean judge(VerificationCommand cmd, String from, String to, String node, ResultSet resultSet)
  {
    boolean ok = cmd.getResult().getStatus() == VerificationConstants.SUC && parseConCmd(cmd);
    ReportUtil.sureprintln(String.format(PAIR_FORMAT, from, to, ok ? STR_REACHABLE : STR_NOT_REACHABLE));
    if (resultSet.getResult(node) == null)
      resultSet.addResult(node, VerificationConstants.SUC);
    if (!ok)
    {
      resultSet.addResult(node, VerificationConstants.FAIL);
      String why = cmd.getResult().getStatus() == VerificationConstants.SUC ? "no answer" : cmd.getResult().getErrorDescriptions().toString();
      resultSet.addErrorDescription(node, new ErrorDescription(to + " is not reachable from " + from + ": " + why));
    }
    return ok;
  }

  private static void printPairHeader(String col1, String col2, String col3)
  {
    ReportUtil.sureprintln(String.format(PAIR_FORMAT, col1, col2, col3));
    ReportUtil.sureprintln(String.format(PAIR_FORMAT, "------------", "------------", "------------"));
  }
}
