package oracle.cluster.verification;

/**
 * What a piece of shared storage is meant to hold.
 */
public enum OracleFileType
{
  RAC_DATA_FILES, RAC_SOFTWARE, SI_SOFTWARE
}
