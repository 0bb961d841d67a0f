package oracle.ops.verification.framework.engine;

import java.util.Vector;

/**
 * The result of a check on one node. Status: 1 passed, 2 could not tell, 3 failed, 4 failed but
 * ignorable; 0 until one is set.
 */
public class Result
{
  private int m_status = 0;
  private Vector<String> m_resultInfoSet = new Vector<String>();
  private Vector<ErrorDescription> m_errors = new Vector<ErrorDescription>();
  private boolean m_hasResultValues = false;
  private String m_expectedValue;
  private String m_actualValue;
  private boolean m_fixupAvailable = false;

  public int getStatus()
  {
    return m_status;
  }

  public void setStatus(int status)
  {
    m_status = status;
  }

  /** @return the answers gathered for this node, in the order they came */
  public Vector getResultInfoSet()
  {
    return m_resultInfoSet;
  }

  public void addResultInfo(String info)
  {
    m_resultInfoSet.add(info);
  }

  public void addErrorDescription(ErrorDescription errDesc)
  {
    m_errors.add(errDesc);
  }

  public Vector<ErrorDescription> getErrorDescriptions()
  {
    return m_errors;
  }

  public void setHasResultValues(boolean hasResultValues)
  {
    m_hasResultValues = hasResultValues;
  }

  public void setExpectedValue(String expectedValue)
  {
    m_expectedValue = expectedValue;
  }

  public void setActualValue(String actualValue)
  {
    m_actualValue = actualValue;
  }

  public void setFixupAvailable(boolean fixupAvailable)
  {
    m_fixupAvailable = fixupAvailable;
  }

  public boolean isFixupAvailable()
  {
    return m_fixupAvailable;
  }

  /**
   * Takes in another result of the same node: the worse status wins, and its answers and errors
   * are added to these.
   */
  void merge(Result other)
  {
    if (rank(other.m_status) > rank(m_status))
      m_status = other.m_status;
    m_resultInfoSet.addAll(other.m_resultInfoSet);
    m_errors.addAll(other.m_errors);
    m_fixupAvailable |= other.m_fixupAvailable;
    if (other.m_hasResultValues)
    {
      m_hasResultValues = true;
      m_expectedValue = other.m_expectedValue;
      m_actualValue = other.m_actualValue;
    }
  }

  /** Orders the statuses from best to worst: not set, passed, ignorable, could not tell, failed. */
  private static int rank(int status)
  {
    switch (status)
    {
      case 1: return 1;
      case 4: return 2;
      case 2: return 3;
      case 3: return 4;
      default: return 0;
    }
  }
}
