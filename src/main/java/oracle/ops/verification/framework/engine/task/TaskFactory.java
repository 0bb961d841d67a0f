/*
 * Turns the prerequisite XML into kernel parameter checks and adds the common and platform checks
 * of a stage. getTaskList reads the file once through readPrereqs and makes one TaskKernelParam
 * per kernel_param element, in document order, via kernelParamTask. It then appends the core file
 * name check and the platform factory's tasks. Only the platform part depends on the verification
 * type.
 */
package oracle.ops.verification.framework.engine.task;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.cluster.verification.ParamPreReq;
import oracle.cluster.verification.PreReqNotSupportedException;
import oracle.cluster.verification.SeverityType;
import oracle.cluster.verification.util.VerificationType;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.util.RangeOfValue;
import oracle.ops.verification.framework.util.RangeOperator;
import oracle.ops.verification.framework.util.RangeType;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * Builds the task list of a stage: one kernel parameter task per parameter of the prerequisite
 * file, the core file name consistency task, then the platform's tasks.
 */
public class TaskFactory
{
  /** The prerequisite file on the class path, used when CV_PREREQ_XML names none. */
  static final String PREREQ_FILE = "prereq.xml";

  public TaskFactory()
  {
  }

  public List<Task> getTaskList(VerificationType vfyType, String[] nodeList, ParamPreReq param)
    throws TaskFactoryException, PreReqNotSupportedException
  {
    List<Task> taskList = new ArrayList<Task>();
    // getElementsByTagName finds kernel_param elements at any depth, not only the direct children
    // of the root.
    NodeList params = readPrereqs().getElementsByTagName("kernel_param");
    for (int i = 0; i < params.getLength(); i++)
      taskList.add(kernelParamTask((Element) params.item(i), nodeList, param));
    taskList.add(new TaskCoreFileNameConsistency(nodeList));
    taskList.addAll(new sTaskFactory(this).getTaskList(vfyType, nodeList, param));
    return taskList;
  }

  /**
   * @return the root of the prerequisite file that CV_PREREQ_XML names, else of the default one
   */
  private Element readPrereqs() throws TaskFactoryException
  {
    String path = null;
    try
    {
      path = VerificationUtil.getPreReqXmlPath();
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      // A configured path wins; otherwise the file comes from the class path. If that resource is
      // absent, the stream is null and parse throws, which lands in the catch below.
      if (path != null)
        return builder.parse(new File(path)).getDocumentElement();
      try (InputStream in = TaskFactory.class.getClassLoader().getResourceAsStream(PREREQ_FILE))
      {
        return builder.parse(in).getDocumentElement();
      }
    }
    catch (Exception e)
    {
      // Any failure, whether in parser setup, reading or parsing, becomes a TaskFactoryException
      // naming the file that was tried.
      Trace.out(e);
      throw new TaskFactoryException("The prerequisite file " + (path != null ? path : PREREQ_FILE) +
                                     " cannot be read: " + e.getMessage());
    }
  }

  private Task kernelParamTask(Element elem, String[] nodeList, ParamPreReq param)
    throws TaskFactoryException
  {
    String name = elem.getAttribute("name");
    RangeOfValue range = null;
    try
    {
      // min and max become a closed integer range; for example, min="65536" alone gives values of
      // at least 65536. Without either attribute, the value attribute is used as given.
      if (elem.hasAttribute("min") || elem.hasAttribute("max"))
      {
        range = new RangeOfValue(RangeType.INTEGER);
        if (elem.hasAttribute("min"))
          range.include(RangeOperator.GE, elem.getAttribute("min"));
        if (elem.hasAttribute("max"))
          range.include(RangeOperator.LE, elem.getAttribute("max"));
      }
      // severity must spell a constant exactly, CRITICAL or IGNORABLE, or valueOf throws; when the
      // attribute is absent it defaults to CRITICAL.
      SeverityType severity = elem.hasAttribute("severity")
        ? SeverityType.valueOf(elem.getAttribute("severity")) : SeverityType.CRITICAL;
      String value = (range != null) ? range.getBoundedRangeString() : elem.getAttribute("value");
      // Only exact="true" asks for an exact match; a missing or different value counts as false.
      return new TaskKernelParam(nodeList, param, name, value, range,
                                 "true".equals(elem.getAttribute("exact")), severity);
    }
    catch (Exception e)
    {
      // Any error in building the range or the task is reported with the parameter name, which is
      // empty when the element has no name attribute.
      throw new TaskFactoryException("The prerequisite of kernel parameter " + name + " is not valid: " + e.getMessage());
    }
  }
}
