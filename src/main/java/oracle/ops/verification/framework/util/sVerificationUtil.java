package oracle.ops.verification.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import oracle.cluster.verification.DiskInfoResultSet;
import oracle.cluster.verification.InvalidPathException;
import oracle.cluster.verification.util.XmlFilePathException;
import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.RemoteDirException;
import oracle.ops.mgmt.cluster.RemoteFileOperationException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.RuntimeExec;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.Utils;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.config.VDMUtil;
import oracle.ops.verification.framework.engine.ErrorDescription;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.task.Task;
import oracle.ops.verification.framework.param.ParamManager;
import oracle.ops.verification.framework.param.UninitializedParamManagerException;
import oracle.ops.verification.framework.report.ReportUtil;

/**
 * Utility class for Verification framework.
 */
class sVerificationUtil implements VerificationConstants
{
  /**
   * Constructor.
   */
  protected sVerificationUtil()
  {

  }

  /**
   * Constant for inventory location
   */
  static final String INVENTORY_LOC_PROPERTY="inventory_loc";

  /**
   * Constant to hold the path for inventory.xml
   */
  static final String INVENTORY_XML_PATH_EXTENSION = FILE_SEPARATOR +
                                                     "ContentsXML" +
                                                     FILE_SEPARATOR +
                                                     "inventory.xml";

  /**
   * Constant to define environmental variable ORACLE_SRVM_REMOTESHELL
   */
  final static String ORACLE_SRVM_REMOTESHELL = "ORACLE_SRVM_REMOTESHELL";

  /**
   * Constant to define environmental variable ORACLE_SRVM_REMOTECOPY
   */
  final static String ORACLE_SRVM_REMOTECOPY = "ORACLE_SRVM_REMOTECOPY";

  /**
   * Constant holding SRVM environment variable oracle.srvm.remoteshell
   */
  final static String SRVM_PROPERTY_REMOTESHELL = "oracle.srvm.remoteshell";

  /**
   * Constant holding SRVM environment variable oracle.srvm.remotecp
   */
  final static String SRVM_PROPERTY_REMOTECOPY = "oracle.srvm.remotecp";

  /**
   * Constant holding configured value for default remote shell: CV_DEFAULT_SSH_LOC
   */
  final static String DEFAULT_SSH_LOC = "CV_DEFAULT_SSH_LOC";

  /**
   * Constant holding configured value for default remote copy: CV_DEFAULT_SCP_LOC
   */
  final static String DEFAULT_SCP_LOC = "CV_DEFAULT_SCP_LOC";

  /**
   * Constant for name of XML file containing OS Version Compatibilities for USM
   */
  final static String OS_VER_COMPAT_XML_FILENAME = "usm_oscompat.xml";

  /**
   * The trailing space is part of the command and separates it from the appended path.
   */
  final static String LS_C1_COMMAND = "ls -dc1 ";
  /**
   * In Java "\\n" is two characters, a backslash and "n", not a newline. It suits regex or shell
   * text that expects that escape.
   */
  final static String NEW_LINE_STRING = "\\n";
  final static String WILD_CARD_CHARACTER = "*";

  /**
   * USM device owner
   */
  final static String STR_USMDEV_OWNER = "root";

  /**
   * USM driver script
   */
  final static String USM_DRIVER_SCRIPT = "acfsdriverstate";

  /**
   * USM device permissions
   */
  final static String STR_USMDEV_PERMS = "0770";

  /**
   * Timezone File location
   */
  final static String TZ_FILE_LOC = "/usr/share/lib/zoneinfo/";

  /**
   * CSSD File location
   */
  final static String CSSDPATH = "/etc/init.cssd";

  /**
   * Default disks expression on this platform.
   */
  final static String DEFAULT_ASM_DISKS = "/dev/rhdisk*";

  /**
   * Constant for the inventory group property
   */
  private static final String INVENTORY_GROUP_PROPERTY = "inst_group";

  /**
   * Loaded once when the class initialises and shared by every static method.
   */
  private static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvf");


