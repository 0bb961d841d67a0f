package oracle.ops.verification.framework.engine;

import java.util.Hashtable;

import oracle.ops.verification.framework.VerificationConstants;

/**
 * The results of a check, one Result per node.
 */
public class ResultSet
{
  private Hashtable<String, Result> m_resultTable = new Hashtable<String, Result>();

  public ResultSet()
  {
  }

  public void clear()
  {
    m_resultTable.clear();
  }

  /** @return the node's result, created when the node has none yet */
  private Result resultOf(String node)
  {
    Result result = m_resultTable.get(node);
    if (result == null)
    {
      result = new Result();
      m_resultTable.put(node, result);
    }
    return result;
  }

  /** Sets the status of the node's result. */
  public void addResult(String node, int status)
  {
    resultOf(node).setStatus(status);
  }

  public void addResult(String[] nodes, int status)
  {
    for (String node : nodes)
      addResult(node, status);
  }

  /** @return the node's result, or null when the node has none */
  public Result getResult(String node)
  {
    return m_resultTable.get(node);
  }

  /** @return the table of node name to Result */
  public Hashtable getResultTable()
  {
    return m_resultTable;
  }

  /** Takes in the results of another set, node by node (see Result.merge). */
  public void uploadResultSet(ResultSet other)
  {
    for (String node : other.m_resultTable.keySet())
      resultOf(node).merge(other.m_resultTable.get(node));
  }

  /** @return true when there is a result and every node passed */
  public boolean allSuccess()
  {
    if (m_resultTable.isEmpty())
      return false;
    for (Result result : m_resultTable.values())
      if (result.getStatus() != VerificationConstants.SUC)
        return false;
    return true;
  }

  /** @return true when at least one node passed */
  public boolean anySuccess()
  {
    for (Result result : m_resultTable.values())
      if (result.getStatus() == VerificationConstants.SUC)
        return true;
    return false;
  }

  public void addErrorDescription(String node, ErrorDescription errDesc)
  {
    resultOf(node).addErrorDescription(errDesc);
  }

  public void addErrorDescription(String[] nodes, ErrorDescription errDesc)
  {
    for (String node : nodes)
      addErrorDescription(node, errDesc);
  }
}
