package oracle.ops.verification.framework.param.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * A command of the syntax file (stage, comp) and its forms. A form is picked by the words that
 * follow the command name (its keys, such as "-pre crsinst" or "space"); then come its options.
 */
public class CLCommand
{
  private static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvp");

  /** Options that every form takes; -sshonly is not shown in usage. */
  private static final List<String> COMMON_OPTIONS = Arrays.asList(CLSyntax2.STR_VERBOSE, "-sshonly");

  private String m_name;
  private String m_listTitle;
  private List<Form> m_forms = new ArrayList<Form>();

  /** One way of calling the command. */
  static class Form
  {
    List<String> m_keys;
    String m_desc;
    String m_usage;
    Map<String, Option> m_options = new LinkedHashMap<String, Option>();

    void addOption(String name, boolean hasValue, boolean required, List<String> values)
    {
      m_options.put(name, new Option(hasValue, required, values));
    }
  }

  /** An option of a form. */
  static class Option
  {
    boolean m_hasValue;
    boolean m_required;
    List<String> m_values;

    Option(boolean hasValue, boolean required, List<String> values)
    {
      m_hasValue = hasValue;
      m_required = required;
      m_values = values;
    }
  }

  CLCommand(String name, String listTitle)
  {
    m_name = name;
    m_listTitle = listTitle;
  }

  Form addForm(String keys, String desc, String usage)
  {
    Form form = new Form();
    form.m_keys = Arrays.asList(keys.trim().split("\\s+"));
    form.m_desc = desc;
    form.m_usage = usage;
    m_forms.add(form);
    return form;
  }

  public String getName()
  {
    return m_name;
  }

  /** @return the form whose keys follow the command name in the tokens, or null */
  private Form matchForm(List<String> tokens)
  {
    for (Form form : m_forms)
    {
      int n = form.m_keys.size();
      if (tokens.size() > n && tokens.subList(1, n + 1).equals(form.m_keys))
        return form;
    }
    return null;
  }

  /**
   * @param tokens the command line
   * @return false when the tokens are not of this command, true when they are valid for it
   * @throws InvalidCLException when they are of this command but not valid; the message says why
   */
  public boolean isValid(List<String> tokens) throws InvalidCLException
  {
    if (tokens.isEmpty() || !tokens.get(0).equals(m_name))
      return false;
    Form form = matchForm(tokens);
    if (form == null)
      throw new InvalidCLException(s_msgBundle.getMessage("1002", false,
          new String[] { tokens.size() > 1 ? tokens.get(1) : "", m_name }));
    List<String> given = new ArrayList<String>();
    for (int i = form.m_keys.size() + 1; i < tokens.size(); i++)
    {
      String token = tokens.get(i);
      if (COMMON_OPTIONS.contains(token))
        continue;
      Option option = form.m_options.get(token);
      if (option == null)
        throw new InvalidCLException(s_msgBundle.getMessage("1004", false, new String[] { token }));
      given.add(token);
      if (option.m_hasValue)
      {
        if (i + 1 >= tokens.size() || tokens.get(i + 1).startsWith("-"))
          throw new InvalidCLException(s_msgBundle.getMessage("1005", false, new String[] { token }));
        String value = tokens.get(++i);
        if (option.m_values != null && !option.m_values.contains(value))
          throw new InvalidCLException(s_msgBundle.getMessage("1006", false, new String[] { value, token }));
      }
    }
    for (Map.Entry<String, Option> entry : form.m_options.entrySet())
      if (entry.getValue().m_required && !given.contains(entry.getKey()))
        throw new InvalidCLException(s_msgBundle.getMessage("1007", false, new String[] { entry.getKey() }));
    return true;
  }

  /**
   * @return the usage of the form the tokens name; with -list the forms and what they check;
   *         else the usage of every form
   */
  public String getUsageText(String[] commandTokens)
  {
    List<String> tokens = Arrays.asList(commandTokens);
    StringBuilder sb = new StringBuilder();
    Form matched = matchForm(tokens);
    if (matched != null)
      return usageLine(matched) + CLSyntax2.LSEP;
    if (tokens.contains(CLSyntax2.STR_LIST))
    {
      sb.append(m_listTitle).append(CLSyntax2.LSEP).append(CLSyntax2.LSEP);
      for (Form form : m_forms)
        sb.append(String.format("      %-16s: %s", String.join(" ", form.m_keys), form.m_desc))
          .append(CLSyntax2.LSEP);
      return sb.toString();
    }
    for (Form form : m_forms)
      sb.append(usageLine(form)).append(CLSyntax2.LSEP);
    return sb.toString();
  }

  private String usageLine(Form form)
  {
    return CLSyntax2.CLUVFY_TEXT + m_name + " " + String.join(" ", form.m_keys) + " " +
           form.m_usage + " [" + CLSyntax2.STR_VERBOSE + "]";
  }
}
