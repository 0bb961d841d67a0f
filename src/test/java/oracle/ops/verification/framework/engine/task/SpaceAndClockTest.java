/*
 * Runs comp space, comp freespace and comp clocksync through the start in a child JVM, and calls
 * the df, size and NTP parsing of the tasks directly. Expected results come from this machine: df
 * -kP on a temporary directory gives free and used space. startDaemon runs a sleeping script under
 * the daemon name the settings give. Files such as /etc/oraInst.loc, /etc/rc.tcpip and
 * /usr/sbin/ntpq are written through TestSupport and put back after each test. stopDaemon kills
 * the script and clears the properties that the tests run in this JVM set.
 */
package oracle.ops.verification.framework.engine.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import oracle.ops.verification.framework.TestSupport;

/**
 * comp space, comp freespace and comp clocksync through the start, and the parsing rules they
 * rest on.
 */
public class SpaceAndClockTest extends TestSupport
{
  /**
   * Its file system is the one whose space the tests measure.
   */
  private File m_dir = Files.createTempDirectory("space").toFile();
  /**
   * The sleeping script's process, if one was started.
   */
  private Process m_daemon;

  public SpaceAndClockTest() throws Exception
  {
  }

  @After
  public void stopDaemon()
  {
    if (m_daemon != null)
      m_daemon.destroy();
    // Only the tests run in this JVM set these properties; child JVMs get theirs as settings.
    System.clearProperty("CV_NTP_CONF_FILE");
    System.clearProperty("CV_NTP_DAEMON_NAME");
    System.clearProperty("CV_NODE_AGENT");
  }

  @Test
  public void spaceOfALocationAgainstTheSize() throws Exception
  {
    // The fourth column of the second df -kP line is the available KB on the directory's file
    // system.
    long freeK = Long.parseLong(shell("df -kP " + m_dir + " | awk 'NR==2 {print $4}'"));
    // Asks for half the free space, once through localhost and once through this host's name, so
    // the run must exit with 0. For example, 10000000 KB free asks for 5000000K.
    Run room = runStart(new String[0], "comp", "space", "-n", "localhost," + shell("hostname"),
                        "-l", m_dir.getPath(), "-z", (freeK / 2) + "K");
    assertEquals(room.toString(), 0, room.code);
    // Twice the free space, rounded up to whole GB: 10000000 KB free gives (9+1)*2 = 20G. That is
    // more than there is, so the run fails and reports the free MB.
    Run small = runStart(new String[0], "comp", "space", "-n", "localhost", "-l", m_dir.getPath(),
                         "-z", (freeK / 1024 / 1024 + 1) * 2 + "G");
    assertEquals(1, small.code);
    assertTrue(small.out, small.out.matches("(?s).*localhost +failed +\"" + m_dir + "\" has [0-9.]+MB free.*"));
    // A location that does not exist fails with the system's own error text.
    Run none = runStart(new String[0], "comp", "space", "-n", "localhost", "-l", m_dir + "/none", "-z", "1M");
    assertEquals(1, none.code);
    assertTrue(none.out, none.out.contains("No such file or directory"));
  }

  @Test
  public void gridHomeFileSystemKeepsFivePercentFree() throws Exception
  {
    // The inventory format that OUIData reads: a single HOME marked CRS='true' whose LOC is the
    // test directory.
    writeFile(m_dir + "/ContentsXML/inventory.xml",
              "<INVENTORY><HOME_LIST><HOME NAME='g' LOC='" + m_dir + "' CRS='true'/></HOME_LIST></INVENTORY>");
    // Points the inventory location at the test directory, whose ContentsXML holds the file above.
    // olr.loc is removed for the length of the test.
    writeFile("/etc/oraInst.loc", "inventory_loc=" + m_dir + "\n");
    removeFile("/etc/oracle/olr.loc");
    // Percent used is used KB times 100 over total KB: 900 of 1000 gives 90.
    double usedPercent = Double.parseDouble(shell("df -kP " + m_dir + " | awk 'NR==2 {print $3 * 100 / $2}'"));
    Run run = runStart(new String[0], "comp", "freespace", "-n", "localhost");
    // A pass is expected only when use is 95 percent or less, that is, when at least five percent
    // is free.
    assertEquals(run.toString(), usedPercent <= 95 ? 0 : 1, run.code);
    assertTrue(run.out, run.out.contains("Grid home \"" + m_dir + "\" on "));

    // Without oraInst.loc the node fails with the error that the file cannot be read.
    removeFile("/etc/oraInst.loc");
    run = runStart(new String[0], "comp", "freespace", "-n", "localhost");
    assertEquals(1, run.code);
    assertTrue(run.out, run.out.contains("localhost                failed               The inventory configuration file \"/etc/oraInst.loc\" cannot be read"));
  }

