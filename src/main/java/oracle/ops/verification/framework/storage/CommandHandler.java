package oracle.ops.verification.framework.storage;

import java.util.Vector;

import oracle.ops.mgmt.command.util.RemoteExecCommand;
import oracle.ops.verification.framework.command.VerificationCommand;
import oracle.ops.verification.framework.engine.Result;

/**
 * Builds the node agent requests for storage information and reads their answers. The platform
 * handler (sCommandHandler) does the work; this class creates it and serves the generic code.
 */
public abstract class CommandHandler implements StorageConstants
{
  /** @return the handler of this platform */
  public static CommandHandler getHandler()
  {
    return new sCommandHandler();
  }

  /** @return the request for all the storage of the type on the node */
  public abstract RemoteExecCommand genInfoCmd(String node, int type) throws StorageException;

  /** @return the request for the storage of the type at the path (realpath when it differs) */
  public abstract RemoteExecCommand genInfoCmd(String node, int type, String path, String realpath,
                                               Result result) throws StorageException;

  /** @return the storage the answer lists, or null when the request had no answer */
  public abstract Vector parseInfoResult(RemoteExecCommand remCmd, int type) throws StorageException;

  /** @return the storage at the path, or null when the answer has none */
  public abstract StorageInfo parseInfoResult(RemoteExecCommand remCmd, int type, String path)
    throws StorageException;

  /**
   * @return the storage the type request found at the path
   * @throws NonSharedFileSystemException when the path is on storage that is not shared
   */
  abstract StorageInfo parseTypeResult(VerificationCommand cmd, String path) throws StorageException;

  /** @return the type request for the path on the node */
  public VerificationCommand genTypeCmd(String node, String path)
  {
    return new VerificationCommand(node, new String[] { "-getstinfo", "-gettype", path }, null);
  }

  /** @return the storage the answer of a type request found at the path */
  public StorageInfo getStorageType(VerificationCommand cmd, String path) throws StorageException
  {
    return parseTypeResult(cmd, path);
  }

  /** @return the strategy that tells whether storage of the type is shared by nodes */
  public static SharedVerifyStrategy getSharedVerifyStrategy(int type) throws StorageException
  {
    return sStrategyProvider.getSharedVerifyStrategy(type);
  }

  /** @return the strategy that finds the shared storage of the type among discovered storage */
  public static SharedStrategy getSharedStrategy(int type) throws StorageException
  {
    return sStrategyProvider.getSharedStrategy(type);
  }
}
