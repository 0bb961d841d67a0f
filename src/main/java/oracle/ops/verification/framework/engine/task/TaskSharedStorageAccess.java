/*
 * Seeds every node as passed, prints a header, then either checks each given path or, with no
 * paths, discovers shared storage of the file type; later failures only turn nodes to failed. A
 * path check asks every node for the path's type, fails nodes whose answer is missing or
 * unreadable, and lets the first found type's strategy judge sharing. Discovery collects each
 * discovery type's storage from all nodes and lets that type's strategy pick the shared items.
 */
package oracle.ops.verification.framework.engine.task;

import java.util.Arrays;
import java.util.Vector;

import oracle.cluster.verification.OracleFileType;
import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.command.VerificationCommand;
import oracle.ops.verification.framework.engine.ErrorDescription;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.global.GlobalHandler;
import oracle.ops.verification.framework.report.ReportUtil;
import oracle.ops.verification.framework.storage.CommandHandler;
import oracle.ops.verification.framework.storage.SharedStrategy;
import oracle.ops.verification.framework.storage.StorageException;
import oracle.ops.verification.framework.storage.StorageInfo;
import oracle.ops.verification.framework.storage.sStorageUtil;
import oracle.ops.verification.util.MultiNodeException;

/**
 * Checks that storage is shared by the nodes. With storage IDs (paths), each path's type is asked
 * of every node and the type's strategy tells whether the nodes share it; without, the storage of
 * the discovery types of the file type is gathered from every node and the shared pieces are
 * reported.
 */
public class TaskSharedStorageAccess extends Task
{
  private static final String ROW_FORMAT = "  %-36s %-16s %s";

  private String[] m_storageIDs = null;
  /**
   * The file type decides which storage types pass the suitability check in verify and which types
   * discovery searches.
   */
  private OracleFileType m_fileType = OracleFileType.RAC_DATA_FILES;
  private CommandHandler m_handler = CommandHandler.getHandler();

  public TaskSharedStorageAccess(String[] nodeList)
  {
    super(nodeList, null, 1);
  }

  /** Sets the paths to check; without them, shared storage is discovered. */
  public void setStorageIDlist(String[] storageIDs)
  {
    // Null means discovery; an empty array checks no path, so every node stays passed.
    m_storageIDs = storageIDs;
  }

  /** Sets what the storage is meant to hold (data files by default). */
  public void setFileType(OracleFileType fileType)
  {
    m_fileType = fileType;
  }

  public boolean performTask()
  {
    // Seeding every node as passed lets the fail calls below mark only the nodes at fault.
    m_resultSet.addResult(m_nodeList, VerificationConstants.SUC);
    ReportUtil.sureprintln(String.format(ROW_FORMAT, "Storage", "Type", "Sharing"));
    if (m_storageIDs != null)
      for (String path : m_storageIDs)
        verify(path);
    else
      discover();
    return m_resultSet.allSuccess();
  }

