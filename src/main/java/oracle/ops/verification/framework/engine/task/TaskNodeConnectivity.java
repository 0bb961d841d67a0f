package oracle.ops.verification.framework.engine.task;

import oracle.ops.verification.framework.network.CommandHandler;

/**
 * Checks that the address of every node answers from the address of every other node.
 */
public class TaskNodeConnectivity extends Task
{
  public TaskNodeConnectivity(String[] nodeList)
  {
    super(nodeList, null, 1);
  }

  public boolean performTask()
  {
    return CommandHandler.getHandler().checkConnectivity(m_nodeList, m_resultSet);
  }

  public String getDefaultDescription()
  {
    return "Node connectivity";
  }

  public String getDefaultElementName()
  {
    return "NodeConnectivity";
  }
}
