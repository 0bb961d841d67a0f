package oracle.ops.verification.framework.engine.task;

import java.util.ArrayList;
import java.util.List;

import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * Implementation of the platform specific NTP CVDFTASK.
 */ 
class sTaskNTP {
    
    /* Constants defined for NTP configuration */
    final String NTP_CONFIG_FILE = "/etc/ntp.conf";
    final String NTP_DAEMON_NAME = "xntpd";
    final String NTP_QUERY_COMMAND = "/usr/sbin/ntpq -p";
    final String CV_NTP_CONF_FILE = "CV_NTP_CONF_FILE";
    final String CV_NTP_DAEMON_NAME = "CV_NTP_DAEMON_NAME";
    final String NTP_SLEWING_OPTION = "-x";
    final String NTPD_COMMANDLINE_QUERY = "/bin/ps -eo args= ";
    final String NTPD_STARTUP_OPTION_QUERY = "grep \"^start\" "; 
    final String NTPD_STARTUP_CONFIG_FILE = "/etc/rc.tcpip"; 

    /**
     * Stays true unless the constructor sees AIX.
     */
    private boolean m_isNTPQSupported = true;

    sTaskNTP() {
        String osName = VerificationUtil.getCurrentOS().toLowerCase();

        // ntpq command is not supported on this platform.
        if (osName.contentEquals("aix"))
        {
          // Only the exact lowercase OS name "aix" turns ntpq off.
          m_isNTPQSupported = false;
        }
    }

    /* 
     * Returns the name of NTP configuration file.
     * We use platform specific NTP_CONFIG_FILE if CV_NTP_CONF_FILE 
     * property is not set.
     */
    public String getNTPConfigFile() {
        // A non-blank CV_NTP_CONF_FILE property overrides the default and is returned untrimmed.
        String cfile = System.getProperty(CV_NTP_CONF_FILE);
        if (cfile != null && cfile.trim().length() > 0) 
            return cfile;
        return NTP_CONFIG_FILE;
    }

    /*
     * returns list of platform specific NTP daemon names.
     * We use platform specific NTP_DAEMON_NAME if CV_NTP_DAEMON_NAME property
     * is not set.
     */
    public List<String> getNTPDaemonNames() {
        // The list always holds exactly one name: the non-blank CV_NTP_DAEMON_NAME property or
        // xntpd.
        ArrayList<String> retList = new ArrayList<String>();
        String dmn = System.getProperty(CV_NTP_DAEMON_NAME);
        if (dmn != null && dmn.trim().length() > 0)
            retList.add(dmn);
        else
            retList.add(NTP_DAEMON_NAME);
        return retList;
    }

    /**
     * Returns the first NTP daemon name from list of platform specific NTP
     * daemon names.  We use platform specific NTP_DAEMON_NAME if
     * CV_NTP_DAEMON_NAME property is not set.
     *
     * @return String NTP daemon name
     */
    public String getNTPDaemonName() {
        // Never null, since getNTPDaemonNames always returns one non-null entry.
        return getNTPDaemonNames().get(0);
    }

    /*
     * returns NTP query command.
     * 
     * @return String NTP query command
     */
     public String getNTPQueryCommand() {

         return NTP_QUERY_COMMAND;
     }

    /*
     * returns a String buffer containing NTPD command line query utility
     * used to query command while checking clustered environment. 
     * 
     * @return String NTPD command line extract
     */
     public String getNTPDCommandLine(String queryType) {

         // queryType must not be null. Any value other than "commandline", ignoring case, selects
         // the grep of the boot file /etc/rc.tcpip.
         if (queryType.equalsIgnoreCase(VerificationConstants.NTPD_QUERY_OPTION_MODE_COMMANDLINE))
         {
           return NTPD_COMMANDLINE_QUERY; 
         }
         else // check in startup file by default
         {
           return NTPD_STARTUP_OPTION_QUERY + getNTPDBootConfigFile(); 
         }
     }

