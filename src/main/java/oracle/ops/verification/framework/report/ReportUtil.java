/*
 * Every method is static and writes straight to System.out, so output order follows call order.
 * One static verbose flag, shared by all callers, decides whether the gated methods print
 * anything.
 */
package oracle.ops.verification.framework.report;

/**
 * Writes the report on standard output. println, blankln and the detail tables (writeColHeaders,
 * writeRecord) write only with -verbose; the other methods always write.
 */
public class ReportUtil
{
  public static final String NODENAME = "Node Name";
  public static final String CURRENT = "Available";
  public static final String REQUIRED = "Required";
  public static final String STATUS = "Status";
  public static final String UNKNOWN = "unknown";
  public static final String PASSED = "passed";
  public static final String FAILED = "failed";
  public static final String FAILED_IGNORABLE = "failed (ignorable)";

  /**
   * The first three columns are left-justified to 24 characters; a longer value is not cut and
   * pushes the later columns right.
   */
  private static final String RECORD_FORMAT = "  %-24s %-24s %-24s %s";

  /**
   * Starts false, so gated output is dropped until setVerbose(true) is called.
   */
  private static boolean s_verbose = false;

  public static void setVerbose(boolean verbose)
  {
    s_verbose = verbose;
  }

  public static void sureprintln(String text)
  {
    System.out.println(text);
  }

  public static void sureblankln()
  {
    System.out.println();
  }

  public static void println(String text)
  {
    if (s_verbose)
      System.out.println(text);
  }

  public static void blankln()
  {
    if (s_verbose)
      System.out.println();
  }

  public static void printResult(String text)
  {
    System.out.println("Result: " + text);
  }

  public static void printError(String text)
  {
    System.out.println("ERROR: " + text);
  }

  public static void writeColHeaders(String col1, String col2, String col3, String col4)
  {
    // The header and its dashed rule go through writeRecord, so without -verbose neither is
    // printed.
    writeRecord(col1, col2, col3, col4);
    writeRecord("------------", "------------", "------------", "------------");
  }

  public static void writeRecord(String col1, String col2, String col3, String col4)
  {
    // The regex trims trailing padding, e.g. an empty fourth column leaves no spaces after the
    // padded third.
    if (s_verbose)
      System.out.println(String.format(RECORD_FORMAT, col1, col2, col3, col4).replaceAll("\\s+$", ""));
  }
}
