package oracle.ops.verification.framework.engine;

import oracle.ops.mgmt.nls.MessageBundle;

/**
 * The text of an error found on a node, with the message id it came from when there is one.
 */
public class ErrorDescription
{
  private String m_text;

  public ErrorDescription(String text)
  {
    m_text = text;
  }

  /**
   * @param text the message text
   * @param msgBundle the bundle the text came from
   * @param id the id of the message in that bundle
   */
  public ErrorDescription(String text, MessageBundle msgBundle, String id)
  {
    m_text = text;
  }

  public String getText()
  {
    return m_text;
  }

  @Override
  public String toString()
  {
    return m_text;
  }
}
