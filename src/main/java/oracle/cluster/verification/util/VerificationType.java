package oracle.cluster.verification.util;

/**
 * The installation step a stage verifies.
 */
public enum VerificationType
{
  PREREQ_CRS_INST, PREREQ_DB_INST, PREREQ_SI_HA_INST, PREREQ_SI_DB_INST, PREREQ_NODE_ADD
}
