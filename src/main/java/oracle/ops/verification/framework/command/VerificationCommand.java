package oracle.ops.verification.framework.command;

import oracle.ops.mgmt.command.util.RemoteExecCommand;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.engine.ErrorDescription;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * A request to the node agent of a node. The agent (the CV_NODE_AGENT setting) runs with the
 * request words and answers in tags: the exit status in CV_VRES, the value in CV_VAL and the
 * error text in CV_ERR. The agent learns the node it serves from CV_NODE in its environment.
 */
public class VerificationCommand extends RemoteExecCommand implements VerificationConstants
{
  /** The setting that names the node agent. */
  public static final String AGENT_SETTING = "CV_NODE_AGENT";

  private Result m_result;
  private String m_answer = "";

  public VerificationCommand(String node, String[] args, String[] env)
  {
    this(node, args, env, new Result());
  }

  /**
   * @param result the Result to fill: passed when the agent answered, failed when it did not
   */
  public VerificationCommand(String node, String[] args, String[] env, Result result)
  {
    super(agentPath(), args, withNode(env, node), node, null, null, null);
    m_result = (result != null) ? result : new Result();
  }

  private static String agentPath()
  {
    String agent = VerificationUtil.getConfiguredValue(AGENT_SETTING, false);
    return VerificationUtil.isStringGood(agent) ? agent : AGENT_SETTING + "-is-not-set";
  }

  private static String[] withNode(String[] env, String node)
  {
    int n = (env == null) ? 0 : env.length;
    String[] all = new String[n + 1];
    if (env != null)
      System.arraycopy(env, 0, all, 0, n);
    all[n] = "CV_NODE=" + node;
    return all;
  }

  @Override
  public boolean execute()
  {
    boolean ran = super.execute();
    String[] lines = getCommandResult().getResultString();
    m_answer = VerificationUtil.strArr2List(lines, LSEP);
    if (ran && m_answer.contains(TAG_VRES_START))
    {
      m_result.setStatus(SUC);
    }
    else
    {
      String why = VerificationUtil.strArr2List(getCommandResult().getError(), " ").trim();
      Trace.out("No answer from the node agent on " + getNode() + ": " + why);
      m_result.setStatus(FAIL);
      m_result.addErrorDescription(new ErrorDescription("The node agent did not answer on node \"" +
                                                        getNode() + "\": " + why));
    }
    return ran;
  }

  /** @return the whole answer of the agent, tags included */
  public String getAnswer()
  {
    return m_answer;
  }

  /** @return the value the agent answered (between the CV_VAL tags) */
  public String getOutput()
  {
    return VerificationUtil.fetchVerificationValue(m_answer);
  }

  /** @return the error text the agent answered (between the CV_ERR tags) */
  public String getError()
  {
    return between(TAG_ERR_START, TAG_ERR_END);
  }

  /** @return the exit status the agent answered, or -1 when it gave none */
  public int getVfyCode()
  {
    try
    {
      return Integer.parseInt(between(TAG_VRES_START, TAG_VRES_END).trim());
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
  }

  private String between(String startTag, String endTag)
  {
    int start = m_answer.indexOf(startTag);
    int end = m_answer.indexOf(endTag, start + 1);
    return (start < 0 || end < 0) ? "" : m_answer.substring(start + startTag.length(), end);
  }

  public Result getResult()
  {
    return m_result;
  }
}
