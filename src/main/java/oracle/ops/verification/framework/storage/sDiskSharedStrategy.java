package oracle.ops.verification.framework.storage;

/**
 * Finds the shared disks, by their identifier, as the base class does.
 */
public class sDiskSharedStrategy extends SharedStrategy
{
}
