/*
 * Stand-in for the maker's message library, which no registry serves. A facility's messages are
 * read from messages/<facility>.properties on the class path; arguments are put in with
 * MessageFormat, and with withId the text starts with "<FACILITY>-<id>: ".
 */
package oracle.ops.mgmt.nls;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;

public class MessageBundle
{
  private static Hashtable<String, MessageBundle> s_bundles = new Hashtable<String, MessageBundle>();

  private String m_facility;
  private Properties m_messages = new Properties();

  private MessageBundle(String facility)
  {
    m_facility = facility;
    InputStream in = MessageBundle.class.getClassLoader()
                       .getResourceAsStream("messages/" + facility + ".properties");
    try
    {
      if (in != null)
      {
        m_messages.load(in);
        in.close();
      }
    }
    catch (IOException e)
    {
      // an unreadable file leaves the bundle empty
    }
  }

  public static synchronized MessageBundle getMessageBundle(String facility)
  {
    MessageBundle bundle = s_bundles.get(facility);
    if (bundle == null)
    {
      bundle = new MessageBundle(facility);
      s_bundles.put(facility, bundle);
    }
    return bundle;
  }

  public String getMessage(String id, boolean withId)
  {
    return getMessage(id, withId, null);
  }

  public String getMessage(String id, boolean withId, Object[] args)
  {
    String text = m_messages.getProperty(id);
    if (text == null)
      text = "Message " + id + " of facility " + m_facility + " not found";
    else if (args != null)
      text = MessageFormat.format(text, args);
    return withId ? m_facility.toUpperCase() + "-" + id + ": " + text : text;
  }
}
