package oracle.ops.verification.util;

import java.util.Locale;
import java.util.Vector;

/**
 * Reads values out of the texts that node agents answer: KEY=value lines and &lt;tag&gt; pairs.
 */
public class GenericUtil
{
  /**
   * @return the value of the first line "key=value" (trimmed), or null when there is none
   */
  public static String getValueByKey(String text, String key)
  {
    if (text == null)
      return null;
    for (String line : text.split("\r?\n"))
    {
      String trimmed = line.trim();
      if (trimmed.startsWith(key + "="))
        return trimmed.substring(key.length() + 1).trim();
    }
    return null;
  }

  /**
   * @return the text between the first &lt;tag&gt; and the &lt;/tag&gt; after it, the tag in any case
   * @throws ParsingException when the pair is absent
   */
  public static String getMidStrNoCase(String text, String tag) throws ParsingException
  {
    Vector<String> all = findByTag(text, tag, 1);
    if (all.isEmpty())
      throw new ParsingException("The tag <" + tag + "> was not found in: " + text);
    return all.get(0);
  }

  /** @return the texts between every pair of the tag, in order */
  public static Vector getAllStrByTags(String text, String tag) throws ParsingException
  {
    if (text == null)
      throw new ParsingException("There is no text to look for <" + tag + "> in");
    return findByTag(text, tag, Integer.MAX_VALUE);
  }

  /** @return the text of each tag, in the order of the tags */
  public static String[] getFieldsByTags(String text, String[] tags) throws ParsingException
  {
    String[] fields = new String[tags.length];
    for (int i = 0; i < tags.length; i++)
      fields[i] = getMidStrNoCase(text, tags[i]);
    return fields;
  }

  /** @return the whole number of each tag, in the order of the tags */
  public static int[] getIntFieldsByTags(String text, String[] tags) throws ParsingException
  {
    String[] fields = getFieldsByTags(text, tags);
    int[] values = new int[fields.length];
    for (int i = 0; i < fields.length; i++)
    {
      try
      {
        values[i] = Integer.parseInt(fields[i].trim());
      }
      catch (NumberFormatException e)
      {
        throw new ParsingException("The tag <" + tags[i] + "> holds no whole number: " + fields[i]);
      }
    }
    return values;
  }

  private static Vector<String> findByTag(String text, String tag, int most)
  {
    Vector<String> found = new Vector<String>();
    if (text == null)
      return found;
    String lower = text.toLowerCase(Locale.ROOT);
    String open = "<" + tag.toLowerCase(Locale.ROOT) + ">";
    String close = "</" + tag.toLowerCase(Locale.ROOT) + ">";
    int from = 0;
    while (found.size() < most)
    {
      int start = lower.indexOf(open, from);
      int end = (start < 0) ? -1 : lower.indexOf(close, start + open.length());
      if (end < 0)
        break;
      found.add(text.substring(start + open.length(), end));
      from = end + close.length();
    }
    return found;
  }
}
