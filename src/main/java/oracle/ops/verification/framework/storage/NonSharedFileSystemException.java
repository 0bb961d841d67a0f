package oracle.ops.verification.framework.storage;

/**
 * Raised when a path lies on a file system the nodes do not share.
 */
public class NonSharedFileSystemException extends StorageException
{
  public NonSharedFileSystemException(String idOrText)
  {
    super(idOrText);
  }
}
