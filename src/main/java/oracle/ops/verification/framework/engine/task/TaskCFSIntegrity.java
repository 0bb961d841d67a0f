package oracle.ops.verification.framework.engine.task;

import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.engine.ErrorDescription;
import oracle.ops.verification.framework.engine.Result;

/**
 * Checks that a cluster file system (GPFS) is shared by the nodes and that they can access it.
 * The platform class does the check.
 */
public class TaskCFSIntegrity extends Task
{
  protected String m_fileSystem;

  public TaskCFSIntegrity(String[] nodeList, String fileSystem)
  {
    super(nodeList, null, 1);
    m_fileSystem = fileSystem;
  }

  public boolean performTask()
  {
    boolean passed = new sTaskCFSIntegrity(this).performCheck();
    for (String node : m_nodeList)
    {
      Result result = m_resultSet.getResult(node);
      if (result.getStatus() != VerificationConstants.SUC && result.getErrorDescriptions().isEmpty())
        result.addErrorDescription(new ErrorDescription("\"" + m_fileSystem +
                                   "\" is not a cluster file system that the nodes share"));
    }
    return passed;
  }

  public String getDefaultDescription()
  {
    return "Cluster file system integrity of \"" + m_fileSystem + "\"";
  }

  public String getDefaultElementName()
  {
    return "CFSIntegrity";
  }
}
