/*
 * Calls VerificationUtil against files that the tests write at fixed system paths and at
 * STATE_FILE, and against system properties; clearSettings clears every property in PROPS after
 * each test. Inventory tests write an oraInst.loc that points at a temporary inventory. OLR tests
 * write or remove olr.loc to switch between inventory and OLR answers. Calls that read environment
 * variables run in a child JVM through runJava and StaticCall, which prints the return value. The
 * platform and user checks compare with the answers of shell commands on this machine.
 */
package oracle.ops.verification.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import oracle.ops.verification.framework.TestSupport;
import oracle.ops.verification.framework.engine.ErrorDescription;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.param.ParamManager;

/**
 * The platform calls of sVerificationUtil, reached through VerificationUtil, on files and
 * settings the tests write.
 */
public class VerificationUtilTest extends TestSupport
{
  /**
   * The tests write and delete these real paths, so they need write access there, and each test
   * sets up the files it reads.
   */
  private static final String ORA_INST = "/etc/oraInst.loc";
  private static final String OLR = "/etc/oracle/olr.loc";
  /**
   * Every property that a test sets, or that getExecutionEnvironment sets, must be listed here, or
   * it leaks into later tests.
   */
  private static final String[] PROPS = { "ORACLE_SRVM_REMOTESHELL", "ORACLE_SRVM_REMOTECOPY",
    "oracle.srvm.remoteshell", "oracle.srvm.remotecp", "CV_DEFAULT_SSH_LOC", "CV_DEFAULT_SCP_LOC",
    "CV_PREREQ_XML", "CV_SOFTWARE_XML", "CV_HOME" };

  private File m_dir;

  @After
  public void clearSettings()
  {
    for (String prop : PROPS)
      System.clearProperty(prop);
  }

  /**
   * The directory is made on first use, so tests that never need it create none, and one test
   * reuses the same directory.
   */
  private File tempDir() throws Exception
  {
    if (m_dir == null)
      m_dir = Files.createTempDirectory("vutest").toFile();
    return m_dir;
  }

  /** Writes an inventory whose cluster home is at home, on the given nodes. */
  private void writeInventory(String home, String... nodes) throws Exception
  {
    // Two homes are written, and only the grid one is marked CRS="true" and carries the node list.
    StringBuilder xml = new StringBuilder("<INVENTORY><HOME_LIST>" +
      "<HOME NAME=\"db\" LOC=\"/u01/db\" TYPE=\"O\" IDX=\"1\"/>" +
      "<HOME NAME=\"grid\" LOC=\"" + home + "\" TYPE=\"O\" IDX=\"2\" CRS=\"true\"><NODE_LIST>");
    for (String node : nodes)
      xml.append("<NODE NAME=\"").append(node).append("\"/>");
    xml.append("</NODE_LIST></HOME></HOME_LIST></INVENTORY>");
    writeFile(tempDir() + "/ContentsXML/inventory.xml", xml.toString());
    // inventory_loc points at the temporary directory, and the inventory file sits below it in
    // ContentsXML.
    writeFile(ORA_INST, "inventory_loc=" + tempDir() + "\ninst_group=oinstall\n");
  }

  @Test
  public void inventoryLocationAndGroupComeFromOraInstLoc() throws Exception
  {
    writeInventory("/u01/grid");
    assertEquals(tempDir() + "/ContentsXML/inventory.xml", new VerificationUtil().getInventoryFileLocation());
    assertEquals("oinstall", VerificationUtil.getOraInventoryGroup());

    // A file without inventory_loc makes the location call throw an exception that names the key.
    writeFile(ORA_INST, "inst_group=dba\n");
    try
    {
      new VerificationUtil().getInventoryFileLocation();
      fail("no inventory_loc");
    }
    catch (InvalidOUIInventoryDataException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("inventory_loc"));
    }

