package oracle.cluster.verification;

/**
 * How much a failed prerequisite matters.
 */
public enum SeverityType
{
  CRITICAL, IGNORABLE
}
