package oracle.ops.verification.framework.storage;

/**
 * Finds the shared NFS mounts, by server and exported path, as the base class does.
 */
public class NFSSharedStrategy extends SharedStrategy
{
}
