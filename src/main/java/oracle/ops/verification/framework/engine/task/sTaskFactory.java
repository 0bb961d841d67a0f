/*
 * Builds the AIX-specific task list for a verification type. The four install prerequisite types
 * get both the user ID and 64-bit kernel checks, node addition gets only the kernel check, and
 * every other type gets an empty list, never null.
 */
package oracle.ops.verification.framework.engine.task;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.verification.ParamPreReq;
import oracle.cluster.verification.PreReqNotSupportedException;
import oracle.cluster.verification.util.VerificationType;

public class sTaskFactory
{

  private TaskFactory m_taskFactory = null;  
  
  public sTaskFactory(TaskFactory taskFactory) {
       m_taskFactory = taskFactory;
  }
  
  public List<Task> getTaskList(VerificationType vfyType, String[] nodeList, ParamPreReq param) throws TaskFactoryException, PreReqNotSupportedException {
       ArrayList<Task> taskList = new ArrayList<Task>();
       // A null vfyType throws NullPointerException here, as Java does for a switch on a null
       // enum.
       switch (vfyType) {
          case PREREQ_CRS_INST:
          case PREREQ_DB_INST:
          case PREREQ_SI_HA_INST:
          case PREREQ_SI_DB_INST:
            taskList.add(new sTaskAIXChecks(nodeList, sTaskAIXChecks.AIXChecks.USERID));
            taskList.add(new sTaskAIXChecks(nodeList, sTaskAIXChecks.AIXChecks.KERNEL64BIT));
              break;
          case PREREQ_NODE_ADD:
            taskList.add(new sTaskAIXChecks(nodeList, sTaskAIXChecks.AIXChecks.KERNEL64BIT));
               break;
          default:
               break;
        }
      return taskList;
  }
}
