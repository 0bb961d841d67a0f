/*
 * Stand-in for the maker's command library, which no registry serves: what a command printed and
 * how it exited.
 */
package oracle.ops.mgmt.command;

public class CommandResult
{
  private String[] m_resultString;
  private String[] m_error;
  private int m_exitValue;

  public CommandResult(String[] resultString, String[] error, int exitValue)
  {
    m_resultString = resultString;
    m_error = error;
    m_exitValue = exitValue;
  }

  /** @return the output lines, or null when the command has not run */
  public String[] getResultString()
  {
    return m_resultString;
  }

  public String[] getError()
  {
    return m_error;
  }

  public int getExitValue()
  {
    return m_exitValue;
  }
}
