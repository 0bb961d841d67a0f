/*
 * Runs comp nodereach and comp nodecon through runStart as AIX, and calls the ping builders of
 * sCommandHandler against a shell-script agent named by the CV_NODE_AGENT property. The agent
 * echoes its arguments inside CV_VAL, so getOutput shows the exact command line. Rewriting the
 * script between execute calls sets the status that parseConCmd reads. clearAgent removes the
 * property after each test.
 */
package oracle.ops.verification.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import oracle.ops.verification.framework.TestSupport;
import oracle.ops.verification.framework.command.VerificationCommand;

/**
 * comp nodereach and comp nodecon through the start, and the ping commands of the platform
 * handler.
 */
public class NetworkTest extends TestSupport
{
  private static final String[] AIX = { "os.name=AIX" };

  @After
  public void clearAgent()
  {
    // System properties last for the whole JVM, so a leftover agent path would reach later tests.
    System.clearProperty("CV_NODE_AGENT");
  }

  @Test
  public void twoNamesOfThisMachineReachEachOther() throws Exception
  {
    String host = shell("hostname");
    Run reach = runStart(AIX, "comp", "nodereach", "-n", "localhost," + host, "-srcnode", host);
    assertEquals(reach.toString(), 0, reach.code);
    // (?s) lets .* span lines; the row names the source host, the target and yes.
    assertTrue(reach.out, reach.out.matches("(?s).*  " + host + " +localhost +yes.*"));
    Run con = runStart(AIX, "comp", "nodecon", "-n", "localhost," + host);
    assertEquals(con.toString(), 0, con.code);
    assertTrue(con.out, con.out.contains("Result: Node connectivity check passed"));
  }

  @Test
  public void nameThatDoesNotResolveFailsOnlyItsNode() throws Exception
  {
    // Names under the reserved .invalid top-level domain do not resolve, so this node is
    // unreachable on any machine.
    Run reach = runStart(AIX, "comp", "nodereach", "-n", "localhost,no-such-host.invalid");
    assertEquals(reach.toString(), 1, reach.code);
    // localhost still passes; only the unresolvable node fails, yet the whole run exits with 1.
    assertTrue(reach.out, reach.out.matches("(?s).*  localhost +passed.*  no-such-host.invalid +failed +no-such-host.invalid is not reachable.*"));
    Run con = runStart(AIX, "comp", "nodecon", "-n", "localhost,no-such-host.invalid");
    assertEquals(1, con.code);
    assertTrue(con.out, con.out.matches("(?s).*  no-such-host.invalid +failed +The address of node.*"));
  }

  @Test
  public void pingCommandsAndTheirExitStatus() throws Exception
  {
    File agent = new File(Files.createTempDirectory("net").toFile(), "agent");
    // The test does not set CV_EXIT, so the first answers carry an empty CV_VRES.
    writeFile(agent.getPath(), "#!/bin/sh\necho \"<CV_VRES>$CV_EXIT</CV_VRES><CV_VAL>$*</CV_VAL>\"\n");
    agent.setExecutable(true);
    System.setProperty("CV_NODE_AGENT", agent.getPath());
    sCommandHandler handler = new sCommandHandler();

    VerificationCommand reach = handler.genReachCmd("n1", "n2");
    reach.execute();
    // The reach command writes -w3 with no space, while the connectivity command below writes -w
    // 3; both strings are matched exactly.
    assertEquals("-runexe /usr/sbin/ping -c 1 -w3 n2", reach.getOutput());
    VerificationCommand con = handler.genIPConCmd("n1", "192.0.2.1", "192.0.2.2");
    con.execute();
    assertEquals("-runexe /usr/sbin/ping -c 1 -w 3 -I 192.0.2.1 192.0.2.2", con.getOutput());

    // An empty status counts as failure; below, 0 counts as success and 1 as failure.
    assertFalse(handler.parseConCmd(reach));
    // The same command object is executed again, so only the rewritten script changes what it
    // reads back.
    writeFile(agent.getPath(), "#!/bin/sh\necho '<CV_VRES>0</CV_VRES><CV_VAL></CV_VAL>'\n");
    reach.execute();
    assertTrue(handler.parseConCmd(reach));
    writeFile(agent.getPath(), "#!/bin/sh\necho '<CV_VRES>1</CV_VRES><CV_VAL>100% packet loss</CV_VAL>'\n");
    reach.execute();
    assertFalse(handler.parseConCmd(reach));
  }
}
