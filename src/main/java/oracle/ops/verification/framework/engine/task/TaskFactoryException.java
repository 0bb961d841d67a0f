package oracle.ops.verification.framework.engine.task;

/**
 * Raised when the task list of a stage cannot be built, such as when the prerequisite file
 * cannot be read.
 */
public class TaskFactoryException extends Exception
{
  public TaskFactoryException(String msg)
  {
    super(msg);
  }
}