  /** Checks whether the nodes share the storage at the path. */
  private void verify(String path)
  {
    VerificationCommand[] cmds = new VerificationCommand[m_nodeList.length];
    for (int i = 0; i < m_nodeList.length; i++)
      cmds[i] = m_handler.genTypeCmd(m_nodeList[i], path);
    // The throwaway ResultSet is not read; each command keeps its own Result, which the loop below
    // inspects.
    new GlobalHandler().submit((Command[]) cmds, 0, new ResultSet());
    StorageInfo stInfo = null;
    for (VerificationCommand cmd : cmds)
    {
      if (cmd.getResult().getStatus() != VerificationConstants.SUC)
      {
        fail(cmd.getNode(), cmd.getResult().getErrorDescriptions().toString());
        continue;
      }
      try
      {
        StorageInfo found = m_handler.getStorageType(cmd, path);
        // Only the first node's storage info is kept for the sharing check; the other nodes'
        // answers serve only to fail nodes whose type cannot be read.
        stInfo = (stInfo == null) ? found : stInfo;
      }
      catch (StorageException e)
      {
        Trace.out(e);
        fail(cmd.getNode(), "\"" + path + "\": " + e.getMessage());
      }
    }
    // When no node gave a storage type, the row says not shared and no further failure is added;
    // nodes failed above carry their own reasons.
    if (stInfo == null)
    {
      ReportUtil.sureprintln(String.format(ROW_FORMAT, path, "", "not shared"));
      return;
    }
    String typeStr = sStorageUtil.getTypeStr(stInfo.getType());
    // An unsuitable type fails every node and skips the sharing check.
    if (!sStorageUtil.isValidStorageType(stInfo.getType(), m_fileType))
    {
      ReportUtil.sureprintln(String.format(ROW_FORMAT, path, typeStr, "not checked"));
      failAll("\"" + path + "\" is " + typeStr + " storage, which is not suitable for " + m_fileType.name());
      return;
    }
    try
    {
      // The type's strategy judges the whole node list at once, so a not-shared answer fails every
      // node.
      boolean shared = CommandHandler.getSharedVerifyStrategy(stInfo.getType()).isShared(stInfo, m_nodeList);
      ReportUtil.sureprintln(String.format(ROW_FORMAT, path, typeStr,
                                           shared ? "shared by " + Arrays.toString(m_nodeList) : "not shared"));
      if (!shared)
        failAll("\"" + path + "\" is not shared by all the nodes " + Arrays.toString(m_nodeList));
    }
    catch (StorageException | MultiNodeException e)
    {
      Trace.out(e);
      ReportUtil.sureprintln(String.format(ROW_FORMAT, path, typeStr, "unknown"));
      failAll("The sharing of \"" + path + "\" cannot be checked: " + e.getMessage());
    }
  }

  /** Gathers the storage of each discovery type from the nodes and reports the shared pieces. */
  private void discover()
  {
    // Counts shared items over all discovery types together.
    int found = 0;
    for (int type : sStorageUtil.getDiscoveryTypes(m_fileType))
    {
      Vector stList = new Vector();
      try
      {
        VerificationCommand[] cmds = new VerificationCommand[m_nodeList.length];
        for (int i = 0; i < m_nodeList.length; i++)
          cmds[i] = (VerificationCommand) m_handler.genInfoCmd(m_nodeList[i], type);
        new GlobalHandler().submit((Command[]) cmds, 0, new ResultSet());
        for (VerificationCommand cmd : cmds)
        {
          // A node whose command failed or whose answer parses to null adds nothing to the list
          // and is not failed for it.
          Vector onNode = (cmd.getResult().getStatus() == VerificationConstants.SUC) ? m_handler.parseInfoResult(cmd, type) : null;
          if (onNode != null)
            stList.addAll(onNode);
        }
        SharedStrategy strategy = CommandHandler.getSharedStrategy(type);
        // The strategy needs the node list before findShared fills superSet.
        strategy.setNodeList(m_nodeList);
        Vector superSet = new Vector();
        strategy.findShared(stList, superSet);
        for (Object item : superSet)
        {
          StorageInfo st = (StorageInfo) item;
          ReportUtil.sureprintln(String.format(ROW_FORMAT, st.getName(), sStorageUtil.getTypeStr(type),
                                               "shared by " + Arrays.toString(m_nodeList) + ", signature " + st.getSignature()));
          found++;
        }
      }
      catch (StorageException | MultiNodeException e)
      {
        Trace.out(e);
        ReportUtil.sureprintln(String.format(ROW_FORMAT, "", sStorageUtil.getTypeStr(type),
                                             "discovery failed: " + e.getMessage()));
      }
    }
    // All nodes fail only when no type found anything: with two types where the first throws and
    // the second finds one shared item, found is 1 and the task passes.
    if (found == 0)
      failAll("No storage shared by all the nodes was found for " + m_fileType.name());
  }

  private void fail(String node, String why)
  {
    m_resultSet.addResult(node, VerificationConstants.FAIL);
    m_resultSet.addErrorDescription(node, new ErrorDescription(why));
  }

  private void failAll(String why)
  {
    for (String node : m_nodeList)
      fail(node, why);
  }

  public String getDefaultDescription()
  {
    return "Shared storage accessibility";
  }

  public String getDefaultElementName()
  {
    return "SharedStorageAccess";
  }
}
