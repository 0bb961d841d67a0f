package oracle.ops.verification.framework.util;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.verification.framework.VerificationConstants;

/**
 * Utility class for Verification framework. It extends the platform class, so the platform calls
 * are reached through this name.
 */
public class VerificationUtil extends sVerificationUtil
{
  /**
   * Constructor.
   */
  public VerificationUtil()
  {
  }

  public static MessageBundle getMessageBundle(String facility)
  {
    return MessageBundle.getMessageBundle(facility);
  }

  /**
   * Returns a setting: the JVM property of that name, else the environment variable.
   *
   * @param name the name of the setting
   * @param clusterWide whether the setting is meant for the whole cluster; both kinds are read
   *        from this process
   * @return the value, or null when it is not set
   */
  public static String getConfiguredValue(String name, boolean clusterWide)
  {
    String val = System.getProperty(name);
    return (val != null) ? val : getEnv(name);
  }

  public static String getEnv(String name)
  {
    return System.getenv(name);
  }

  /**
   * @return the home of the tool (CV_HOME, else the working directory), ending with a separator
   */
  public static String getCVHome()
  {
    return withSeparator(getConfiguredValue("CV_HOME", false), System.getProperty("user.dir"));
  }

  /**
   * @return the directory for files the tool writes (CV_DESTLOC, else the temporary directory),
   *         ending with a separator
   */
  public static String getDestLoc()
  {
    return withSeparator(getConfiguredValue("CV_DESTLOC", false), System.getProperty("java.io.tmpdir"));
  }

  private static String withSeparator(String dir, String usual)
  {
    String path = isStringGood(dir) ? dir.trim() : usual;
    return path.endsWith(FILE_SEPARATOR) ? path : path + FILE_SEPARATOR;
  }

  public static String getLocalHost() throws UnknownHostException
  {
    return InetAddress.getLocalHost().getHostName();
  }

  /**
   * @return the name of this node, without its domain
   */
  public static String getLocalNodename() throws NodelistNotFoundException
  {
    try
    {
      String host = getLocalHost();
      int dot = host.indexOf('.');
      return (dot > 0) ? host.substring(0, dot) : host;
    }
    catch (UnknownHostException e)
    {
      throw new NodelistNotFoundException(e.getMessage());
    }
  }

  /** @return the words joined with single spaces; "" for null */
  public static String strArr2String(String[] arr)
  {
    return strArr2List(arr, " ");
  }

  /** @return the words joined with the separator; "" for null */
  public static String strArr2List(String[] arr, String sep)
  {
    return (arr == null) ? "" : String.join(sep, arr);
  }

  /** @return true for a string that is not null and not blank */
  public static boolean isStringGood(String str)
  {
    return str != null && str.trim().length() > 0;
  }

  /**
   * @return the number the text holds
   * @throws NumberFormatException when it holds none
   */
  public static double parseStringToNumber(String str)
  {
    return Double.parseDouble(str.trim());
  }

  /** @return the number as text, without a fraction when it is whole */
  public static String parseObjectToString(double val)
  {
    return (val == Math.rint(val) && !Double.isInfinite(val)) ? Long.toString((long) val) : Double.toString(val);
  }

  /**
   * @return the text between the value tags of a node agent's answer, or "" when there are none
   */
  public static String fetchVerificationValue(String output)
  {
    if (output == null)
      return "";
    int start = output.indexOf(VerificationConstants.TAG_VAL_START);
    int end = output.indexOf(VerificationConstants.TAG_VAL_END, start + 1);
    if (start < 0 || end < 0)
      return "";
    return output.substring(start + VerificationConstants.TAG_VAL_START.length(), end);
  }

  /** @return the name and version of the package that reads disk information on the nodes */
  public static String getCvuqdiskRPMname()
  {
    return "cvuqdisk-" + oracle.ops.verification.framework.VerificationVersion.CVUQDISK_VERSION;
  }

  /**
   * Adds the node to the list the map keeps for the key.
   */
  public static void updateResultMap(Hashtable map, String key, String node)
  {
    Vector nodes = (Vector) map.get(key);
    if (nodes == null)
    {
      nodes = new Vector();
      map.put(key, nodes);
    }
    nodes.add(node);
  }
}
