/*
 * Stand-in for the maker's tracing library, which no registry serves. It prints to standard
 * error when the CV_TRACELEVEL setting (JVM property, else environment) holds a level above 0;
 * a message is printed when its level is at most that setting.
 */
package oracle.ops.mgmt.trace;

public class Trace
{
  private static int s_level = readLevel();

  private static int readLevel()
  {
    String val = System.getProperty("CV_TRACELEVEL", System.getenv("CV_TRACELEVEL"));
    try
    {
      return (val == null) ? 0 : Integer.parseInt(val.trim());
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  public static boolean isTraceEnabled()
  {
    return s_level > 0;
  }

  public static boolean isLevelEnabled(int level)
  {
    return level <= s_level;
  }

  public static void out(String msg)
  {
    if (isTraceEnabled())
      System.err.println("[trace] " + msg);
  }

  public static void out(Throwable t)
  {
    if (isTraceEnabled())
      t.printStackTrace(System.err);
  }

  public static void out(int level, String format, Object[] args)
  {
    if (isLevelEnabled(level))
      out(String.format(format, args));
  }
}
