/*
 * Stand-in for the maker's command library, which no registry serves: what a command printed.
 */
package oracle.ops.mgmt.command;

public class CommandResult
{
  private String[] m_resultString;
  private String[] m_error;

  public CommandResult(String[] resultString, String[] error)
  {
    m_resultString = resultString;
    m_error = error;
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
}
