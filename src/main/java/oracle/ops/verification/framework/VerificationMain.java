/*
 * Runs one invocation of the tool, from the arguments to the exit status. main initialises the
 * shared ParamManager from the arguments before anything reads it, checks the environment and
 * calls runChecks. runChecks takes the nodes from getNodeList and the checks from getTasks, then
 * reports each check through runTask. Any caught exception ends the run with status 1 after its
 * message is printed.
 */
package oracle.ops.verification.framework;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.cluster.verification.OracleFileType;
import oracle.cluster.verification.ParamPreReq;
import oracle.cluster.verification.PreReqNotSupportedException;
import oracle.cluster.verification.util.VerificationType;

import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.engine.ErrorDescription;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.task.Task;
import oracle.ops.verification.framework.engine.task.TaskCFSIntegrity;
import oracle.ops.verification.framework.engine.task.TaskContainerFreeSpace;
import oracle.ops.verification.framework.engine.task.TaskFactory;
import oracle.ops.verification.framework.engine.task.TaskFreeSpace;
import oracle.ops.verification.framework.engine.task.TaskFactoryException;
import oracle.ops.verification.framework.engine.task.TaskKernelParam;
import oracle.ops.verification.framework.engine.task.TaskNTP;
import oracle.ops.verification.framework.engine.task.TaskNodeConnectivity;
import oracle.ops.verification.framework.engine.task.TaskNodeReachability;
import oracle.ops.verification.framework.engine.task.TaskSharedStorageAccess;
import oracle.ops.verification.framework.param.ParamManager;
import oracle.ops.verification.framework.param.UninitializedParamManagerException;
import oracle.ops.verification.framework.param.parser.CLSyntax2;
import oracle.ops.verification.framework.report.ReportUtil;
import oracle.ops.verification.framework.util.InvalidEnvironmentException;
import oracle.ops.verification.framework.util.NodelistNotFoundException;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * The start of the tool: validates the command line, prepares the remote execution environment,
 * runs the checks of the command on every node and prints the report. The exit status is 0 when
 * every check passed, else 1.
 */
public class VerificationMain implements VerificationConstants
{
  public static void main(String[] args)
  {
    ParamManager.init(args);
    // Verbose reporting is decided from the raw arguments before validation, so it is in force for
    // all later output.
    ReportUtil.setVerbose(Arrays.asList(args).contains(CLSyntax2.STR_VERBOSE));
    CLSyntax2.setRunCluvfyTxt();
    CLSyntax2.validate("", args);
    try
    {
      // Its return value is unused here; it runs first so that an environment problem exits with
      // status 1 before any check.
      VerificationUtil.getExecutionEnvironment();
      // The run exits with 0 only when runChecks reports that every check passed, and with 1
      // otherwise.
      System.exit(runChecks() ? 0 : 1);
    }
    catch (InvalidEnvironmentException | UninitializedParamManagerException |
           NodelistNotFoundException | TaskFactoryException | PreReqNotSupportedException e)
    {
      // Each listed exception, whether from the environment check or from building the checks, is
      // traced and printed, and the run ends with status 1.
      Trace.out(e);
      ReportUtil.printError(e.getMessage());
      System.exit(1);
    }
  }

  /**
   * Runs the checks of the command and prints a report of each and a closing line.
   *
   * @return true when every check passed
   */
  static boolean runChecks()
    throws UninitializedParamManagerException, NodelistNotFoundException, TaskFactoryException,
           PreReqNotSupportedException
  {
    ParamManager pm = ParamManager.getInstance();
    String[] nodes = getNodeList(pm);
    // The fixup directory is -fixupdir when given, else the getDestLoc() value with "fixup"
    // appended directly, with no separator added.
    ParamPreReq preReq = new ParamPreReq(pm.hasOption("-fixup"), pm.getOptionValue("-fixupdir") != null
                                         ? pm.getOptionValue("-fixupdir") : VerificationUtil.getDestLoc() + "fixup");
    // Old fixup files are deleted first, so any file found after the checks was written during
    // this run; a file that does not exist is simply skipped.
    if (preReq.isFixup())
      for (String node : nodes)
        new File(TaskKernelParam.getFixupFile(preReq.getFixupDir(), node)).delete();
    boolean allPassed = true;
    // The non-short-circuit &= runs every check even after one fails. With no checks at all, the
    // run counts as successful.
    for (Task task : getTasks(pm, nodes, preReq))
      allPassed &= runTask(task);
    if (preReq.isFixup())
      for (String node : nodes)
      {
        File fixup = new File(TaskKernelParam.getFixupFile(preReq.getFixupDir(), node));
        if (fixup.exists())
          ReportUtil.sureprintln(LSEP + "Fixup file for node \"" + node + "\": " + fixup.getAbsolutePath() +
                                 " (run it as root on that node)");
      }
    // The command echoed is tokens 0 and 1, plus token 2 (the stage) for a stage command, matching
    // how getTasks reads them.
    String command = pm.getToken(0) + " " + pm.getToken(1) +
                     (pm.getToken(0).equals(CLSyntax2.STR_STAGE) ? " " + pm.getToken(2) : "");
    ReportUtil.sureblankln();
    ReportUtil.sureprintln("Verification of '" + command + "' was " +
                           (allPassed ? "successful." : "unsuccessful on the specified nodes."));
    return allPassed;
  }

  /**
   * @return the nodes of -n (comma-separated), else this node
   */
  static String[] getNodeList(ParamManager pm) throws NodelistNotFoundException
  {
    // Without -n only the local node is checked; otherwise -n is split on commas, one node per
    // entry.
    String nodes = pm.getOptionValue("-n");
    return (nodes != null) ? nodes.split(",") : new String[] { VerificationUtil.getLocalNodename() };
  }