  /**
   * Returns the Inventory File Location by parsing
   * the Inventory Configuration File.
   *
   * @return inventory.xml file's location
   * @throws InvalidOUIInventoryDataException
   */
  protected String getInventoryFileLocation()
    throws InvalidOUIInventoryDataException
  {
    String invCfgFilePtr = getInventoryConfigFilePointer();
    if (Trace.isLevelEnabled(5))
    {
      Trace.out("Inventory Config File's name is:'" + invCfgFilePtr + "'");
    }

    File configFile = new File(invCfgFilePtr);

    // Check if the inventory config file exists
    if (!configFile.exists())
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out("Inventory Config File '" + invCfgFilePtr + "'" +
                  "   doesn't exist");
      }
      // A missing file and a read failure raise the same message 4026. A missing key raises the
      // plain-text message after the finally block.
      throw new InvalidOUIInventoryDataException(
        s_msgBundle.getMessage("4026", false,
                               new String[] { invCfgFilePtr }));
    }

    // Stays null until the stream opens, so finally closes only a stream that was actually opened.
    FileInputStream fis = null;

    try
    {
      /**
       * Parse the inventory config file and find out the location of inventory.xml file
       */
      fis = new FileInputStream(configFile.getAbsolutePath());
      Properties props = new Properties();
      props.load(fis);

      Enumeration e = props.propertyNames();
      String propName = null;
      String propValue = null;
      while (e.hasMoreElements())
      {
        propName = (String) e.nextElement();
        propValue = props.getProperty(propName);
        // Keys are trimmed and compared ignoring case. The first match in Properties enumeration
        // order wins, and that order is not the file order.
        if (propName.trim().equalsIgnoreCase(INVENTORY_LOC_PROPERTY))
        {
          if (Trace.isLevelEnabled(5))
          {
            Trace.out(propName + "=" + propValue);
          }
          // For example inventory_loc=/u01/app/oraInventory with a "/" separator gives
          // /u01/app/oraInventory/ContentsXML/inventory.xml.
          String invFileLocation = propValue + INVENTORY_XML_PATH_EXTENSION;
          if (Trace.isLevelEnabled(5))
          {
            Trace.out("Inventory File Location is-->" + invFileLocation);
          }
          // Returning from inside try still runs the finally block, so the stream is closed.
          return invFileLocation;
        }
      }
    }
    catch (IOException e)
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out(e);
      }
      //rethrow
      throw new InvalidOUIInventoryDataException(
        s_msgBundle.getMessage("4026", false,
                               new String[] { invCfgFilePtr }));
    }
    finally
    {
      if (fis != null)
      {
        try
        {
          fis.close();
        }
        catch (IOException e)
        {
          if (Trace.isLevelEnabled(5))
          {
            Trace.out(e);
          }
        }
      }
    }
    //If we reach here, that means the property wasn't found
    throw new InvalidOUIInventoryDataException("Property 'inventory_loc'" +
                                               " wasn't found in inventory config file '" + invCfgFilePtr + "'");
  }

  /**
   * Gets the Inventory Configuration File's name
   *
   * @return name of inventory.xml configuration file
   */
  public static String getInventoryConfigFilePointer()
  {
    return "/etc/oraInst.loc";
  }

  /**
   * Get the unique distribution ID on this
   * platform.
   *
   * @return unique distribution ID for this platform.
   */
  public static String getUniqueDistributionID()
  {
    String[] cmd = new String[1];
    cmd[0] = "/usr/bin/oslevel";

    RuntimeExec runtimeExec = new RuntimeExec(cmd, null, null);

    runtimeExec.runCommand();

    if (runtimeExec.getExitValue() != 0)
    {
      if (Trace.isLevelEnabled(1))
      {
        Trace.out("==== Non-zero exit status for cmd: " + cmd[0]);
      }

      return null;
    }

    String[] output = runtimeExec.getOutput();
    // Only the first output line is returned. A non-zero exit or no output gives null.
    if (output.length == 0)
    {
      if (Trace.isLevelEnabled(1))
      {
        Trace.out("==== oslevel return empty");
      }
      return null;
    }

    if (Trace.isLevelEnabled(1))
    {
      Trace.out("==== The output is " + output[0]);
    }

    return output[0];
  }

  /**
   * Checks the remote shell, remote copy user specified values and sets them
   * to oracle.srvm.remotecp and oracle.srvm.remoteshell.
   *
   * @throws InvalidEnvironmentException
   */
  public static void getExecutionEnvironment()
    throws InvalidEnvironmentException
  {
    String remoteShellFileName = null;
    String remoteCopyFileName = null;
    /**
     * Get value of the ORACLE_SRVM_REMOTESHELL environment variable specified
     * by user.
     */
    String val = VerificationUtil.getConfiguredValue(ORACLE_SRVM_REMOTESHELL, true);
    if (val != null && val.trim().length() != 0)
    {
      String[] fileArg = { val };
      // create file object from user input
      File userFile = new File(val);

      /**
       * We got a non-null user specified remote shell command
       */
      String fileName = userFile.getName();
      if (Trace.isLevelEnabled(5))
      {
        Trace.out("User specified remote shell command=" + val);
      }
      // Only the final path component is checked, exactly and case-sensitively, before the
      // existence checks. "/usr/bin/ssh" passes and "/usr/bin/SSH" is rejected.
      if ((!fileName.equals("ssh")) && (!fileName.equals("rsh")))
      {
        throw new InvalidEnvironmentException((MessageBundle.getMessageBundle("Prkc")).getMessage("1042", false, fileArg));
      }
      if (!userFile.exists())
      {
        throw new InvalidEnvironmentException(s_msgBundle.getMessage("0040", true, fileArg));
      }
      if (!userFile.isFile())
      {
        throw new InvalidEnvironmentException(s_msgBundle.getMessage("0041", true, fileArg));
      }

      remoteShellFileName = fileName;

      // The property is set only after name, existence and regular-file checks all pass. A failing
      // check leaves it unchanged.
      System.setProperty(SRVM_PROPERTY_REMOTESHELL, val);
    }

    /**
     * Get value of the ORACLE_SRVM_REMOTECOPY environment variable specified
     * by user.
     */
    val = VerificationUtil.getConfiguredValue(ORACLE_SRVM_REMOTECOPY, true);
    if (val != null && val.trim().length() != 0)
    {
      String[] fileArg = { val };

      // create file object from user input
      File userFile = new File(val);

      /**
       * We got a non-null user specified remote copy command
       */
      String fileName = userFile.getName();
      if (Trace.isLevelEnabled(5))
      {
        Trace.out("User specified remote copy command=" + val);
      }
      // Same rule as the shell: the last component must be exactly "scp" or "rcp".
      if ((!fileName.equals("scp")) && (!fileName.equals("rcp")))
      {
        throw new InvalidEnvironmentException((MessageBundle.getMessageBundle("Prkc")).getMessage("1043", false, fileArg));
      }
      if (!userFile.exists())
      {
        throw new InvalidEnvironmentException(s_msgBundle.getMessage("0042", true, fileArg));
      }
      if (!userFile.isFile())
      {
        throw new InvalidEnvironmentException(s_msgBundle.getMessage("0051", true, fileArg));
      }

      remoteCopyFileName = fileName;

      System.setProperty(SRVM_PROPERTY_REMOTECOPY, val);
    }

    // Check whether only SSH is to be used for remote operations
    boolean bSshonly = false;

    try
    {
      ParamManager pm = ParamManager.getInstance();

      // An uninitialised ParamManager is treated as no sshonly flag.
      bSshonly = pm.checkArgSshonly();
    }
    catch (UninitializedParamManagerException e)
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out(e);
      }
    }

    // remoteShellFileName can only be null, "ssh" or "rsh" here. The branch runs unless the user
    // chose rsh, and in that case the copy command is left alone as well.
    if (bSshonly)
    {
      //If specified remote shell for user is !=ssh, leave him alone, don't set sys props.
      if ((remoteShellFileName == null) || (remoteShellFileName != null && remoteShellFileName.equalsIgnoreCase("ssh")))
      {
        // Remote shell not set as SSH, so set default location for
        // it if not already set

        if (remoteShellFileName == null)
        {
          // Replaces only the shell property. A shell the user set to ssh is kept.
          String sshLoc = VDMUtil.getDefaultSsh();

          System.setProperty(SRVM_PROPERTY_REMOTESHELL, sshLoc);

          if (Trace.isLevelEnabled(5))
          {
            Trace.out("==== SSH Location set as :" + sshLoc);
          }
        }

        // If we don't already have SCP configured as remote copy,
        // choose default SCP location for remote copy

        if (remoteCopyFileName == null || (!remoteCopyFileName.equalsIgnoreCase("scp")))
        {
          // A user-specified rcp is overwritten with the default scp in sshonly mode. A
          // user-specified scp is kept.
          String scpLoc = VDMUtil.getDefaultScp();

          System.setProperty(SRVM_PROPERTY_REMOTECOPY, scpLoc);
          if (Trace.isLevelEnabled(5))
          {
            Trace.out("==== SCP Location set as :" + scpLoc);
          }
        }
      }
      else
      {
        if (Trace.isLevelEnabled(5))
        {
          Trace.out("==== Ignored sshonly flag since the specified remote shell was not SSH");
        }
      }
    }
  }

  /**
   * Returns the group whose group id is
   * the current process group id.
   *
   * @return group
   * @throws InvalidEnvironmentException
   */
  public static String getCurrentGroup()
    throws InvalidEnvironmentException
  {
    NativeSystem nativeSys = (new SystemFactory()).CreateSystem();
    String curGrp = null;
    try
    {
      curGrp = nativeSys.getEffectiveGroup();
      return curGrp;
    }
    catch (NativeException ne2)
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out("getEffectiveGroup failed!");
      }
      if (Trace.isLevelEnabled(5))
      {
        Trace.out(ne2);
      }
      throw new InvalidEnvironmentException(s_msgBundle.getMessage("9035", false));
    }
  }

  /**
   * Evaluate whether the passed condition is
   * true or false on this platform.
   *
   * @param condition condition to evaluate
   * @return boolean true if condition is true, else false
   */
  public static boolean evaluateCondition(String condition)
  {
    //Based on platform, if the condition
    //is true, return true, else return false
    if (condition != null)
    {
      // Conditions match ignoring case. A null or unknown condition falls through to the trace
      // below and gives false.
      if (condition.equalsIgnoreCase("HACMP"))
      {
        if (isHACMPConfigured())
        {
          return true;
        }
        else
        {
          return false;
        }
      }
      else if (condition.toLowerCase().startsWith("hacmp_"))
      {
        String requiredVersion = condition.substring("HACMP_".length());

        //Convert all the underscores to dots, so we'll get something like 5.3.0.0
        requiredVersion = requiredVersion.replaceAll("_", ".");

        if (isHACMP(requiredVersion))
        {
          return true;
        }
        else
        {
          return false;
        }
      }
      else if (condition.equalsIgnoreCase("GPFS"))
      {
        if (isGPFSConfigured())
        {
          return true;
        }
        else
        {
          return false;
        }
      }
    }

    //if reached here, then condition is unhandled!
    if (Trace.isLevelEnabled(5))
    {
      Trace.out("ERROR with CONDITION handling: '" + condition + "' is NOT handled" +
                " by evaluateCondition() SOSD.");
    }
    return false;
  }

  /**
   * Get the PreReq XML Path.
   *
   * @return String This will return the CV_PREREQ_XML variable value.
   */
  public static String getPreReqXmlPath() throws XmlFilePathException
  {
    String xmlFile = VerificationUtil.getEnv("CV_PREREQ_XML");
    if (xmlFile == null)
    {
      // The environment wins over the system property. When neither is set this returns null
      // rather than throwing.
      xmlFile = System.getProperty("CV_PREREQ_XML");
    }
    return xmlFile;
  }

  /**
   * Get the Component Software Config XML Path.
   *
   * @return String This will return the comp software config XML path.
   * @throws XmlFilePathException Thrown if the environment variable could not be found.
   */
  public static String getCompSoftwareConfigXmlPath()
    throws XmlFilePathException
  {
    String xmlFile = VerificationUtil.getEnv("CV_SOFTWARE_XML");

    if (xmlFile == null)
    {
      xmlFile = System.getProperty("CV_SOFTWARE_XML");
    }

    if (xmlFile == null)
    {
      // Unlike getPreReqXmlPath, a missing location is an error here.
      throw new XmlFilePathException("Unable to find the location for comp" +
                                     " software config xml file." +
                                     LINE_SEPARATOR +
                                     "Set CV_SOFTWARE_XML environment variable " +
                                     "to the correct location.");
    }

    if (Trace.isLevelEnabled(5))
    {
      Trace.out("software distribution config xml file is: '" +
                xmlFile + "'");
    }

    return xmlFile;
  }

  /**
   * Get the path to the OS Version Compatibilities XML file used by USM
   *
   * @return String path to the OS Version Compatibilities XML file.
   */
  public static String getOSVersionCompatXmlPath() {
    // First look to CV_OSVERCOMPAT_XML env or java prop var
    String xmlFile = VerificationUtil.getEnv("CV_OSVERCOMPAT_XML");
    if (xmlFile == null) {
       xmlFile = System.getProperty("CV_OSVERCOMPAT_XML");
    }

    // Otherwise build the path using the OS file separator
    if (xmlFile == null) {
       String cvhome = VerificationUtil.getCVHome();
       // getCVHome is joined directly to "cv", so it must end with a separator. For example
       // "/opt/grid/" gives "/opt/grid/cv/cvdata/usm_oscompat.xml".
       xmlFile = cvhome + "cv" + FILE_SEPARATOR + "cvdata" + FILE_SEPARATOR + OS_VER_COMPAT_XML_FILENAME;
    }

    if (Trace.isLevelEnabled(1)) {
          Trace.out("====  File listing supported OS versions for USM: " +  xmlFile);
    }
    return xmlFile;
  }

  /**
   * Return the variable value specified as the name.
   *
   * @param name the name/description of the variable whose value
   * is desired.
   * @return String the variable value.
   */
  public static String getVariableValue(String name)
  {
    String returnValue = null;
    if ("SHELL".equalsIgnoreCase(name))
    {
      String shellPath = VerificationUtil.getEnv("SHELL");
      // The last path component is upper-cased, for example "/usr/bin/ksh" gives "KSH". An unset
      // SHELL, or a name other than the three handled, returns null.
      if (shellPath != null)
      {
        String[] shellPathArr = shellPath.split(File.separator);
        returnValue = shellPathArr[shellPathArr.length - 1].toUpperCase();
      }
    }
    else if ("PROCESSOR_NAME".equalsIgnoreCase(name))
    {
      returnValue = getProcessorName();
    }
    else if ("KERNEL_RELEASE".equalsIgnoreCase(name))
    {
      returnValue = getKernelRelease();
    }
    return returnValue;
  }

  /**
   * Return the kernel release
   *
   * @return The kernel release
   */
  public static String getKernelRelease()
  {
    String osReleaseCmd = "/usr/bin/oslevel";
    String[] cmd = new String[3];
    cmd[0] = "/bin/sh";
    cmd[1] = "-c";
    cmd[2] = osReleaseCmd;
    RuntimeExec runtimeExec = new RuntimeExec(cmd, null, null);
    runtimeExec.runCommand();
    String[] error = runtimeExec.getError();
    String[] output = runtimeExec.getOutput();
    // A non-zero exit is only traced. If output exists, its first line is still returned below.
    if (runtimeExec.getExitValue() != 0)
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out("Non-zero exit status for cmd: " + cmd[0]);
        if (output == null || (null != output && output.length == 0))
        {
        }
        else
        {
          for (int j = 0; j < output.length; j++)
          {
            Trace.out(output[j]);
          }
        }
        if (error == null || (null != error && error.length == 0))
        {
        }
        else
        {
          for (int j = 0; j < error.length; j++)
          {
            Trace.out(error[j]);
          }
        }
      }
    }

    // Null output, no lines, or an empty first line all give null.
    if (output == null || (null != output && output.length == 0) || (null == output[0] || 0 == output[0].length()))
    {

      if (Trace.isLevelEnabled(5))
      {
        Trace.out("Command output is empty");
        Trace.out("Could not retrieve kernel release");
      }
      return null;
    }
    else
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out("The command output is: '" + output[0] + "'");
      }
      return output[0];
    }
  }

  /**
   * Return the processor information
   *
   * @return Processor information string
   */
  private static String getProcessorName()
  {
    // The returned name is always "smp".
    String processorName = "smp";
    getKernelRelease();
    return processorName;
  }

  /**
   * Find out if the GPFS support is installed
   * on this node. If yes, return true, else return false.
   *
   * @return boolean true if GPFS is installed, false otherwise
   */
  public static boolean isGPFSConfigured()
  {
    String[] cmd = new String[1];
    cmd[0] = "/usr/lpp/mmfs/bin/tsstatus";
    File f = new File(cmd[0]);

    // True needs all three: the binary exists, it exits 0, and it prints at least one line.
    if ( !f.exists() )
    {
      if (Trace.isLevelEnabled(1))
      {
        Trace.out("==== File /usr/lpp/mmfs/bin/tsstatus NOT PRESENT");
      }

      return false;
    }

    RuntimeExec runtimeExec = new RuntimeExec(cmd, null, null);

    runtimeExec.runCommand();

    if (Trace.isLevelEnabled(1))
    {
      Trace.out("==== exit status for cmd= " + runtimeExec.getExitValue());
    }

    if (runtimeExec.getExitValue() != 0)
    {
      if (Trace.isLevelEnabled(1))
      {
        Trace.out("==== Non-zero exit status for cmd: " + cmd[0]);
      }

      return false;
    }

    String[] output = runtimeExec.getOutput();
    String[] error = runtimeExec.getError();
    // Empty stdout counts as not configured even with a zero exit. Only the first error line is
    // traced.
    if (output.length == 0)
    {
      if (Trace.isLevelEnabled(1))
      {
        Trace.out(cmd[0] + " result is empty");
      }
      if (error.length != 0)
      {
        if (Trace.isLevelEnabled(1))
        {
          Trace.out("==== error> " + error[0]);
        }
      }

      return false;
    }
    else
    {
      if (Trace.isLevelEnabled(1))
      {
        Trace.out("==== output> " + output[0]);
      }

      return true;
    }
  }

  /**
   * Returns the Oracle Inventory Group by parsing
   * the Inventory Configuration File on this platform.
   *
   * @return Oracle Inventory Group, or null if it cannot be determined
   */
  public static String getOraInventoryGroup()
  {
    String invCfgFilePtr = getInventoryConfigFilePointer();
    Trace.out("Inventory Config File's name is:'" + invCfgFilePtr + "'");
    // Check if the inventory config file exists
    File configFile = new File(invCfgFilePtr);
    if (!configFile.exists())
    {
      Trace.out("Inventory Config File '" + invCfgFilePtr + "'" +
                " doesn't exist");
      // Unlike getInventoryFileLocation, this never throws for these cases. It prints an error and
      // returns null.
      ReportUtil.printError(s_msgBundle.getMessage("4025", true,
                                                   new String[] { invCfgFilePtr }));
      return null;
    }

    FileInputStream fis = null;

    try
    {
      /**
       * Parse the inventory config file and find out the inventory group
       */
      fis = new FileInputStream(configFile.getAbsolutePath());
      Properties props = new Properties();
      props.load(fis);

      Enumeration e = props.propertyNames();
      String propName = null;
      String propValue = null;
      while (e.hasMoreElements())
      {
        propName = (String) e.nextElement();
        propValue = props.getProperty(propName);
        // Same lookup rule as inventory_loc: trimmed, case-insensitive key, first match returned.
        if (propName.trim().equalsIgnoreCase(INVENTORY_GROUP_PROPERTY))
        {
          Trace.out("Oracle Inventory Group is-->" + propValue);
          return propValue;
        }
      }
    }
    catch (IOException e)
    {
      Trace.out(e);
      // After an IOException control falls through, so message 4027 is printed as well as 4026.
      ReportUtil.printError(s_msgBundle.getMessage("4026", false,
                                                   new String[] { invCfgFilePtr }));
    }
    finally
    {
      if (fis != null)
      {
        try
        {
          fis.close();
        }
        catch (IOException e)
        {
          Trace.out(e);
        }
      }
    }
    ReportUtil.printError(s_msgBundle.getMessage("4027", false,
                                                 new String[] { INVENTORY_GROUP_PROPERTY,
      invCfgFilePtr }));
    return null;
  }

  /**
   * Returns the default discovery device location on this platform
   *
   * @return default disk strings
   */
  public String[] getDefaultDiscoveryDevice()
  {
    // A fresh array each call, so a caller may change it without affecting later calls.
    String[] defaultDisks = new String[1];
    defaultDisks[0] = DEFAULT_ASM_DISKS;
    return defaultDisks;
  }

  /**
   * Determines if this path has a wild card character anywhere
   */
  public boolean containsWildCard(String path)
  {
    // Only "*" counts as a wildcard, not "?". A null path throws.
    return path.contains(WILD_CARD_CHARACTER);
  }

  /**
   * Find out if HACMP is configured
   * on this node. If yes, return true, else return false.
   *
   * @return boolean true if HACMP is configured, false otherwise
   */
  public static boolean isHACMPConfigured()
  {
    String[] cmd = new String[1];
    cmd[0] = "/usr/sbin/cluster/utilities/cldomain";
    File f = new File(cmd[0]);

    // Same three-part rule as isGPFSConfigured: binary present, exit 0, at least one output line.
    if ( !f.exists() )
    {
      if (Trace.isLevelEnabled(1))
      {
        Trace.out("==== File /usr/sbin/cluster/utilities/cldomain NOT PRESENT");
      }

      return false;
    }

    RuntimeExec runtimeExec = new RuntimeExec(cmd, null, null);

    runtimeExec.runCommand();

    if (Trace.isLevelEnabled(1))
    {
      Trace.out("==== exit status for cmd= " + runtimeExec.getExitValue());
    }

    if (runtimeExec.getExitValue() != 0)
    {
      if (Trace.isLevelEnabled(1))
      {
        Trace.out("==== Non-zero exit status for cmd: " + cmd[0]);
      }

      return false;
    }

    String[] output = runtimeExec.getOutput();
    String[] error = runtimeExec.getError();
    if (output.length == 0)
    {

      if (Trace.isLevelEnabled(1))
      {
        Trace.out(cmd[0] + " result is empty");
      }

      if (error.length != 0)
      {
        if (Trace.isLevelEnabled(1))
        {
          Trace.out("==== error> " + error[0]);
        }
      }
      return false;
    }
    else
    {
      if (Trace.isLevelEnabled(1))
      {
        Trace.out("==== output " + output[0]);
      }

      return true;
    }
  }

  /**
   * Checks for the installed HACMP version, and returns
   * true if the installed version starts with the version
   * provided as parameter.
   *
   * @return boolean true if HACMP version matches
   */
  static boolean isHACMP(String version)
  {
    // Prints only the second column (the level) of lslpp lines that mention cluster.es.server.rte.
    String cmd = "lslpp -L | grep cluster.es.server.rte | awk '{print $2}'";

    NativeSystem nativeSystem = (new SystemFactory()).CreateSystem();
    NativeResult result = new NativeResult();
    nativeSystem.runRemoteExecCmd(cmd, null, null, result);
    if (result.getStatus())
    {
      String[] res = result.getResultString();
      if (res != null && res.length > 0)
      {
        return (VerificationUtil.strArr2List(res, "").trim().startsWith(version));
      }
      else
      {
        Trace.out("runCmd failed to return successful status");
      }
    }
    return false;
  }

  /**
   * Return the List Command to list all files in
   * a path
   *
   * @return ListCommand ls -dc1
   */
  public String getFileListCommand()
  {
    // Ends in a space so the caller can append the path. -1 lists one name per line and -d lists
    // directories themselves rather than their contents.
    return LS_C1_COMMAND;
  }

  /**
   * Convert the output of the executed file list command
   * to a list.
   *
   * @return List List of files
   */
  public List<String> parseFileListOutput(String cmdOut[])
  {
    // Arrays.asList returns a fixed-size view backed by cmdOut. Writes go through to the array,
    // and add or remove throw.
    List<String> fList = Arrays.asList(cmdOut);
    if (Trace.isLevelEnabled(5))
    {
      Trace.out("Size of parsed output list is = " + fList.size());
      for (int i = 0; i < fList.size(); i++)
      {
        Trace.out("Output " + i + " : " + fList.get(i));
      }
    }
    return fList;
  }

  /**
   * Get the name of the USM driver script
   * for this platform
   */
  public String getUSMDriverScript()
  {
    return USM_DRIVER_SCRIPT;
  }


  /**
   * Get the USM Device owner
   */
  public String getUSMDeviceOwner()
  {
    return STR_USMDEV_OWNER;
  }

  /**
   * Get the USM Device Default Perms
   */
  public String getDefaultUSMDevPerms()
  {
    return STR_USMDEV_PERMS;
  }

  private static String m_supportedOSName = "AIX";
  private static String[] m_supportedArchs = {"powerpc","ppc64"};
  private static final String ARCH_COMMAND = "/bin/uname -p";

  public static boolean checkPlatform(String osname, String osarch)
  {
    // Check for "*" or "?" and separate out the regular expressions
    //assign the default value to the match
    boolean match = false;
    for (String arch : m_supportedArchs)
    {
        // Only "*" and "?" get regex meaning. "*" becomes ".*" and "?" becomes ".?", which matches
        // zero or one character. For example "ppc*" would become "ppc.*" and match "ppc64". The
        // current entries contain neither, so each must equal osarch exactly.
        String archRegEx = arch.replaceAll("\\*", ".*");
        archRegEx = archRegEx.replaceAll("\\?", ".?");
        // Pattern.matches must match the whole of osarch, not a substring. The loop does not
        // break, and once match is true it stays true.
        if (Pattern.matches(archRegEx, osarch))
        {
            match = true;
        }
    }
    if (Trace.isLevelEnabled(5))
    {
      Trace.out("Match = " + match);
    }
    // Both names are upper-cased, so "aix" and "AIX" compare equal. A null osname throws here.
    if (osname.toUpperCase().equals(m_supportedOSName.toUpperCase()) && match)
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out("Return value = true");
      }
      return true;
    }
    else
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out("Return value = false");
      }
      return false;
    }
  }

  public static boolean checkPlatformOS(String osname)
  {
    // Same case-insensitive comparison as checkPlatform, without any architecture check.
    if (osname.toUpperCase().equals(m_supportedOSName.toUpperCase()))
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out("Return value = true");
      }
      return true;
    }
    else
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out("Return value = false");
      }
      return false;
    }
  }

  /**
   * Get the Supported OS String.
   *
   * @return String Supported OS Text String.
   */
  public static String getSupportedOS()
  {
    return (m_supportedOSName);
  }

  public static String getSupportedArch() {
    // Gives text such as "[powerpc, ppc64]".
    return Arrays.toString(m_supportedArchs);
  }

  public static String getCurrentOS() {
    return System.getProperty("os.name");
  }

  public static String getCurrentArch() {
   String arch = null;
   NativeSystem nativeSystem = (new SystemFactory()).CreateSystem();
   NativeResult result = new NativeResult();
   // Lines of uname -p output are joined with no separator and trimmed. A failed command or no
   // output returns null.
   nativeSystem.runRemoteExecCmd(ARCH_COMMAND, null, null, result);
   if (result.getStatus()) {
      String[] res = result.getResultString();
      if (res != null && res.length > 0) {
        arch = VerificationUtil.strArr2List(res, "").trim();
      } else {
        Trace.out("runCmd failed to return successful status");
      }
   } else {
     Trace.out("runCmd failed to return successful status");
   }
   return arch;
  }

  /**
   * Change the permission of file or directory
   *
   */
  public static void setFileDirPerm(String permStr, String fileDir)
  {
    // Runtime.exec(String) splits the command on whitespace, so a permission or path containing
    // spaces becomes separate arguments.
    String cmdToRun = "chmod " + permStr + " " + fileDir;
    try
    {
      Runtime rt = Runtime.getRuntime();
      Process proc = rt.exec(cmdToRun); //run command on machine and wait for them
      // The chmod exit status is not examined. Exceptions are only traced, so the caller gets no
      // result either way.
      proc.waitFor();
      return;
    }
    catch (IOException e)
    {
      Trace.out(e);
    }
    catch (InterruptedException e)
    {
      Trace.out(e);
    }
  } //set file or directory permission

  /**
   * Returns the value configured for the time stamp
   * offset limit between cluster nodes.
   * Defaulted to one second (1000ms).
   */
  public static float getCTSSOffsetLimit()
  {
    // Milliseconds, so 1000 is one second.
    return 1000f;
  }

  /**
   * Returns the path to the crs_home location obtained
   * from the local OLR config file.
   */
  public static String getHAHomeWithException()
    throws HAHomeNotFoundException
  {
    String haHome = null;
    NativeSystem nativeSys = (new SystemFactory()).CreateSystem();
    // The OLR location is looked up for "localnode" rather than a resolved node name.
    String olrFileName = nativeSys.getOLRConfigLocation("localnode", new Version());
    if (Trace.isLevelEnabled(5))
    {
      Trace.out("olrFileName=" + olrFileName);
    }

    File cnfgFile = new File(olrFileName);
    if (!cnfgFile.exists())
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out(olrFileName + " does not exist");
      }
      throw new HAHomeNotFoundException(s_msgBundle.getMessage("9406", false, new Object[] { olrFileName }));
    }

    if (Trace.isLevelEnabled(5))
    {
      Trace.out("configFile=" + cnfgFile.getAbsolutePath());
    }

    /**
     * Get the CRS_HOME value stored in the OLR config file
     */
    try
    {
      // The value read is returned as is. Only file errors become HAHomeNotFoundException.
      String olrCrsHomePropertyValue = Utils.getPropertyValue(cnfgFile.getAbsolutePath(), "crs_home", true);
      if (Trace.isLevelEnabled(5))
      {
        Trace.out("crs_home=" + olrCrsHomePropertyValue);
      }
      return olrCrsHomePropertyValue;
    }
    catch (FileNotFoundException fnfe)
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out("FileNotFoundException is caught:" + fnfe.getMessage());
      }
      throw new HAHomeNotFoundException(fnfe.getMessage());
    }
    catch (IOException ie)
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out("IO Exception is caught");
      }
      throw new HAHomeNotFoundException(ie.getMessage());
    }
  }

  /**
   * Get the user's login shell.
   *
   * @return String - user's login shell if successful. WIll return null otherwise
   */
  public static String getLoginShell()
  {
    String user = System.getProperty("user.name");
    String[] output = null;
    String[] error = null;

    String[] cmd = new String[3];
    cmd[0] = "/bin/sh";
    cmd[1] = "-c";
    // Local /etc/passwd is read before the NIS map, and awk exits at the first entry whose field 1
    // equals the user. A local entry therefore wins, and field 7 is the login shell. The user name
    // is placed inside a double-quoted awk string.
    cmd[2] = "(/bin/cat /etc/passwd;/usr/bin/ypcat passwd)|/bin/awk -F: '{if ($1==\"" + user + "\") {print $7;exit 0;} }'";
    Trace.out("cmd[2] is: " + cmd[2]);

    RuntimeExec runtimeExec = new RuntimeExec(cmd, null, null);
    runtimeExec.runCommand();
    error = runtimeExec.getError();
    output = runtimeExec.getOutput();

    // A pipeline's exit status is that of its last command, awk. A missing or failing ypcat
    // therefore does not make this non-zero.
    if (runtimeExec.getExitValue() == 0 && null != output && output.length != 0)
    {
      Trace.out("Login shell for user '" + user + "' is: " + output[0]);
      return output[0];
    }
    else
    {
      //could not get the login shell
      if (runtimeExec.getExitValue() != 0)
      {
        Trace.out("Received non-zero exit status");
      }

      if (output == null)
      {
        Trace.out("output is NULL");
      }
      else if (output.length == 0)
      {
        Trace.out("output is empty");
      }
      else
      {
        for (int j = 0; j < output.length; j++)
        {
          Trace.out(output[j]);
        }
      }

      if (error != null && error.length != 0)
      {
        for (int j = 0; j < error.length; j++)
        {
          Trace.out(error[j]);
        }
      }
      return null;
    }
  }

  /**
   * If this OS supports UDEV.
   *
   * @return boolean true or false corresponding
   *         to the fact if UDEV is supported or not.
   */
  public static boolean isUDEVSupported()
  {
    // Matches any os.name beginning with "linux", ignoring case.
    if (getCurrentOS().toLowerCase().startsWith("linux"))
    {
      Trace.out("UDEV supported on this OS");
      return true;
    }
    return false;
  }


  /**
   * Returns the CRS Home on the given node, looking over the OLR
   * configuration file, or the inventory if no OLR configuration
   * file exists.
   *
   * @param String node
   * @param Result result
   * @return the CRS Home directory on this node
   */
  public static String getCRSHome(String node, Result result)
  {
    ErrorDescription errDesc = null;

    /**
     * Get the central inventory file's location. This is required to
     * instantiate the OUIData object.
     */
    String inventoryFile = null;
    OUIData ouid = null;
    // getInventoryFileLocation is an instance method, so an instance is needed even from this
    // static context.
    sVerificationUtil sVerUtil = new sVerificationUtil();

    try
    {
      inventoryFile = sVerUtil.getInventoryFileLocation();
      ouid = OUIData.getInstance(inventoryFile);
    }
    catch (InvalidOUIInventoryDataException e)
    {
      errDesc = new ErrorDescription(e.getMessage());
      result.addErrorDescription(errDesc);
      result.setStatus(2);
      ReportUtil.printError(e.getMessage());
      Trace.out(e);
      return null;
    }

    // Status 2 here comes with no error description, unlike the exception path above.
    if (ouid == null)
    {
      Trace.out("sVerificationUtil::getCRSHome(node, result): ERROR instantiating the OUIData object");
      result.setStatus(2);
      return null;
    }

    NativeSystem nativeSys = (new SystemFactory()).CreateSystem();
    String olrFileName = nativeSys.getOLRConfigLocation(node, new Version());
    boolean fileExist = false;
    if (Trace.isLevelEnabled(5))
    {
      Trace.out("sVerificationUtil::olrFileName=" + olrFileName);
    }


    try
    {
      // A RemoteDirException only gets traced. fileExist stays false, so the inventory fallback
      // below is taken.
      fileExist = nativeSys.pathExists(node, olrFileName, 2);
    }
    catch (RemoteDirException rde)
    {
      Trace.out(rde.getMessage());
    }

    if (!fileExist)
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out(olrFileName + " does not exist, Hence considering pre-TB" +
                  " returning CRS Home of Local Node.");
      }
      // Without an OLR file the CRS home comes from the local inventory, whatever node was asked
      // for, and still counts as status 1.
      result.setStatus(SUC);
      return ouid.getCRSHomeLocation();
    }

    /**
     * Check on which node is the CRS installed
     */
    if (ouid.isCRSInstalledOnNode(node) == true)
    {
      Trace.out("sVerificationUtil::CRS found installed  on node: " +
                node);

      /**
       * Get the CRS_HOME property from the OLR config file.
       */
      String olrCrsHome = null;
      olrCrsHome = getOLRPropertyValue(node, "crs_home",
                                       result, true);
      // Status 1 for a value accepted by isStringGood, 2 otherwise. The value is returned either
      // way.
      if (VerificationUtil.isStringGood(olrCrsHome))
      {
        result.setStatus(SUC);
      }
      else
      {
        result.setStatus(2);
      }
      return olrCrsHome;
    }
    else
    {
      Trace.out("sVerificationUtil::CRS wasn't found installed  on node: " +
                node);
      errDesc = new ErrorDescription(s_msgBundle.getMessage("7593", false,
                                                            new String[] { node }));
      // Cannot proceed.
      result.addErrorDescription(errDesc);
      result.setStatus(2);
      return null;
    }
  }


  /**
   * Returns the OLR property value.
   *
   * @param String node
   * @param String propertyName
   * @param ignoreCase
   * @return String value from OLR
   */
  public static String getOLRPropertyValue(String nodeName,
                                           String propertyName,
                                           Result result,
                                           boolean ignoreCase)
  {
    String node = null;
    // "localnode" is resolved to the real node name first. Both the OLR location and the name of
    // the local copy in getPropertyValue are built from it.
    if ("localnode".equalsIgnoreCase(nodeName))
    {
      try
      {
        node = VerificationUtil.getLocalNodename();
      }
      catch (NodelistNotFoundException nlnfe)
      {
        result.addErrorDescription(new ErrorDescription(nlnfe.getMessage()));
        result.setStatus(2);
        return null;
      }
    }
    else
    {
      node = nodeName;
    }

    /**
     * Get the OLR config file's full path
     */
    NativeSystem nativeSys = (new SystemFactory()).CreateSystem();
    String olrFileName = nativeSys.getOLRConfigLocation(node, new Version());
    boolean fileExist = false;

    /**
     * Make sure the OLR config file exists
     */
    try
    {
      fileExist = nativeSys.pathExists(node, olrFileName, 2);
    }
    catch (RemoteDirException rde)
    {
      Trace.out(rde.getMessage());
      result.addErrorDescription(new ErrorDescription(rde.getMessage()));
      result.setStatus(2);
      return null;
    }

    if (!fileExist)
    {
      String errMsg = s_msgBundle.getMessage("5311", true, new String[] { olrFileName, node });
      result.addErrorDescription(new ErrorDescription(errMsg));
      result.setStatus(2);
      return null;
    }

    /**
     * Get the requested property's name and value from the OLR config file.
     */
    String olrPropertyValue = getPropertyValue(node, olrFileName, propertyName, result, ignoreCase);

    if (Trace.isLevelEnabled(5))
    {
      Trace.out(propertyName + "=" + olrPropertyValue);
    }

    // Status becomes 1 only when no step has set 2 and the value passes isStringGood. Otherwise
    // the status is left as getPropertyValue set it.
    if (result.getStatus() != 2)
    {
      if (VerificationUtil.isStringGood(olrPropertyValue))
      {
        result.setStatus(SUC);
      }
    }

    return olrPropertyValue;
  }

  /**
   * Return the property's value found in the configuration file on the
   * given node. The file is copied to the local node and read there.
   *
   * @param String node
   * @param String cnfgFilePath
   * @param String propName
   * @param boolean ignoreCase true 'case insensitive' otherwise false
   * @return String the property value, or null on failure
   */
  public static String getPropertyValue(String nodeName,
                                        String cnfgFilePath,
                                        String propName,
                                        Result result,
                                        boolean ignoreCase)
  {
    ErrorDescription errDesc = null;
    String propValue = null;
    NativeSystem nativeSys = (new SystemFactory()).CreateSystem();
    String destinationFullPath = null;
    // A null or blank path, property name or node gives status 2 without adding any error
    // description.
    if (cnfgFilePath == null || cnfgFilePath.trim().length() == 0 || propName == null ||
        propName.trim().length() == 0 || nodeName == null || nodeName.trim().length() == 0)
    {
      result.setStatus(2);
      return null;
    }

    // If there is no separator, lastIndexOf is -1 and the whole path is kept. For example
    // "/etc/oracle/olr.loc" gives "olr.loc", and the local copy for node "n1" becomes getDestLoc()
    // + "n1.olr.loc". The node prefix keeps copies from different nodes apart.
    String shortFileName = cnfgFilePath.substring(cnfgFilePath.lastIndexOf(File.separator) + 1);
    /** Identify the location path on local node */
    destinationFullPath = VerificationUtil.getDestLoc() + nodeName + "." + shortFileName;
    /** Creating an empty file on local node */
    File localCnfgFileCopy = new File(destinationFullPath);
    try
    {
      // createNewFile returns false, not an error, when the file already exists. A copy left by an
      // earlier call is then reused as the target.
      localCnfgFileCopy.createNewFile();
    }
    catch (Exception e)
    {
      Trace.out("Error creating file" + destinationFullPath);
      Trace.out(e.getMessage());
      errDesc = new ErrorDescription(s_msgBundle.getMessage("7706", false,
                                                            new String[] { destinationFullPath }));
      result.addErrorDescription(errDesc);
      result.setStatus(2);
      return null;
    }

    /** Copy specified node cnfgFile on local node */
    boolean copied = nativeSys.copyFile(nodeName,
                       cnfgFilePath,
                       "localnode",
                       destinationFullPath);

    // A failed copy or a missing local copy is reported with message 5311 and status 2, so an
    // empty or stale local file is never read.
    if (!copied || !localCnfgFileCopy.exists())
    {
      if (Trace.isLevelEnabled(5))
      {
        Trace.out(destinationFullPath + " does not exist");
      }
      errDesc = new ErrorDescription(s_msgBundle.getMessage("5311", false,
                                                            new String[] { destinationFullPath, nodeName }));
      result.addErrorDescription(errDesc);
      result.setStatus(2);
      return null;
    }

    /** Read the property from the local copy */
    try
    {
      propValue = Utils.getPropertyValue(localCnfgFileCopy.getAbsolutePath(), propName, ignoreCase);
    }
    catch (FileNotFoundException e)
    {
      errDesc = new ErrorDescription(s_msgBundle.getMessage("5311", false,
                                                            new String[] { localCnfgFileCopy.getAbsolutePath(), nodeName }));
      result.addErrorDescription(errDesc);
      result.setStatus(2);
      ReportUtil.printError(e.getMessage());
      Trace.out(e);
      return null;
    }
    catch (IOException e)
    {
      errDesc = new ErrorDescription(e.getMessage());
      result.addErrorDescription(errDesc);
      ReportUtil.printError(e.getMessage());
      Trace.out(e);
      result.setStatus(2);
      return null;
    }

    // Only this success path removes the local copy. Every earlier return leaves it on disk.
    nativeSys.removeFile("localnode", localCnfgFileCopy.getAbsolutePath());
    return propValue;
  }

  /**
   * Returns the TZ File Location
   */
  public static String getTZFileLoc()
  {
    return TZ_FILE_LOC;
  }

  /**
   * CSSD File Location
   */
  public static String getCSSDFileLoc()
  {
    return CSSDPATH;
  }

  /**
   * This method return LD_LIBRARY_PATH strings
   */
  public static String[] getLdLibraryStrings()
  {
    String[] ldLibArray = {"LD_LIBRARY_PATH="};
    return ldLibArray;
  }

  /**
   * Not supported on UNIX
   */
  public static boolean isAutoMountEnabled(String node)
  {
    // Always false on this platform.
    Trace.out("NOT SUPPORTED ON UNIX!");
    return false;
  }

  /**
   * Not supported on UNIX
   */
  public static DiskInfoResultSet getDiskInfoForPath(String[] nodeList, String path)
  throws InvalidPathException
  {
    Trace.out("NOT SUPPORTED ON UNIX!");
    return null;
  }

  /**
   * Path of command to check if DISPLAY is set
   */
  private static final String XDPYINFO_COMMAND_X11R6 = "/usr/bin/X11/xdpyinfo";

  /**
   * Check if display is set correctly using the default xdpyinfo location.
   *
   * @return true if DISPLAY variable is set properly. Else false
   */
  public static boolean isDisplayEnabled()
  {
    return isDisplayEnabled(XDPYINFO_COMMAND_X11R6);
  }

  /**
   * Check if display is set correctly. This checks for the display using the
   * xdpyinfo command.
   *
   * @param displayCheckCommand The command used to verify if the DISPLAY
   *          variable is set.
   * @return true if DISPLAY variable is set properly. Else false.
   */
  private static boolean isDisplayEnabled(String displayCheckCommand)
  {
    NativeSystem nativeSystem = (new SystemFactory()).CreateSystem();
    NativeResult result = new NativeResult();
    nativeSystem.runRemoteExecCmd(displayCheckCommand, null, null, result);

    // True as soon as the command succeeds and prints any line. The content is not inspected.
    if (result.getStatus())
    {
      String[] res = result.getResultString();
      if (res != null && res.length > 0)
      {
        return true;
      }
      else
      {
        Trace.out("DISPLAY variable is not set properly");
        return false;
      }
    }
    else
    {
      Trace.out("DISPLAY variable is not set properly");
      return false;
    }
  }

  /**
   * Get the primary group name of the root user on the local system.
   * @return the group of root, or null if the command fails
   */

  static String getLocalRootGroup()
  {
    String cmd = "/bin/id root";
    Runtime r = Runtime.getRuntime();
    StringBuffer sb = new StringBuffer();
    try
    {
      Process p = r.exec(cmd);
      InputStream is = p.getInputStream();
      int c;
      // Reads stdout one byte at a time to end of stream. Each byte is cast straight to a char, so
      // only single-byte characters come through unchanged.
      while ((c = is.read()) != -1)
      {
        sb.append((char) c);
      }
      // Destroying the process closes its streams.
      p.destroy();
    }
    catch (IOException e)
    {
      Trace.out(e.getMessage());
      return null;
    }

    // output is of the form
    // uid=0(root) gid=0(system) groups=2(bin) ...

    String s = sb.toString();
    // The output of /bin/id has the form "uid=0(root) gid=0(system) groups=2(bin) ...". Token 1
    // after splitting on single spaces is "gid=0(system)". The text between its first "(" and
    // first ")" gives "system". With fewer than two tokens the array access throws, and a token
    // without parentheses makes substring throw.
    String gidField = s.split(" ")[1];
    return gidField.substring(gidField.indexOf('(') + 1, gidField.indexOf(')'));
  }

  /**
   * Skip a task based on the OS type. This non-skipping stub applies to all OS
   *
   * @return true to skip task processing
   */
  public static boolean skipTask(Task task)
  {
    // stub to be over-written for varied OS check on whether to skip this task's processing
    return false;
  }

  /**
   * Checks if the host is reachable.
   *
   * @param hostName hostname
   * @param timeOut
   * @return true if the host can be pinged successfully. Else false
   * @throws HostAliveException if ClusterCmd throws ClusterException or RemoteFileOperationException
   */
  public static boolean isHostAlive(String hostName, int timeOut)
    throws HostAliveException
  {
    ClusterCmd cmd = new ClusterCmd();
    try
    {
      // Both cluster exceptions are wrapped in HostAliveException, so callers handle one exception
      // type.
      return cmd.areNodesAlive(new String [] {hostName}, timeOut, null);
    } catch ( ClusterException cex ) {
      Trace.out("ClusterException occured while calling areNodesAlive on ClusterCmd. message: " + cex.getMessage());
      throw new HostAliveException(cex);
    } catch (RemoteFileOperationException rex) {
      Trace.out("RemoteFileOperationException occured while calling areNodesAlive on ClusterCmd. message: " + rex.getMessage());
      throw new HostAliveException(rex);
    }
  }
}
