package oracle.ops.verification.framework.storage;

/**
 * Tells whether the nodes share a file system, by its mount point, type and size, as the base class does.
 */
public class FSSharedVerifyStrategy extends SharedVerifyStrategy
{
}
