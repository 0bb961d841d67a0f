package oracle.ops.verification.framework.storage;

import java.util.ArrayList;
import java.util.List;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.command.VerificationCommand;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.global.GlobalHandler;
import oracle.ops.verification.util.MultiNodeException;

/**
 * Tells whether a piece of storage is shared by nodes: each node is asked for the storage at its
 * path, and it is shared when every node has it and they all give the same signature.
 */
public class SharedVerifyStrategy implements StorageConstants
{
  /**
   * @throws MultiNodeException when the node agent does not answer on some nodes
   */
  public boolean isShared(StorageInfo stInfo, String[] nodeList) throws StorageException, MultiNodeException
  {
    CommandHandler handler = CommandHandler.getHandler();
    int type = stInfo.getType();
    String path = (stInfo.getOrigPath() != null) ? stInfo.getOrigPath() : stInfo.getName();
    VerificationCommand[] cmds = new VerificationCommand[nodeList.length];
    for (int i = 0; i < nodeList.length; i++)
      cmds[i] = (VerificationCommand) handler.genInfoCmd(nodeList[i], type, path, stInfo.getPath(), null);
    new GlobalHandler().submit((Command[]) cmds, 0, new ResultSet());

    List<String> silent = new ArrayList<String>();
    String signature = null;
    boolean shared = true;
    for (VerificationCommand cmd : cmds)
    {
      if (cmd.getResult().getStatus() != VerificationConstants.SUC)
      {
        silent.add(cmd.getNode());
        continue;
      }
      StorageInfo info = handler.parseInfoResult(cmd, type, path);
      String sig = (info == null) ? null : info.getSignature();
      Trace.out("Signature of " + path + " on " + cmd.getNode() + ": " + sig);
      if (sig == null || (signature != null && !signature.equals(sig)))
        shared = false;
      else
        signature = sig;
    }
    if (!silent.isEmpty())
      throw new MultiNodeException("The node agent did not answer on nodes " + silent);
    return shared;
  }
}
