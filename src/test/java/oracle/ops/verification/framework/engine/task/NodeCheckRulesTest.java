/*
 * Checks the node rules of the AIX, core file naming and kernel parameter tasks, plus the range
 * rules of the requirement check. CV_NODE_AGENT points at a shell script that prints the text of
 * answer.<node> from a temporary directory inside the value tags. The constructor writes that
 * script and sets the property, answers() writes each node's text before a task is built, and
 * statuses() reads one status digit per node back. The property is cleared after each test, and
 * putBack restores or deletes every file written.
 */
package oracle.ops.verification.framework.engine.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import oracle.cluster.verification.ParamPreReq;
import oracle.cluster.verification.SeverityType;
import oracle.ops.verification.framework.TestSupport;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.report.ReportUtil;
import oracle.ops.verification.framework.util.RangeOfValue;
import oracle.ops.verification.framework.util.RangeOperator;
import oracle.ops.verification.framework.util.RangeType;

/**
 * The rules of the stage checks, with a test agent whose answer on node N is the text of the
 * file N in a directory of the test.
 */
public class NodeCheckRulesTest extends TestSupport
{
  /**
   * JUnit builds one instance per test method, so each test gets its own directory for the script
   * and the answers.
   */
  private File m_dir = Files.createTempDirectory("answers").toFile();

  public NodeCheckRulesTest() throws Exception
  {
    File agent = new File(m_dir, "agent");
    // The directory path is fixed into the script when it is written, and CV_NODE picks the file.
    // A node with no answer file gets empty output from cat, so its value is empty.
    writeFile(agent.getPath(), "#!/bin/sh\nprintf '<CV_VRES>0</CV_VRES><CV_VAL>%s</CV_VAL>' \"$(cat " +
              m_dir + "/answer.$CV_NODE)\"\n");
    agent.setExecutable(true);
    // The tasks run in this JVM, so the setting has to be a system property of this process.
    System.setProperty("CV_NODE_AGENT", agent.getPath());
  }

  @After
  public void clearAgent()
  {
    // Cleared so that a later test in the same JVM does not reach this instance's script.
    System.clearProperty("CV_NODE_AGENT");
  }

  /** Sets what the agent answers on each node: node1, answer1, node2, answer2... */
  private String[] answers(String... nodeAnswers) throws Exception
  {
    // Arguments come in node and answer pairs, so an odd last argument is dropped by the integer
    // division.
    String[] nodes = new String[nodeAnswers.length / 2];
    for (int i = 0; i < nodes.length; i++)
    {
      nodes[i] = nodeAnswers[2 * i];
      writeFile(m_dir + "/answer." + nodes[i], nodeAnswers[2 * i + 1]);
    }
    return nodes;
  }

  private static String statuses(Task task, String[] nodes)
  {
    StringBuilder sb = new StringBuilder();
    // One digit per node, in the order given: nodes with statuses 1, 3 and 3 give "133".
    for (String node : nodes)
      sb.append(task.getResultSet().getResult(node).getStatus());
    return sb.toString();
  }

  @Test
  public void userIdMustBeANumberUpTo65535() throws Exception
  {
    // Only 65535 passes. 65536, a number near the 32-bit limit and a word all get 3, and the word
    // gets the same over-65535 text.
    String[] nodes = answers("n1", "65535", "n2", "65536", "n3", "4294967294", "n4", "root");
    Task task = new sTaskAIXChecks(nodes, sTaskAIXChecks.AIXChecks.USERID);
    assertFalse(task.performTask());
    assertEquals("1333", statuses(task, nodes));
    assertEquals("User ID is greater than 65535", task.getResultSet().getResult("n4").getErrorDescriptions().get(0).getText());
  }

  @Test
  public void kernelModeNeedsTheExact64BitText() throws Exception
  {
    // Only n1 passes: surrounding blanks are allowed, but "32-bit" and a lower-case label both
    // fail.
    String[] nodes = answers("n1", " Kernel Type: 64-bit\n", "n2", "Kernel Type: 32-bit", "n3", "kernel type: 64-bit");
    Task task = new sTaskAIXChecks(nodes, sTaskAIXChecks.AIXChecks.KERNEL64BIT);
    assertFalse(task.performTask());
    assertEquals("133", statuses(task, nodes));
  }

  @Test
  public void agentThatCannotBeRunFailsEveryNode() throws Exception
  {
    // The agent file does not exist, so no node gets an answer and both nodes get 3 with the
    // command-failure text.
    System.setProperty("CV_NODE_AGENT", m_dir + "/no-agent");
    String[] nodes = { "n1", "n2" };
    Task task = new sTaskAIXChecks(nodes, sTaskAIXChecks.AIXChecks.USERID);
    assertFalse(task.performTask());
    assertEquals("33", statuses(task, nodes));
    assertTrue(task.getResultSet().getResult("n2").getErrorDescriptions().toString()
                 .contains("User ID command execution failure"));
  }

  @Test
  public void coreFileNamingMustBeTheSameOnEveryNodeThatAnswers() throws Exception
  {
    // "on" and " on " agree once trimmed, and an empty value is expected to agree with "off".
    String[] same = answers("n1", "naming specification: on", "n2", "naming specification:  on ");
    assertTrue(new TaskCoreFileNameConsistency(same).performTask());
    String[] off = answers("n1", "naming specification: off", "n2", "naming specification:");
    assertTrue(new TaskCoreFileNameConsistency(off).performTask());
    String[] mixed = answers("n1", "naming specification: on", "n2", "naming specification: off");
    Task task = new TaskCoreFileNameConsistency(mixed);
    // When the nodes differ, both nodes fail, and the message names the core.pid form.
    assertFalse(task.performTask());
    assertEquals("33", statuses(task, mixed));
    assertTrue(task.getResultSet().getResult("n1").getErrorDescriptions().get(0).getText().contains("\"core.pid\""));
  }

