/*
 * Holds the version strings that VerificationConstants republishes as CVF_VERSION,
 * SETUID_PROGRAM_VERSION and FRAMEWORK_VERSION.
 */
package oracle.ops.verification.framework;

public class VerificationVersion
{
  public static final String EXECTASK_VERSION = "10_05_11_aix";
  public static final String CVUQDISK_VERSION  = "1.0.9-1";
  public static final String FRAMEWORK_VERSION = "11.2.0.3.0";
}
