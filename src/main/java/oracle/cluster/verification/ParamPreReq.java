package oracle.cluster.verification;

/**
 * The prerequisite options of a stage command: whether fixups are wanted and where they go.
 */
public class ParamPreReq
{
  private boolean m_fixup;
  private String m_fixupDir;

  /**
   * @param fixup true when -fixup was given
   * @param fixupDir the directory of the fixup files
   */
  public ParamPreReq(boolean fixup, String fixupDir)
  {
    m_fixup = fixup;
    m_fixupDir = fixupDir;
  }

  public boolean isFixup()
  {
    return m_fixup;
  }

  public String getFixupDir()
  {
    return m_fixupDir;
  }
}
