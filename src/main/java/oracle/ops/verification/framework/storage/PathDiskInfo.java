package oracle.ops.verification.framework.storage;

/**
 * The disk details of a path; this platform gives none.
 */
public class PathDiskInfo
{
}
