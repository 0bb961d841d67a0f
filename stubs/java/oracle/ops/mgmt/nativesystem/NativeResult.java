/*
 * Stand-in for the maker's native system library, which no registry serves: the status and the
 * output lines of a command that NativeSystem ran.
 */
package oracle.ops.mgmt.nativesystem;

public class NativeResult
{
  private boolean m_status = false;
  private String[] m_resultString = null;

  public NativeResult()
  {
  }

  public boolean getStatus()
  {
    return m_status;
  }

  public String[] getResultString()
  {
    return m_resultString;
  }

  void set(boolean status, String[] resultString)
  {
    m_status = status;
    m_resultString = resultString;
  }
}
