package oracle.ops.verification.framework.config;

import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * Default locations of the secure remote shell and copy programs.
 */
public class VDMUtil
{
  /** @return CV_DEFAULT_SSH_LOC when set, else /usr/bin/ssh */
  public static String getDefaultSsh()
  {
    return configuredOr("CV_DEFAULT_SSH_LOC", "/usr/bin/ssh");
  }

  /** @return CV_DEFAULT_SCP_LOC when set, else /usr/bin/scp */
  public static String getDefaultScp()
  {
    return configuredOr("CV_DEFAULT_SCP_LOC", "/usr/bin/scp");
  }

  private static String configuredOr(String name, String usual)
  {
    String val = VerificationUtil.getConfiguredValue(name, false);
    return VerificationUtil.isStringGood(val) ? val.trim() : usual;
  }
}