    /*
     * returns name of file used by NTPDaemon during boot up
     * 
     * @return String NTPDBootConfigFileName
     */
     public String getNTPDBootConfigFile() {

         return NTPD_STARTUP_CONFIG_FILE; 
     }

    /**
     * Returns the NTP daemon option for slew repair
     * in case if NTP daemon rate of drift is very large
     *
     * @return String special NTPD rate of drift repair option
     */
    public String getNTPDSlewingOption() {
        return(NTP_SLEWING_OPTION);
    }

    /**
     * parses the output of NTP query command and
     * returns lines that do not have header information like
     * *
     * +			local
     *    remote	        refid      st t when poll reach   delay   offset  disp
     * == === ============== ========== = ==== ====== ===== ======= ======= ====
     *
     * @return String containing actual clock source details
     */
    public String [] parseNTPQueryOutput(String ntpqOutput) {
        String [] lineArray = ntpqOutput.split("\n");
        String [] tsArray = null;
        // Drops the two header lines. Output of two lines or fewer gives null, not an empty array.
        // Example: five lines give three entries.
        if (lineArray.length  > 2) {
          tsArray = new String[lineArray.length - 2];
          for (int i = 2; i < lineArray.length; i++)
            tsArray[i - 2] = lineArray[i];
	    
	} 

        return tsArray;

    }


    /**
     * gets the host id from ip address from
     * given NTP output line, which is any one of
     *
     * *	local
     *    remote		refid      st t when poll reach   delay   offset  disp
     * == ================= ========== = ==== ====== ===== ======= ======= ====
     *
     * @param tsline output line from NTP command
     *
     * @return String system peer id in the NTP output
     */
    public String getIDFromNTPOutput(String tsline) {
        if(tsline.length() < 2)
            return null;
        // Drops the first character, the ntpq tally code such as '*' or '+', and returns the
        // second whitespace-separated field. Example: "*srv1 .GPS. 1 u" gives ".GPS.". A line
        // shorter than two characters, or with only one field, gives null.
        String [] tsEntries = tsline.substring(1).split("\\s+");
        if(tsEntries.length >= 2)
            return tsEntries[1];
        
        return null;
    }


    /**
     * returns NTP clock drift limit in ms
     *
     * @return float value representing offset limit
     */
    public float getNTPOffsetLimit() {
        // Offset limit of 1000 ms.
        return 1000f;
    }

    /**
     * checks if ntp supports -x option during boot up / command line 
     *
     * @param cmdline command line output containing ntpd boot 
     * 
     * @return boolean True if -x is supported. False otherwise
     */
    public boolean parseNTPDCommandLine(String cmdline, String queryType) {

      // A line matches when the daemon name is followed later by a dash option containing x, such
      // as "xntpd -x" or "xntpd -gx". queryType is not used. Null or empty input gives false.
      String slewingOptionRegx = ".*-\\S*x.*";

      if(cmdline == null || cmdline.length() == 0)
          return false;

      String [] cmdlineArr = cmdline.split("\\n");
    
      // we go thru the list of commandlines pertaining to
      // the ntpd daemons searching for pattern containing
      // the slewing option
      for (int cnt = 0; cnt < cmdlineArr.length; cnt++)
      {
        // The daemon name goes into the regex unescaped, so any '.' in it matches any character.
        if (cmdlineArr[cnt].matches(".*" + getNTPDaemonName()
                                    + slewingOptionRegx))
        {
          return true;
        }
      }    
      
      return false;
    }

    /**
     * Checks whether ntpq is supported for this platform.
     *
     * @return ntpq supported or not.
     */
    public boolean isNTPQSupported()
    {
      return m_isNTPQSupported;
    }

    /**
     * Checking for ntp daemon is done by looking at this /etc/services
     *
     * @return config file name used for checking for ntp daemon
     */
     public String getCfgFileToSearch() {

         return "/etc/services";
     }
}
