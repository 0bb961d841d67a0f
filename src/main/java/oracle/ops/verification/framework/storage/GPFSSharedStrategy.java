package oracle.ops.verification.framework.storage;

/**
 * Finds the shared GPFS file systems (and logical volumes), by their identifier, as the base class does.
 */
public class GPFSSharedStrategy extends SharedStrategy
{
}
