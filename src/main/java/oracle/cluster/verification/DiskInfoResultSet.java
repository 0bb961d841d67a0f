package oracle.cluster.verification;

/**
 * Disk information of a path on a set of nodes; this platform gives none.
 */
public class DiskInfoResultSet
{
}
