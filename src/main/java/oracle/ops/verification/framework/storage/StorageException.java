package oracle.ops.verification.framework.storage;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * A storage error. A four-digit text is a message id of the Prvf facility; other text is the
 * message itself.
 */
public class StorageException extends Exception
{
  private static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvf");

  public StorageException()
  {
    super("The storage operation failed");
  }

  public StorageException(String idOrText)
  {
    super(text(idOrText, null));
  }

  public StorageException(String idOrText, Throwable cause)
  {
    super(text(idOrText, null) + ": " + cause.getMessage(), cause);
  }

  public StorageException(Exception cause)
  {
    super(cause.getMessage(), cause);
  }

  public StorageException(String id, String[] args)
  {
    super(text(id, args));
  }

  /**
   * @param node the node the error came from
   * @param nodeSpecific whether the error belongs to that node alone
   */
  public StorageException(String id, String node, Object[] args, Exception cause, boolean nodeSpecific)
  {
    super(text(id, args) + (nodeSpecific ? " (node " + node + ")" : "") +
          (cause != null ? cause.getMessage() : ""), cause);
  }

  private static String text(String idOrText, Object[] args)
  {
    return idOrText.matches("\\d{4}") ? s_msgBundle.getMessage(idOrText, true, args) : idOrText;
  }
}