  /** Starts a process whose command line names the daemon with these arguments. */
  private void startDaemon(String... args) throws Exception
  {
    File daemon = new File(m_dir, "testntpd");
    writeFile(daemon.getPath(), "#!/bin/sh\nsleep 60\n");
    daemon.setExecutable(true);
    // copyOf pads the one-element array with nulls up to args.length + 1, and arraycopy fills
    // those slots with the arguments after the script path.
    String[] cmd = Arrays.copyOf(new String[] { daemon.getPath() }, args.length + 1);
    System.arraycopy(args, 0, cmd, 1, args.length);
    m_daemon = new ProcessBuilder(cmd).start();
    // Gives the process time to start, so that its command line can be seen while the check runs.
    Thread.sleep(200);
  }

  @Test
  public void clockSyncNeedsTheConfigurationAndASlewingDaemon() throws Exception
  {
    writeFile(m_dir + "/ntp.conf", "server 127.127.1.0\n");
    // The child JVM reports AIX as its os.name, and the daemon name matches the script started
    // below with -x.
    String[] settings = { "os.name=AIX", "CV_NTP_CONF_FILE=" + m_dir + "/ntp.conf", "CV_NTP_DAEMON_NAME=testntpd" };
    startDaemon("-x");
    Run run = runStart(settings, "comp", "clocksync", "-n", "localhost");
    assertEquals(run.toString(), 0, run.code);
    m_daemon.destroy();

    // Only the configuration path changes. The daemon was destroyed, so both faults are reported
    // on one line, joined by a semicolon.
    settings[1] = "CV_NTP_CONF_FILE=" + m_dir + "/none.conf";
    run = runStart(settings, "comp", "clocksync", "-n", "localhost");
    assertEquals(1, run.code);
    assertTrue(run.out, run.out.contains("The NTP configuration file \"" + m_dir + "/none.conf\" does not exist; " +
                                         "The NTP daemon \"testntpd\" is not running"));

    // With -g alone the slewing warning appears. Once /etc/rc.tcpip starts the daemon with "-x",
    // the warning is expected to be gone.
    startDaemon("-g");
    run = runStart(new String[] { "os.name=AIX", "CV_NTP_DAEMON_NAME=testntpd" }, "comp", "clocksync", "-n", "localhost");
    assertTrue(run.out, run.out.contains("runs without the slewing option \"-x\""));
    writeFile("/etc/rc.tcpip", "# boot\nstart " + m_dir + "/testntpd \"$src_running\" \"-x\"\n");
    run = runStart(new String[] { "os.name=AIX", "CV_NTP_DAEMON_NAME=testntpd" }, "comp", "clocksync", "-n", "localhost");
    assertFalse(run.out, run.out.contains("slewing option"));
  }

  @Test
  public void timeServersOfNtpqWhereItIsSupported() throws Exception
  {
    writeFile(m_dir + "/ntp.conf", "server a\n");
    // TaskNTP runs in this JVM, so its settings are system properties here.
    System.setProperty("CV_NTP_CONF_FILE", m_dir + "/ntp.conf");
    System.setProperty("CV_NTP_DAEMON_NAME", "testntpd");
    System.setProperty("CV_NODE_AGENT", AGENT);
    startDaemon("-x");
    String header = "     remote           refid      st t when poll reach   delay   offset  jitter\n" +
                    "==============================================================================\n";
    File ntpq = new File("/usr/sbin/ntpq");
    // The ntpq script prints a header and two servers. Only srv2's offset, -1500.10 ms, exceeds
    // 1000 ms in size, so only srv2 is reported, with the offset written as -1500.1.
    writeFile(ntpq.getPath(), "#!/bin/sh\ncat <<'EOF'\n" + header +
              "*srv1            .GPS.            1 u   33   64  377    0.501   12.250   0.100\n" +
              "+srv2            10.1.1.1         2 u   12   64  377    0.612 -1500.10   0.200\nEOF\n");
    ntpq.setExecutable(true);
    TaskNTP task = new TaskNTP(new String[] { "localhost" });
    assertFalse(task.performTask());
    assertEquals("[The offset -1500.1ms of time server srv2 is over the limit of 1000.0ms]",
                 task.getResultSet().getResult("localhost").getErrorDescriptions().toString());

    // Header only, with no server line. The newlines are escaped so that printf prints them.
    writeFile(ntpq.getPath(), "#!/bin/sh\nprintf '" + header.replace("\n", "\\n") + "'\n");
    task = new TaskNTP(new String[] { "localhost" });
    assertFalse(task.performTask());
    assertTrue(task.getResultSet().getResult("localhost").getErrorDescriptions().toString().contains("No time server"));
  }

