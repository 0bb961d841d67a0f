package oracle.ops.verification.framework.engine.task;

/**
 * Handler of a group of tasks run together; the tasks of this program run one by one, so none is
 * handed in.
 */
public interface MultiTaskHandler
{
}
