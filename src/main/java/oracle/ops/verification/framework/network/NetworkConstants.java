package oracle.ops.verification.framework.network;

/**
 * Texts of the network checks.
 */
public interface NetworkConstants
{
  String STR_REACHABLE = "yes";
  String STR_NOT_REACHABLE = "no";
}