  @Test
  public void dfAnswerParsingAndSizes() throws Exception
  {
    sTaskFreeSpace df = new sTaskFreeSpace();
    // A df line, then "mount : type" and the closing value tag. Sizes are KB turned into MB:
    // 1048576 gives 1024.0.
    String local = "/dev/hd1 1048576 524288 524288 50% /home\n/home : jfs2</CV_VAL>";
    assertEquals("/dev/hd1", df.getData(local, sTaskFreeSpace.fileSystem));
    assertEquals("jfs2", df.getData(local, sTaskFreeSpace.diskType));
    assertEquals("1024.0", df.getData(local, sTaskFreeSpace.diskSpace));
    assertEquals("512.0", df.getData(local, sTaskFreeSpace.usedSpace));
    assertEquals("512.0", df.getData(local, sTaskFreeSpace.freeSpace));
    assertEquals("50%", df.getData(local, sTaskFreeSpace.percntUse));
    assertEquals("/home", df.getData(local, sTaskFreeSpace.mountPoint));
    // A long device name pushes the numbers onto the next line, and every field must still be
    // found.
    String nfs = "server:/export/very/long/name\n 2097152 1048576 1048576 50% /mnt\n/mnt : nfs3";
    assertEquals("server:/export/very/long/name", df.getData(nfs, sTaskFreeSpace.fileSystem));
    assertEquals("1024.0", df.getData(nfs, sTaskFreeSpace.freeSpace));
    assertEquals("/mnt", df.getData(nfs, sTaskFreeSpace.mountPoint));
    assertEquals("nfs3", df.getData(nfs, sTaskFreeSpace.diskType));
    // df's error text gives UNKNOWN for the text fields and 0 for the sizes.
    String missing = "df: /x: Cannot find file system";
    assertEquals("UNKNOWN", df.getData(missing, sTaskFreeSpace.diskType));
    assertEquals("UNKNOWN", df.getData(missing, sTaskFreeSpace.mountPoint));
    assertEquals("0", df.getData(missing, sTaskFreeSpace.freeSpace));

    // K divides by 1024, G multiplies by 1024, and M or no suffix means MB. The suffix may be in
    // either case.
    assertEquals(0.5, TaskFreeSpace.parseSizeInMB("512K"), 1e-9);
    assertEquals(3.0, TaskFreeSpace.parseSizeInMB("3m"), 1e-9);
    assertEquals(2048.0, TaskFreeSpace.parseSizeInMB("2G"), 1e-9);
    assertEquals(7.0, TaskFreeSpace.parseSizeInMB("7"), 1e-9);
  }

  @Test
  public void slewingOptionAndNtpqLines()
  {
    System.setProperty("CV_NTP_DAEMON_NAME", "xntpd");
    sTaskNTP ntp = new sTaskNTP();
    // -x counts when bundled as -gx. An -x on a different line from the daemon's -g does not
    // count.
    assertTrue(ntp.parseNTPDCommandLine("/usr/sbin/xntpd -gx -c /etc/ntp.conf", "commandline"));
    assertFalse(ntp.parseNTPDCommandLine("/usr/sbin/xntpd -g\n-x xntpd", "commandline"));
    // The rc.tcpip start line counts even with "-x" in quotes, and a null text gives false.
    assertTrue(ntp.parseNTPDCommandLine("start /usr/sbin/xntpd \"$src_running\" \"-x\"", "startup"));
    assertFalse(ntp.parseNTPDCommandLine(null, "startup"));
    assertEquals("grep \"^start\" /etc/rc.tcpip", ntp.getNTPDCommandLine("startup"));
    // Only the line naming the daemon itself is kept: the ps line and xntpdx are dropped.
    assertEquals("/usr/sbin/xntpd -x", TaskNTP.daemonLines("sh -c ps\n/usr/sbin/xntpd -x\nxntpdx -x", ntp.getNTPDaemonNames()));
    // Header-only ntpq output gives null. The refid is the second word of a server line, and it is
    // null when there is no such word.
    assertNull(ntp.parseNTPQueryOutput("remote refid\n====="));
    assertEquals(".GPS.", ntp.getIDFromNTPOutput("*srv1 .GPS. 1 u"));
    assertNull(ntp.getIDFromNTPOutput("*"));
  }
}
