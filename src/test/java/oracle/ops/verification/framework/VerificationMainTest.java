/*
 * Runs the start in a JVM of its own for each case, then checks the exit status and printed text
 * of help, version, list, one valid stage command and a set of bad command lines. No case passes
 * settings, so only the arguments vary. Each bad line must exit with 1 and print ERROR:, its
 * reason and the usage together.
 */
package oracle.ops.verification.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The command syntax, through the start.
 */
public class VerificationMainTest extends TestSupport
{
  /**
   * Empty settings, so runStart adds no -D option beyond the node agent path.
   */
  private static final String[] NONE = {};

  @Test
  public void helpAndVersionPrintAndExitZero() throws Exception
  {
    Run help = runStart(NONE, "-help");
    // The whole Run is the message, so a failure shows both the exit status and the output.
    assertEquals(help.toString(), 0, help.code);
    assertTrue(help.out, help.out.contains("runcluvfy.sh stage {-list|-help}"));
    Run version = runStart(NONE, "-version");
    assertEquals(0, version.code);
    assertEquals("11.2.0.3.0 Build 100511aix", version.out.trim());
  }

  @Test
  public void stageListAndCompHelpShowEveryForm() throws Exception
  {
    Run list = runStart(NONE, "stage", "-list");
    assertEquals(0, list.code);
    for (String stage : new String[] { "crsinst", "dbinst", "hacfg", "nodeadd" })
      assertTrue(list.out, list.out.contains("-pre " + stage));
    Run help = runStart(NONE, "comp", "-help");
    assertEquals(0, help.code);
    for (String comp : new String[] { "space", "freespace", "clocksync", "ssa", "cfs", "nodereach", "nodecon" })
      assertTrue(help.out, help.out.contains("runcluvfy.sh comp " + comp + " "));
  }

  @Test
  public void validStageCommandIsAccepted() throws Exception
  {
    Run run = runStart(NONE, "stage", "-pre", "crsinst", "-n", "a,b");
    // Acceptance is judged only by the output: there must be no ERROR: and there must be the
    // verification heading. The exit status is left unchecked.
    assertTrue(run.out, !run.out.contains("ERROR:") && run.out.contains("Verification of 'stage -pre crsinst'"));
  }

  @Test
  public void listWithMoreWordsIsAnError() throws Exception
  {
    // With a stage form named before it, -list makes the whole line invalid and the run exits with
    // 1.
    Run run = runStart(NONE, "stage", "-pre", "crsinst", "-list");
    assertEquals(1, run.code);
    assertTrue(run.out, run.out.contains("The command line is not valid."));
  }

  @Test
  public void invalidCommandsPrintTheReasonAndUsage() throws Exception
  {
    // Each row holds the expected reason first and then the arguments. The rows cover an unknown
    // option, a missing value, a missing required option, a value that is not allowed, a form that
    // does not exist and an unknown command.
    String[][] cases = {
      { "The option \"-bogus\" is not known", "stage", "-pre", "crsinst", "-bogus" },
      { "The option \"-l\" needs a value", "comp", "space", "-n", "a", "-l" },
      { "The option \"-z\" is required", "comp", "space", "-n", "a", "-l", "/tmp" },
      { "The value \"foo\" is not allowed for the option \"-t\"", "comp", "ssa", "-n", "a", "-t", "foo" },
      { "The word \"-post\" names no valid form of the stage command", "stage", "-post", "crsinst" },
      { "The command line is not valid.", "verify", "everything" },
    };
    for (String[] c : cases)
    {
      // Drops the reason so that only the arguments reach the start.
      String[] args = java.util.Arrays.copyOfRange(c, 1, c.length);
      Run run = runStart(NONE, args);
      assertEquals(run.toString(), 1, run.code);
      assertTrue(run.out, run.out.contains("ERROR:") && run.out.contains(c[0]) && run.out.contains("USAGE:"));
    }
  }
}
