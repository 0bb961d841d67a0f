/*
 * Turns the needed size into megabytes, runs the platform's free-space command on every node
 * through GlobalExecution, and reads each passing node's answer for free space, mount point and
 * disk type. Each such node gets a report row and is failed when its space is below the need or
 * unreadable. Nodes whose command did not pass keep the failing result GlobalExecution set.
 */
package oracle.ops.verification.framework.engine.task;

import java.util.Locale;

import oracle.cluster.verification.StorageSize;
import oracle.cluster.verification.StorageUnit;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.engine.ErrorDescription;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.global.GlobalExecution;
import oracle.ops.verification.framework.report.ReportUtil;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * Checks that a location has at least a given free space on every node. The platform class
 * builds the df command and reads its answer.
 */
public class TaskFreeSpace extends Task
{
  private static final String ROW_FORMAT = "  %-24s %-16s %-12s %s";

  private String m_location;
  private String m_size;

  /**
   * @param location the path to check
   * @param size the space needed: a number with K, M or G after it (M when none)
   */
  public TaskFreeSpace(String[] nodeList, String location, String size)
  {
    super(nodeList, null, 1);
    m_location = location;
    m_size = size;
  }

  /**
   * @return the size in megabytes
   * @throws NumberFormatException when it is no number with an optional K, M or G
   */
  static double parseSizeInMB(String size)
  {
    // Upper-casing with the root locale lets a lower-case suffix count: "2g" becomes "2" in
    // gigabytes, "512" stays in megabytes, and an empty text or a lone "K" leaves nothing to parse
    // and throws NumberFormatException.
    String text = size.trim().toUpperCase(Locale.ROOT);
    StorageUnit unit = StorageUnit.MBYTE;
    if (text.endsWith("K"))
      unit = StorageUnit.KBYTE;
    else if (text.endsWith("G"))
      unit = StorageUnit.GBYTE;
    if (text.matches(".*[KMG]"))
      text = text.substring(0, text.length() - 1);
    return new StorageSize(Double.parseDouble(text), unit).sizeIn(StorageUnit.MBYTE);
  }

  public boolean performTask()
  {
    double needed;
    try
    {
      needed = parseSizeInMB(m_size);
    }
    catch (NumberFormatException e)
    {
      // An unparsable size fails every node at once, and no command is run.
      m_resultSet.addResult(m_nodeList, VerificationConstants.FAIL);
      m_resultSet.addErrorDescription(m_nodeList, new ErrorDescription("The size \"" + m_size + "\" is not valid"));
      return false;
    }
    sTaskFreeSpace platform = new sTaskFreeSpace(this);
    new GlobalExecution().runGenericCmd(m_nodeList, platform.getCommand(m_location), m_resultSet);
    ReportUtil.sureprintln(String.format(ROW_FORMAT, "Path", "Node Name", "Mount point", "Available"));
    for (String node : m_nodeList)
    {
      Result result = m_resultSet.getResult(node);
      if (result.getStatus() != VerificationConstants.SUC)
        continue;
      // The first result info holds the agent's whole answer, from which the command's output
      // value is taken.
      String output = VerificationUtil.fetchVerificationValue((String) result.getResultInfoSet().firstElement());
      String free = platform.getData(output, sTaskFreeSpace.freeSpace);
      String mount = platform.getData(output, sTaskFreeSpace.mountPoint);
      String type = platform.getData(output, sTaskFreeSpace.diskType);
      double freeMB;
      try
      {
        freeMB = Double.parseDouble(free);
      }
      catch (NumberFormatException e)
      {
        // -1 marks unreadable output; it is below any need of zero or more, so the node fails and
        // the message below picks the cannot-be-read wording.
        freeMB = -1;
      }
      ReportUtil.sureprintln(String.format(ROW_FORMAT, m_location, node, mount + " (" + type + ")",
                                           String.format("%.2fMB", freeMB)));
      // An exact match passes: with 500MB needed, 500.00 free passes and 499.99 fails.
      if (freeMB >= needed)
        continue;
      result.setStatus(VerificationConstants.FAIL);
      result.addErrorDescription(new ErrorDescription(freeMB < 0
        ? "The free space of \"" + m_location + "\" cannot be read on node \"" + node + "\": " + output.trim()
        : String.format("\"%s\" has %.2fMB free on node \"%s\", %.2fMB are needed", m_location, freeMB, node, needed)));
    }
    return m_resultSet.allSuccess();
  }

  public String getDefaultDescription()
  {
    return "Free space of \"" + m_location + "\" is at least " + m_size;
  }

  public String getDefaultElementName()
  {
    return "FreeSpace";
  }
}
