package oracle.ops.verification.framework.engine.task;

import oracle.ops.verification.framework.engine.ResultSet;

/**
 * A check that runs on a list of nodes and keeps one result per node.
 */
public abstract class Task
{
  protected String[] m_nodeList;
  protected ResultSet m_resultSet = new ResultSet();

  protected Task()
  {
  }

  /**
   * @param nodeList the nodes to check
   * @param multiTaskHandler handler of a group of tasks, or null
   * @param actionOnCompletion what to do when done; tasks here report and go on
   */
  public Task(String[] nodeList, MultiTaskHandler multiTaskHandler, int actionOnCompletion)
  {
    m_nodeList = nodeList;
  }

  public String[] getNodeList()
  {
    return m_nodeList;
  }

  public ResultSet getResultSet()
  {
    return m_resultSet;
  }

  /**
   * Runs the check on every node.
   *
   * @return true when it passed on every node
   */
  public abstract boolean performTask();

  /** @return what the check verifies, for the report */
  public abstract String getDefaultDescription();

  /** @return a short name of the check */
  public abstract String getDefaultElementName();
}
