package oracle.ops.verification.framework.engine.task;

import java.util.Hashtable;
import java.util.Vector;

import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.engine.ErrorDescription;

/**
 * Checks that every node names its core files the same way (with or without the process id).
 * The platform class reads the naming of each node.
 */
public class TaskCoreFileNameConsistency extends Task
{
  public TaskCoreFileNameConsistency(String[] nodeList)
  {
    super(nodeList, null, 1);
  }

  /**
   * @return true when the nodes that answered all report the same pattern
   */
  public boolean performTask()
  {
    Hashtable<String, Vector<String>> patterns = new Hashtable<String, Vector<String>>();
    new sTaskCoreFileNameConsistency().checkCoreFileNameConsistency(m_nodeList, m_resultSet, patterns);
    if (patterns.size() <= 1)
      return patterns.size() == 1;
    for (String pattern : patterns.keySet())
      for (String node : patterns.get(pattern))
      {
        m_resultSet.addResult(node, VerificationConstants.FAIL);
        m_resultSet.addErrorDescription(node, new ErrorDescription("Core file name pattern \"" + pattern +
                                        "\" is not the same as on the other nodes " + patterns));
      }
    return false;
  }

  public String getDefaultDescription()
  {
    return "Core file name pattern consistency";
  }

  public String getDefaultElementName()
  {
    return "CoreFileNameConsistency";
  }
}
