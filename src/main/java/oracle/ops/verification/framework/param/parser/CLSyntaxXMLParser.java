/*
 * Loads the syntax XML from the class path, picks the release element whose name attribute equals
 * the requested release, and turns each command element under it into a CLCommand with its forms
 * and options. getCommands does the loading and release choice, then hands the matched element to
 * readCommands, which walks commands, forms and options in document order. Each
 * getElementsByTagName call matches descendants at any depth, not only direct children.
 */
package oracle.ops.verification.framework.param.parser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.cluster.verification.constraints.XmlParserException;
import oracle.ops.mgmt.trace.Trace;

/**
 * Reads the command syntax file (clsyntax.xml on the class path): per release, each command with
 * its forms, and each form with its options and usage text.
 */
public class CLSyntaxXMLParser
{
  static final String SYNTAX_FILE = "clsyntax.xml";

  public CLSyntaxXMLParser()
  {
  }

  /**
   * @param release the release whose syntax is wanted; "" is the current one
   * @return the commands of that release
   * @throws XmlParserException when the file cannot be read or holds no such release
   */
  public List<CLCommand> getCommands(String release) throws XmlParserException
  {
    Element root;
    // Try-with-resources closes the stream on every exit, including the rethrows below.
    try (InputStream in = CLSyntaxXMLParser.class.getClassLoader().getResourceAsStream(SYNTAX_FILE))
    {
      if (in == null)
        throw new XmlParserException("The syntax file " + SYNTAX_FILE + " is missing");
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }
    catch (XmlParserException e)
    {
      // Rethrown unchanged so the missing-file message is not rewrapped by the general catch that
      // follows.
      throw e;
    }
    catch (Exception e)
    {
      // Parser setup, malformed XML and I/O failures all end here and keep only their message.
      Trace.out(e);
      throw new XmlParserException("The syntax file " + SYNTAX_FILE + " cannot be read: " + e.getMessage());
    }
    NodeList releases = root.getElementsByTagName("release");
    for (int i = 0; i < releases.getLength(); i++)
    {
      Element rel = (Element) releases.item(i);
      // getAttribute returns "" for an absent attribute, so a release element without a name is
      // the one chosen for the request "".
      if (rel.getAttribute("name").equals(release))
        return readCommands(rel);
    }
    // An unknown release is an error, not an empty list.
    throw new XmlParserException("The syntax file has no commands for release '" + release + "'");
  }

  private List<CLCommand> readCommands(Element release)
  {
    List<CLCommand> commands = new ArrayList<CLCommand>();
    NodeList cmdNodes = release.getElementsByTagName("command");
    for (int i = 0; i < cmdNodes.getLength(); i++)
    {
      Element cmdElem = (Element) cmdNodes.item(i);
      CLCommand command = new CLCommand(cmdElem.getAttribute("name"), cmdElem.getAttribute("list"));
      NodeList forms = cmdElem.getElementsByTagName("form");
      for (int j = 0; j < forms.getLength(); j++)
      {
        Element formElem = (Element) forms.item(j);
        CLCommand.Form form = command.addForm(formElem.getAttribute("keys"),
                                              formElem.getAttribute("desc"),
                                              formElem.getAttribute("usage"));
        NodeList options = formElem.getElementsByTagName("option");
        for (int k = 0; k < options.getLength(); k++)
        {
          Element opt = (Element) options.item(k);
          String values = opt.getAttribute("values");
          // An option takes a value when value="true" or when it lists allowed values; "yes|no"
          // becomes [yes, no] and also forces a value. Only the literal "true" makes an option
          // required.
          form.addOption(opt.getAttribute("name"),
                         "true".equals(opt.getAttribute("value")) || values.length() > 0,
                         "true".equals(opt.getAttribute("required")),
                         values.length() > 0 ? Arrays.asList(values.split("\\|")) : null);
        }
      }
      commands.add(command);
    }
    return commands;
  }
}
