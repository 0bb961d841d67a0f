package oracle.ops.verification.framework.param;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the command line of the run; the start initialises it.
 */
public class ParamManager
{
  private static ParamManager s_instance = null;

  private List<String> m_tokens;

  private ParamManager(String[] tokens)
  {
    m_tokens = Arrays.asList(tokens);
  }

  /** Keeps the command line tokens for the run. */
  public static void init(String[] tokens)
  {
    s_instance = new ParamManager(tokens);
  }

  public static ParamManager getInstance() throws UninitializedParamManagerException
  {
    if (s_instance == null)
      throw new UninitializedParamManagerException("The command line parameters are not initialised");
    return s_instance;
  }

  /** @return true when -sshonly was given */
  public boolean checkArgSshonly()
  {
    return m_tokens.contains("-sshonly");
  }

  /** @return true when the option was given */
  public boolean hasOption(String option)
  {
    return m_tokens.contains(option);
  }

  /** @return the token after the option, or null when the option is absent or last */
  public String getOptionValue(String option)
  {
    int at = m_tokens.indexOf(option);
    return (at < 0 || at + 1 >= m_tokens.size()) ? null : m_tokens.get(at + 1);
  }

  /** @return the token at that position, or null past the end */
  public String getToken(int index)
  {
    return index < m_tokens.size() ? m_tokens.get(index) : null;
  }
}
