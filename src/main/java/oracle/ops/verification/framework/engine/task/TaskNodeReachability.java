/*
 * Hands the source node and node list to the platform network handler, which runs one command per
 * node from the source and records each pass or failure under that destination node in this task's
 * result set.
 */
package oracle.ops.verification.framework.engine.task;

import oracle.ops.verification.framework.network.CommandHandler;

/**
 * Checks that every node answers from the source node.
 */
public class TaskNodeReachability extends Task
{
  private String m_srcNode;

  public TaskNodeReachability(String[] nodeList, String srcNode)
  {
    super(nodeList, null, 1);
    m_srcNode = srcNode;
  }

  public boolean performTask()
  {
    return CommandHandler.getHandler().checkReachability(m_srcNode, m_nodeList, m_resultSet);
  }

  public String getDefaultDescription()
  {
    return "Node reachability from node \"" + m_srcNode + "\"";
  }

  public String getDefaultElementName()
  {
    return "NodeReachability";
  }
}
