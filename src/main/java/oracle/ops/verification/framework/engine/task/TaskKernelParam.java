package oracle.ops.verification.framework.engine.task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.cluster.verification.ParamPreReq;
import oracle.cluster.verification.SeverityType;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.util.RangeOfValue;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * Checks one kernel parameter on every node against its prerequisite: at least the expected
 * value, exactly it, or within a range. The platform class sTaskKernelParam does the check.
 */
public class TaskKernelParam extends Task
{
  protected static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvf");
  protected static final String LSEP = System.getProperty("line.separator");

  protected String m_paramName;
  protected String m_expectedValue;
  protected RangeOfValue m_expectedRange;
  protected boolean m_exactEqualTo;
  protected List<String> m_expectedStepList;
  protected String m_maxVal;
  protected SeverityType m_taskSeverity;
  /** The checks run from the command line. */
  protected boolean m_isCLImode = true;
  /**
   * The prerequisite options of the run. Every kernel parameter task of a stage shares them, and
   * so does the platform class, which copies only some fields of the task it stands in for.
   */
  private static ParamPreReq s_param;
  private int m_fixupGenFailed = 0;

  /**
   * For the platform class, which copies the fields of the task it stands in for.
   */
  protected TaskKernelParam()
  {
  }

  /**
   * @param value the expected value as shown in the report
   * @param range the expected range, or null
   * @param exact whether the value must be met exactly rather than at least
   */
  public TaskKernelParam(String[] nodeList, ParamPreReq param, String name, String value,
                         RangeOfValue range, boolean exact, SeverityType severity)
  {
    super(nodeList, null, 1);
    s_param = param;
    m_paramName = name;
    m_expectedValue = value;
    m_expectedRange = range;
    m_exactEqualTo = exact;
    m_taskSeverity = severity;
  }

  /** @return the value the node must have, as shown in the report */
  public String getExpectedValue(String node)
  {
    return m_expectedValue;
  }

  /** @return true when -fixup was given */
  public boolean isFixupReqd()
  {
    return s_param != null && s_param.isFixup();
  }

  /**
   * @return the fixup file of the node in the fixup directory, or null when no fixup is wanted
   *         or the directory cannot be made
   */
  public ArrayList<String> getFixupFiles(String node, ResultSet resultSet)
  {
    if (!isFixupReqd())
      return null;
    File dir = new File(s_param.getFixupDir());
    if (!dir.isDirectory() && !dir.mkdirs())
      Trace.out("The fixup directory " + dir + " cannot be made");
    ArrayList<String> files = new ArrayList<String>();
    files.add(getFixupFile(s_param.getFixupDir(), node));
    return files;
  }

  /** @return the path of the node's fixup file in the directory */
  public static String getFixupFile(String fixupDir, String node)
  {
    return new File(fixupDir, "fixup_" + node + ".sh").getPath();
  }

  /**
   * Counts a fixup that could not be generated for the node.
   */
  public void addFixupGenError(String node, String msg)
  {
    m_fixupGenFailed++;
    Trace.out("Fixup generation failed on node " + node + " (" + m_fixupGenFailed + " so far): " + msg);
  }

  public boolean performTask()
  {
    new sTaskKernelParam(this).performVerification();
    return m_resultSet.allSuccess();
  }

  public String getDefaultDescription()
  {
    return "Kernel parameter for \"" + m_paramName + "\"";
  }

  public String getDefaultElementName()
  {
    return "KernelParam_" + m_paramName;
  }
}