    // With no file at all, the location call throws, while the group call returns null.
    removeFile(ORA_INST);
    try
    {
      new VerificationUtil().getInventoryFileLocation();
      fail("no oraInst.loc");
    }
    catch (InvalidOUIInventoryDataException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("\"/etc/oraInst.loc\" cannot be read"));
    }
    assertNull(VerificationUtil.getOraInventoryGroup());
  }

  @Test
  public void gridHomeComesFromTheInventoryWithoutOlrAndFromTheOlrWithIt() throws Exception
  {
    String node = VerificationUtil.getLocalNodename();
    writeInventory("/u01/grid", node);
    // Without olr.loc, the CRS home comes from the inventory, even for a node the inventory does
    // not list, with status 1.
    removeFile(OLR);
    Result result = new Result();
    assertEquals("/u01/grid", VerificationUtil.getCRSHome("othernode", result));
    assertEquals(1, result.getStatus());

    // olr.loc holds key=value lines, and CRS_HOME is now preferred to the inventory home.
    writeFile(OLR, "olrconfig_loc=/u01/grid/cdata/node.olr\nCRS_HOME=/u01/app/grid\n");
    result = new Result();
    assertEquals("/u01/app/grid", VerificationUtil.getCRSHome(node, result));
    assertEquals(1, result.getStatus());
    assertEquals("/u01/app/grid", VerificationUtil.getHAHomeWithException());
    result = new Result();
    assertEquals("/u01/grid/cdata/node.olr",
                 VerificationUtil.getOLRPropertyValue("localnode", "olrconfig_loc", result, false));
    assertEquals(1, result.getStatus());

    // With olr.loc present, a node other than the local one gets null, status 2 and an error that
    // quotes the node name.
    result = new Result();
    assertNull(VerificationUtil.getCRSHome("othernode", result));
    assertEquals(2, result.getStatus());
    assertTrue(((ErrorDescription) result.getErrorDescriptions().get(0)).getText().contains("\"othernode\""));
  }

  @Test
  public void missingFilesGiveStatusTwoOrAnException() throws Exception
  {
    // A missing olr.loc gives null, status 2 and PRVF-5311 here, but an HAHomeNotFoundException
    // naming the path from getHAHomeWithException.
    removeFile(OLR);
    Result result = new Result();
    assertNull(VerificationUtil.getOLRPropertyValue("n1", "crs_home", result, true));
    assertEquals(2, result.getStatus());
    assertTrue(result.getErrorDescriptions().get(0).getText().startsWith("PRVF-5311"));
    try
    {
      VerificationUtil.getHAHomeWithException();
      fail("no OLR file");
    }
    catch (HAHomeNotFoundException e)
    {
      assertTrue(e.getMessage().contains(OLR));
    }
    result = new Result();
    // An empty file path also gives null and status 2.
    assertNull(VerificationUtil.getPropertyValue("n1", "", "crs_home", result, true));
    assertEquals(2, result.getStatus());
    result = new Result();
    // The spaces around = are trimmed. The last argument decides whether NAME matches the file's
    // Name: with true it does, and with false the same lookup returns null.
    writeFile(tempDir() + "/cfg", "a=1\nName = Value\n");
    assertEquals("Value", VerificationUtil.getPropertyValue("n1", tempDir() + "/cfg", "NAME", result, true));
    assertNull(VerificationUtil.getPropertyValue("n1", tempDir() + "/cfg", "NAME", result, false));
  }

  @Test
  public void remoteShellAndCopySettingsAreChecked() throws Exception
  {
    // getExecutionEnvironment copies the ORACLE_SRVM_* settings into the oracle.srvm.* properties
    // once the paths exist.
    File ssh = new File(tempDir(), "ssh");
    File scp = new File(tempDir(), "scp");
    ssh.createNewFile();
    scp.createNewFile();
    System.setProperty("ORACLE_SRVM_REMOTESHELL", ssh.getPath());
    System.setProperty("ORACLE_SRVM_REMOTECOPY", scp.getPath());
    VerificationUtil.getExecutionEnvironment();
    assertEquals(ssh.getPath(), System.getProperty("oracle.srvm.remoteshell"));
    assertEquals(scp.getPath(), System.getProperty("oracle.srvm.remotecp"));

    // Each row holds the property, the value and the expected message text: a base name other than
    // ssh or rsh (or scp or rcp) is rejected, and a path that does not exist gives PRVF-0040.
    String[][] wrong = {
      { "ORACLE_SRVM_REMOTESHELL", "/usr/bin/bash", "is neither ssh nor rsh" },
      { "ORACLE_SRVM_REMOTESHELL", tempDir() + "/none/rsh", "PRVF-0040" },
      { "ORACLE_SRVM_REMOTESHELL", tempDir().getPath(), "PRVF-0040" },
      { "ORACLE_SRVM_REMOTECOPY", "/usr/bin/cp", "is neither scp nor rcp" },
    };
    new File(tempDir(), "dir/ssh").mkdirs();
    // The third row is replaced once dir/ssh exists as a directory, which gives PRVF-0041 instead.
    wrong[2][1] = tempDir() + "/dir/ssh";
    wrong[2][2] = "PRVF-0041";
    for (String[] w : wrong)
    {
      // Clearing before each row stops the property that the previous row set from affecting this
      // one.
      clearSettings();
      System.setProperty(w[0], w[1]);
      try
      {
        VerificationUtil.getExecutionEnvironment();
        fail(w[1]);
      }
      catch (InvalidEnvironmentException e)
      {
        assertTrue(e.getMessage(), e.getMessage().contains(w[2]));
      }
    }
  }

  @Test
  public void sshonlyPicksTheDefaultSecureShellAndCopy() throws Exception
  {
    // With -sshonly, the shell comes from CV_DEFAULT_SSH_LOC and the copy program is /usr/bin/scp.
    ParamManager.init(new String[] { "comp", "nodecon", "-sshonly" });
    System.setProperty("CV_DEFAULT_SSH_LOC", "/opt/ssh/bin/ssh");
    VerificationUtil.getExecutionEnvironment();
    assertEquals("/opt/ssh/bin/ssh", System.getProperty("oracle.srvm.remoteshell"));
    assertEquals("/usr/bin/scp", System.getProperty("oracle.srvm.remotecp"));
    // ParamManager is reset so that later tests do not run with -sshonly.
    ParamManager.init(new String[0]);
  }

  @Test
  public void platformIsAixOnPowerOnly() throws Exception
  {
    // The OS name is matched without regard to case; the architecture must be ppc64 or powerpc, so
    // ppc fails.
    assertTrue(VerificationUtil.checkPlatform("aix", "ppc64"));
    assertTrue(VerificationUtil.checkPlatform("AIX", "powerpc"));
    assertFalse(VerificationUtil.checkPlatform("AIX", "ppc"));
    assertFalse(VerificationUtil.checkPlatform("Linux", "ppc64"));
    assertTrue(VerificationUtil.checkPlatformOS("Aix"));
    assertFalse(VerificationUtil.checkPlatformOS("SunOS"));
    assertEquals("AIX", VerificationUtil.getSupportedOS());
    assertEquals("[powerpc, ppc64]", VerificationUtil.getSupportedArch());
    assertEquals(System.getProperty("os.name"), VerificationUtil.getCurrentOS());
    assertEquals(shell("/bin/uname -p"), VerificationUtil.getCurrentArch());
    // UDEV support follows whether os.name starts with linux.
    assertEquals(System.getProperty("os.name").toLowerCase().startsWith("linux"), VerificationUtil.isUDEVSupported());
  }

  @Test
  public void levelsAndVariablesComeFromThisMachine() throws Exception
  {
    // The oslevel line supplies both the distribution ID and the kernel release; PROCESSOR_NAME
    // answers smp, and an unknown variable answers null.
    writeFile(STATE_FILE, "oslevel 7.2.0.0\n");
    assertEquals("7.2.0.0", VerificationUtil.getUniqueDistributionID());
    assertEquals("7.2.0.0", VerificationUtil.getKernelRelease());
    assertEquals("7.2.0.0", VerificationUtil.getVariableValue("kernel_release"));
    assertEquals("smp", VerificationUtil.getVariableValue("PROCESSOR_NAME"));
    assertNull(VerificationUtil.getVariableValue("COLOR"));
    Map<String, String> env = new HashMap<String, String>();
    env.put("SHELL", "/usr/bin/ksh");
    // A child JVM with SHELL=/usr/bin/ksh shows that the value is the upper-cased base name of the
    // shell, KSH.
    Run run = runJava(env, new String[0], StaticCall.class.getName(),
                      VerificationUtil.class.getName(), "getVariableValue", "SHELL");
    assertEquals("KSH", run.out.trim());
  }

  @Test
  public void conditionsFollowTheHacmpAndGpfsState() throws Exception
  {
    // Without a state file, every condition is false.
    removeFile(STATE_FILE);
    assertFalse(VerificationUtil.evaluateCondition("HACMP"));
    assertFalse(VerificationUtil.evaluateCondition("GPFS"));
    writeFile(STATE_FILE, "hacmp 5.3.0.2 dom1\ngpfs /dev/gpfs1 /gpfs1 0A1B2C3D\n");
    assertTrue(VerificationUtil.evaluateCondition("hacmp"));
    assertTrue(VerificationUtil.evaluateCondition("HACMP_5_3"));
    assertFalse(VerificationUtil.evaluateCondition("HACMP_5_4"));
    assertTrue(VerificationUtil.evaluateCondition("GPFS"));
    assertFalse(VerificationUtil.evaluateCondition("VERITAS"));
    assertFalse(VerificationUtil.evaluateCondition(null));
  }

  @Test
  public void usersAndGroupsComeFromThisMachine() throws Exception
  {
    assertEquals(shell("id -gn"), VerificationUtil.getCurrentGroup());
    String user = System.getProperty("user.name");
    assertEquals(shell("getent passwd " + user + " | cut -d: -f7"), VerificationUtil.getLoginShell());
    assertEquals(shell("id -gn root"), VerificationUtil.getLocalRootGroup());
  }

  @Test
  public void fileHelpersAndLocations() throws Exception
  {
    VerificationUtil util = new VerificationUtil();
    new File(tempDir(), "a1").createNewFile();
    new File(tempDir(), "a2").createNewFile();
    // The list command followed by the glob is run on this machine, and the parser turns its
    // output into paths in the order a1, a2.
    oracle.ops.mgmt.nativesystem.NativeResult res = new oracle.ops.mgmt.nativesystem.NativeResult();
    new oracle.ops.mgmt.nativesystem.SystemFactory().CreateSystem()
      .runRemoteExecCmd(util.getFileListCommand() + tempDir() + "/a*", null, null, res);
    assertEquals(Arrays.asList(tempDir() + "/a1", tempDir() + "/a2"),
                 util.parseFileListOutput(res.getResultString()));
    // A * counts as a wildcard, and ? does not.
    assertTrue(util.containsWildCard("/dev/rhdisk*"));
    assertFalse(util.containsWildCard("/dev/rhdisk?"));
    assertEquals("/dev/rhdisk*", util.getDefaultDiscoveryDevice()[0]);

    File f = new File(tempDir(), "perm");
    f.createNewFile();
    VerificationUtil.setFileDirPerm("640", f.getPath());
    // stat -c %a prints the octal mode, so the file must now read 640.
    assertEquals("640", shell("stat -c %a " + f));

    // An unset CV_PREREQ_XML gives null, whereas an unset CV_SOFTWARE_XML throws.
    assertNull(VerificationUtil.getPreReqXmlPath());
    System.setProperty("CV_PREREQ_XML", "/x/prereq.xml");
    assertEquals("/x/prereq.xml", VerificationUtil.getPreReqXmlPath());
    try
    {
      VerificationUtil.getCompSoftwareConfigXmlPath();
      fail("CV_SOFTWARE_XML is not set");
    }
    catch (oracle.cluster.verification.util.XmlFilePathException e)
    {
      assertTrue(e.getMessage().contains("CV_SOFTWARE_XML"));
    }
    System.setProperty("CV_HOME", "/opt/cv");
    // The path is CV_HOME followed by /cv/cvdata/usm_oscompat.xml.
    assertEquals("/opt/cv/cv/cvdata/usm_oscompat.xml", VerificationUtil.getOSVersionCompatXmlPath());
    assertEquals(Arrays.asList("acfsdriverstate", "root", "0770", "/usr/share/lib/zoneinfo/", "/etc/init.cssd", "LD_LIBRARY_PATH="),
                 Arrays.asList(util.getUSMDriverScript(), util.getUSMDeviceOwner(), util.getDefaultUSMDevPerms(),
                               VerificationUtil.getTZFileLoc(), VerificationUtil.getCSSDFileLoc(),
                               VerificationUtil.getLdLibraryStrings()[0]));
  }

  @Test
  public void displayIsEnabledOnlyWithARunningXServer() throws Exception
  {
    Map<String, String> env = new HashMap<String, String>();
    // DISPLAY maps to null for the child JVM, which is expected to answer false.
    env.put("DISPLAY", null);
    String[] call = { VerificationUtil.class.getName(), "isDisplayEnabled" };
    assertEquals("false", runJava(env, new String[0], StaticCall.class.getName(), call).out.trim());
    Process xvfb = new ProcessBuilder("Xvfb", ":77").redirectErrorStream(true)
                     .redirectOutput(new File(tempDir(), "xvfb.log")).start();
    try
    {
      env.put("DISPLAY", ":77");
      String answer = "false";
      // The loop polls up to 50 times, sleeping 200 ms after each attempt, because the X server
      // needs time before it accepts connections.
      for (int i = 0; i < 50 && answer.equals("false"); i++, Thread.sleep(200))
        answer = runJava(env, new String[0], StaticCall.class.getName(), call).out.trim();
      assertEquals("true", answer);
    }
    finally
    {
      // destroy runs in finally, so the X server stops even when the assertion fails.
      xvfb.destroy();
    }
  }

  @Test
  public void hostIsAliveWhenItAnswers() throws Exception
  {
    assertTrue(VerificationUtil.isHostAlive("localhost", 3));
    // A name under .invalid never resolves, so the host is not alive.
    assertFalse(VerificationUtil.isHostAlive("no-such-host.invalid", 1));
  }
}