  private TaskKernelParam kernelTask(String[] nodes, String name, String value, RangeOfValue range,
                                     boolean exact, SeverityType severity)
  {
    // value is the expected text, range holds the optional bounds, and exact asks for equality
    // instead of a minimum.
    return new TaskKernelParam(nodes, new ParamPreReq(false, null), name, value, range, exact, severity);
  }

  @Test
  public void kernelValueMustBeAtLeastOrExactlyTheExpectedOne() throws Exception
  {
    // semmns is the second number of kernel.sem, so these nodes hold 31999, 32000, 64000, nothing
    // and a word.
    String[] nodes = answers("below", "kernel.sem = 250 31999 100 128", "at", "kernel.sem = 250 32000 100 128",
                             "above", "kernel.sem = 250 64000 100 128", "empty", "", "word", "kernel.sem = a b");
    TaskKernelParam task = kernelTask(nodes, "semmns", "32000", null, false, SeverityType.CRITICAL);
    assertFalse(task.performTask());
    // In minimum mode "at" and "above" pass while "below", "empty" and "word" fail. The empty
    // node's message starts with PRVF-7544.
    assertEquals("31133", statuses(task, nodes));
    assertTrue(task.getResultSet().getResult("empty").getErrorDescriptions().get(0).getText().startsWith("PRVF-7544"));

    // In exact mode only the node holding exactly 32000 passes, so "above" fails now too.
    TaskKernelParam exact = kernelTask(nodes, "semmns", "32000", null, true, SeverityType.CRITICAL);
    exact.performTask();
    assertEquals("31333", statuses(exact, nodes));
  }

  @Test
  public void portRangeMustLieInTheRangeAndIsIgnorableWhenSoMarked() throws Exception
  {
    // inside separates its two numbers with a tab, and it is still expected to pass.
    String[] nodes = answers("inside", "net.ipv4.ip_local_port_range = 9000\t65500",
                             "wider", "net.ipv4.ip_local_port_range = 1024 65500");
    RangeOfValue range = new RangeOfValue(RangeType.INTEGER);
    // Inclusive bounds of 9000 and 65500. wider starts at 1024, below the lower bound.
    range.include(RangeOperator.GE, "9000", RangeOperator.LE, "65500");
    TaskKernelParam ignorable = kernelTask(nodes, "ip_local_port_range", "9000 65500", range, false, SeverityType.IGNORABLE);
    ignorable.performTask();
    // wider gets 4 under IGNORABLE and 3 under CRITICAL, while inside passes under both.
    assertEquals("14", statuses(ignorable, nodes));
    TaskKernelParam critical = kernelTask(nodes, "ip_local_port_range", "9000 65500", range, false, SeverityType.CRITICAL);
    critical.performTask();
    assertEquals("13", statuses(critical, nodes));
  }

  @Test
  public void rangeRulesOfTheRequirementCheck() throws Exception
  {
    RangeOfValue range = new RangeOfValue(RangeType.INTEGER);
    // The requirement is 100 to 200, and every candidate range below must lie wholly inside it.
    range.include(RangeOperator.GE, "100", RangeOperator.LE, "200");
    sTaskKernelParam check = new sTaskKernelParam(kernelTask(new String[0], "p", "100 200", range, false, SeverityType.CRITICAL));
    RangeOfValue inside = new RangeOfValue(RangeType.INTEGER);
    // Mixes a Number and a text. toLong parses both through String.valueOf, giving 120 to 200,
    // which lies inside.
    inside.include(RangeOperator.GE, 120, RangeOperator.LE, "200");
    assertTrue(check.meetsRequirements(inside, "100 200"));
    // EQ moves both bounds to 150, which is still inside.
    inside.include(RangeOperator.EQ, "150");
    assertTrue(check.meetsRequirements(inside, "100 200"));
    RangeOfValue open = new RangeOfValue(RangeType.INTEGER);
    // The requirement has an upper bound, so contains demands one from the other range too. A
    // range with no upper bound fails.
    open.include(RangeOperator.GE, "120");
    assertFalse(check.meetsRequirements(open, "100 200"));
    // UNKNOWN fails, and plain numbers are tested as points: 150 lies inside, while 250 and 50 do
    // not.
    assertFalse(check.meetsRequirements(ReportUtil.UNKNOWN, "100 200"));
    assertTrue(check.meetsRequirements("150", "100 200"));
    assertFalse(check.meetsRequirements("250", "100 200") || check.meetsRequirements("50", "100 200"));
    // Both bounds are set and they differ, so the text is "lower upper".
    assertEquals("100 200", range.getBoundedRangeString());

    sTaskKernelParam single = new sTaskKernelParam(kernelTask(new String[0], "p", "5000", null, false, SeverityType.CRITICAL));
    // Without a range the measured range must equal the single expected value. inside is now
    // exactly 150, so 150 matches and 151 does not.
    assertTrue(single.meetsRequirements(inside, "150"));
    assertFalse(single.meetsRequirements(inside, "151"));
    // getData takes the parameter's field from a "key = numbers" line: semmns is the second
    // number. A field past the end, or a line with no key, gives "0".
    assertEquals("32000", single.getData("kernel.sem = 250 32000 100 128", "semmns"));
    assertEquals("0", single.getData("kernel.sem = 250", "semmni"));
    assertEquals("0", single.getData("= 5", "shmmax"));
  }
}
