/*
 * Drives stage -pre through runStart on prerequisite files built from this machine's kernel.sem,
 * so a parameter passes when the file asks for the live value and fails when it asks for one more.
 * prereq writes the XML into the test's own temporary directory and returns the CV_PREREQ_XML
 * setting that points at it; that setting goes in the settings array ahead of the command words.
 * Each test then checks the exit code and the report lines of the run.
 */
package oracle.ops.verification.framework.engine.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import oracle.ops.verification.framework.TestSupport;

/**
 * The stage commands through the start, on prerequisite files written for this machine.
 */
public class StageTest extends TestSupport
{
  /**
   * JUnit makes a new instance for each test, so each test gets its own directory.
   */
  private File m_dir = Files.createTempDirectory("stage").toFile();

  /**
   * The constructor is here only to declare the exception that the field initializer can throw,
   * which Java requires.
   */
  public StageTest() throws Exception
  {
  }

  /** @return the setting that points at a prerequisite file holding these parameters */
  private String prereq(String... params) throws Exception
  {
    // The name is fixed, so each call overwrites the file that the previous call wrote.
    File file = new File(m_dir, "prereq.xml");
    writeFile(file.getPath(), "<prerequisites>" + String.join("", params) + "</prerequisites>");
    return "CV_PREREQ_XML=" + file;
  }

  /** @return field i of this machine's kernel.sem */
  private static long sem(int i) throws Exception
  {
    // The file holds four whitespace-separated fields in the order semmsl, semmns, semopm, semmni,
    // which is why the tests use index 0 for semmsl, 1 for semmns and 3 for semmni.
    return Long.parseLong(shell("cat /proc/sys/kernel/sem").split("\\s+")[i]);
  }

  @Test
  public void crsinstOnTwoNodesPassesWhenThisMachineMeetsThePrerequisites() throws Exception
  {
    // Both nodes are this machine, once as localhost and once under its host name.
    String node2 = shell("hostname");
    // The live machine meets every parameter: semmsl equals the live value, semmni must match
    // exactly, semmns lies in a range that ends at the live value, and the port range is only
    // ignorable.
    Run run = runStart(new String[] { "os.name=AIX", prereq(
        "<kernel_param name='semmsl' value='" + sem(0) + "'/>",
        "<kernel_param name='semmni' value='" + sem(3) + "' exact='true'/>",
        "<kernel_param name='semmns' min='1' max='" + sem(1) + "'/>",
        "<kernel_param name='ip_local_port_range' min='1' max='65535' severity='IGNORABLE'/>") },
      "stage", "-pre", "crsinst", "-n", "localhost," + node2);
    assertEquals(run.toString(), 0, run.code);
    for (String check : new String[] { "Kernel parameter for \"semmsl\"", "Kernel parameter for \"semmni\"",
                                       "Kernel parameter for \"semmns\"",
                                       "Kernel parameter for \"ip_local_port_range\"",
                                       "Core file name pattern consistency",
                                       "AIX specific check of install UserID < 65535",
                                       "AIX specific check of Kernel running in 64-bit mode" })
      assertTrue(run.out, run.out.contains("Result: " + check + " check passed"));
    assertTrue(run.out, run.out.contains("  " + node2 + " ") && run.out.contains("  localhost "));
    assertTrue(run.out, run.out.contains("Verification of 'stage -pre crsinst' was successful."));
  }

  @Test
  public void unmetPrerequisiteFailsTheRow() throws Exception
  {
    // Asking for one above the live semmsl, for example 251 when the machine has 250, makes the
    // only parameter fail and the run exit with 1.
    Run run = runStart(new String[] { prereq("<kernel_param name='semmsl' value='" + (sem(0) + 1) + "'/>") },
                       "stage", "-pre", "hacfg", "-n", "localhost");
    assertEquals(run.toString(), 1, run.code);
    // The column spacing is part of the expected text, so a change in the report layout breaks
    // this match.
    assertTrue(run.out, run.out.contains("localhost                failed               PRVF-7543"));
    assertTrue(run.out, run.out.contains("unsuccessful"));
  }

  @Test
  public void eachStageRunsItsAixChecks() throws Exception
  {
    String none = prereq();
    String uid = "AIX specific check of install UserID";
    String kernel = "AIX specific check of Kernel running in 64-bit mode";
    Run nodeadd = runStart(new String[] { none }, "stage", "-pre", "nodeadd", "-n", "localhost");
    // nodeadd runs the 64-bit kernel check but not the UserID check, while dbinst and hacfg run
    // both.
    assertTrue(nodeadd.out, nodeadd.out.contains(kernel) && !nodeadd.out.contains(uid));
    for (String stage : new String[] { "dbinst", "hacfg" })
    {
      Run run = runStart(new String[] { none }, "stage", "-pre", stage, "-n", "localhost");
      assertTrue(run.out, run.out.contains(kernel) && run.out.contains(uid) && run.code == 0);
    }
    // Without -n, the row shows the short host name, so the stage runs on the local node.
    Run local = runStart(new String[] { none }, "stage", "-pre", "dbinst");
    assertTrue(local.out, local.out.contains("  " + shell("hostname -s") + " ") && local.out.contains(uid));
  }

  @Test
  public void fixupWritesTheSettingCommandOrSaysWhyNot() throws Exception
  {
    String unmet = prereq("<kernel_param name='semmni' value='" + (sem(3) + 1) + "'/>");
    File fixupDir = new File(m_dir, "fixups");
    Run run = runStart(new String[] { unmet }, "stage", "-pre", "crsinst", "-n", "localhost",
                       "-fixup", "-fixupdir", fixupDir.getPath());
    assertEquals(1, run.code);
    assertTrue(run.out, run.out.contains("failed               fixup available; PRVF-7543"));
    File fixup = new File(fixupDir, "fixup_localhost.sh");
    assertTrue(run.out, run.out.contains("Fixup file for node \"localhost\": " + fixup.getPath()));
    // The command rewrites all four fields, keeping the first three live and raising the fourth;
    // with a live kernel.sem of 250 32000 32 128 it reads /sbin/sysctl -w kernel.sem="250 32000 32
    // 129".
    String expected = "/sbin/sysctl -w kernel.sem=\"" + sem(0) + " " + sem(1) + " " + sem(2) + " " + (sem(3) + 1) + "\"";
    assertEquals("#!/bin/sh\n" + expected + "\n", new String(Files.readAllBytes(fixup.toPath())));

    // A plain file as the parent of the fixup directory means that directory cannot be created, so
    // no fixup is generated and the row must not claim one.
    File notADir = new File(m_dir, "plain");
    notADir.createNewFile();
    run = runStart(new String[] { unmet }, "stage", "-pre", "crsinst", "-n", "localhost",
                   "-fixup", "-fixupdir", notADir + "/fixups");
    assertTrue(run.out, run.out.contains("PRVF-7722: A fixup could not be generated for kernel parameter \"semmni\""));
    assertFalse(run.out, run.out.contains("fixup available"));
  }
}