  /**
   * @return the checks the command runs, in order
   */
  static List<Task> getTasks(ParamManager pm, String[] nodes, ParamPreReq preReq)
    throws TaskFactoryException, PreReqNotSupportedException, NodelistNotFoundException
  {
    List<Task> tasks = new ArrayList<Task>();
    String name = pm.getToken(1);
    // A stage command maps its stage name to a type and takes the factory's list. Any other
    // command has token 1 matched against the component names, and no match leaves the list empty.
    if (pm.getToken(0).equals(CLSyntax2.STR_STAGE))
    {
      String stage = pm.getToken(2);
      // Any stage not matched below is checked as PREREQ_CRS_INST. For the database stage, -n
      // picks the cluster type; for example, no -n gives PREREQ_SI_DB_INST.
      VerificationType type = VerificationType.PREREQ_CRS_INST;
      if (stage.equals(STAGE_RDBMS_INSTALL))
        type = pm.hasOption("-n") ? VerificationType.PREREQ_DB_INST : VerificationType.PREREQ_SI_DB_INST;
      else if (stage.equals(STAGE_HACONFIG))
        type = VerificationType.PREREQ_SI_HA_INST;
      else if (stage.equals(STAGE_NODE_ADD))
        type = VerificationType.PREREQ_NODE_ADD;
      tasks.addAll(new TaskFactory().getTaskList(type, nodes, preReq));
    }
    else if (name.equals(COMP_NODE_REACHABILITY))
    {
      String srcNode = pm.getOptionValue("-srcnode");
      tasks.add(new TaskNodeReachability(nodes, srcNode != null ? srcNode : VerificationUtil.getLocalNodename()));
    }
    else if (name.equals(COMP_NODE_CONNECTIVITY))
      tasks.add(new TaskNodeConnectivity(nodes));
    else if (name.equals(COMP_SPACE_AVAILABILITY))
      tasks.add(new TaskFreeSpace(nodes, pm.getOptionValue("-l"), pm.getOptionValue("-z")));
    else if (name.equals(COMP_FREE_SPACE))
      tasks.add(new TaskContainerFreeSpace(nodes));
    else if (name.equals(COMP_CTSS_INTEGRITY))
      tasks.add(new TaskNTP(nodes));
    else if (name.equals(COMP_CFS_INTEGRITY))
      tasks.add(new TaskCFSIntegrity(nodes, pm.getOptionValue("-f")));
    else if (name.equals(COMP_SHARED_STORAGE_ACCESS))
    {
      TaskSharedStorageAccess ssa = new TaskSharedStorageAccess(nodes);
      // -s limits the check to the listed storage ids. Only a -t equal to FILE_TYPE_SOFTWARE
      // changes the file type; any other value keeps the task's own.
      if (pm.getOptionValue("-s") != null)
        ssa.setStorageIDlist(pm.getOptionValue("-s").split(","));
      if (FILE_TYPE_SOFTWARE.equals(pm.getOptionValue("-t")))
        ssa.setFileType(OracleFileType.RAC_SOFTWARE);
      tasks.add(ssa);
    }
    return tasks;
  }

  /**
   * Runs one check and prints its description, a row per node and a passed or failed line.
   *
   * @return true when it passed on every node
   */
  static boolean runTask(Task task)
  {
    ReportUtil.sureblankln();
    ReportUtil.sureprintln("Check: " + task.getDefaultDescription());
    // The check runs before the header is printed, so lines the task prints while running appear
    // between the Check line and the table.
    boolean passed = task.performTask();
    ReportUtil.sureprintln(String.format(ROW_FORMAT, ReportUtil.NODENAME, ReportUtil.STATUS, "Comment"));
    ReportUtil.sureprintln(String.format(ROW_FORMAT, "------------", "------------", "------------"));
    // Rows follow the task's node list, so a node with no result still gets a row, shown as
    // unknown with no comment.
    for (String node : task.getNodeList())
    {
      Result result = task.getResultSet().getResult(node);
      String status = (result == null) ? ReportUtil.UNKNOWN : statusText(result.getStatus());
      StringBuilder comment = new StringBuilder();
      if (result != null)
      {
        // The fixup note comes first, then each error joined by "; ". For example, a fixup and one
        // error x give "fixup available; x".
        if (result.isFixupAvailable())
          comment.append("fixup available");
        for (ErrorDescription err : result.getErrorDescriptions())
          comment.append(comment.length() > 0 ? "; " : "").append(err.getText());
      }
      // Trailing spaces are stripped so that a row with an empty comment does not end in
      // ROW_FORMAT's padding.
      ReportUtil.sureprintln(String.format(ROW_FORMAT, node, status, comment).replaceAll("\\s+$", ""));
    }
    ReportUtil.printResult(task.getDefaultDescription() + " check " +
                           (passed ? ReportUtil.PASSED : ReportUtil.FAILED));
    return passed;
  }

  private static final String ROW_FORMAT = "  %-24s %-20s %s";

  /**
   * Status 4 is Result's failed-but-ignorable status; any status not listed here shows as unknown.
   */
  private static String statusText(int status)
  {
    switch (status)
    {
      case SUC: return ReportUtil.PASSED;
      case FAIL: return ReportUtil.FAILED;
      case 4: return ReportUtil.FAILED_IGNORABLE;
      default: return ReportUtil.UNKNOWN;
    }
  }
}
