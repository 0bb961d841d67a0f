package oracle.ops.verification.framework.storage;

/**
 * Tells whether the nodes share a disk, by its identifier, as the base class does.
 */
public class sDiskSharedVerifyStrategy extends SharedVerifyStrategy
{
}
