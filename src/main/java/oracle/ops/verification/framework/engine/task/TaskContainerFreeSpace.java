/*
 * Measures, node by node, how full the file system holding the Grid home is, and fails any node
 * with less than MIN_FREE_PERCENT free. Each node's home is looked up first. The platform command
 * then runs on that node alone, and its answer is merged into this task's results before the sizes
 * are read from it.
 */
package oracle.ops.verification.framework.engine.task;

import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.engine.ErrorDescription;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.global.GlobalExecution;
import oracle.ops.verification.framework.report.ReportUtil;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * Checks that the file system of the Grid home keeps at least 5 percent free on every node.
 */
public class TaskContainerFreeSpace extends Task
{
  /** The share of the file system that must stay free, in percent. */
  static final double MIN_FREE_PERCENT = 5.0;

  public TaskContainerFreeSpace(String[] nodeList)
  {
    super(nodeList, null, 1);
  }

  public boolean performTask()
  {
    sTaskFreeSpace platform = new sTaskFreeSpace(this);
    for (String node : m_nodeList)
    {
      // A separate Result catches the lookup's errors, so they reach the report only when no home
      // is found; if the lookup gave no error, a generic message stands in.
      Result homeResult = new Result();
      String home = VerificationUtil.getCRSHome(node, homeResult);
      if (home == null)
      {
        m_resultSet.addResult(node, VerificationConstants.FAIL);
        for (ErrorDescription err : homeResult.getErrorDescriptions())
          m_resultSet.addErrorDescription(node, err);
        if (homeResult.getErrorDescriptions().isEmpty())
          m_resultSet.addErrorDescription(node, new ErrorDescription("The Grid home of node \"" + node + "\" cannot be found"));
        continue;
      }
      // A fresh set per node is filled by the remote run and then merged in. If the node already
      // had a result, for example because it is listed twice, the worse status wins.
      ResultSet dfResult = new ResultSet();
      new GlobalExecution().runGenericCmd(new String[] { node }, platform.getCommand(home), dfResult);
      m_resultSet.uploadResultSet(dfResult);
      Result result = m_resultSet.getResult(node);
      // A node whose command did not pass keeps the failure and errors from that run, and no sizes
      // are read for it.
      if (result.getStatus() != VerificationConstants.SUC)
        continue;
      String output = VerificationUtil.fetchVerificationValue((String) result.getResultInfoSet().firstElement());
      String mount = platform.getData(output, sTaskFreeSpace.mountPoint);
      try
      {
        double total = Double.parseDouble(platform.getData(output, sTaskFreeSpace.diskSpace));
        double free = Double.parseDouble(platform.getData(output, sTaskFreeSpace.freeSpace));
        // For example, free 400 of total 10000 gives 4.0 percent, below 5, so the node fails; free
        // 600 gives 6.0 percent and the node passes.
        double percent = 100.0 * free / total;
        String text = String.format("Grid home \"%s\" on %s has %.1f%% free (%.2fMB of %.2fMB)",
                                    home, mount, percent, free, total);
        ReportUtil.sureprintln("  " + node + ": " + text);
        if (percent < MIN_FREE_PERCENT)
        {
          result.setStatus(VerificationConstants.FAIL);
          result.addErrorDescription(new ErrorDescription(text + ", less than " + MIN_FREE_PERCENT + "%"));
        }
      }
      catch (NumberFormatException e)
      {
        // A size that is not a number fails the node, and the raw answer is quoted in the error.
        result.setStatus(VerificationConstants.FAIL);
        result.addErrorDescription(new ErrorDescription("The free space of \"" + home + "\" cannot be read on node \"" +
                                                        node + "\": " + output.trim()));
      }
    }
    // The task passes only when there is at least one result and every node succeeded, so an empty
    // node list fails.
    return m_resultSet.allSuccess();
  }

  public String getDefaultDescription()
  {
    return "Free space of the Grid home file system";
  }

  public String getDefaultElementName()
  {
    return "ContainerFreeSpace";
  }
}
