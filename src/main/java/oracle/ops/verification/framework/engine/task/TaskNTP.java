package oracle.ops.verification.framework.engine.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.engine.ErrorDescription;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.global.GlobalExecution;
import oracle.ops.verification.framework.report.ReportUtil;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * Checks the clock synchronisation of the nodes through NTP: the configuration file exists, the
 * NTP service is known, the daemon runs with the slewing option (on its command line or in the
 * boot file), and, where ntpq is supported, the time servers answer within the offset limit.
 * The platform class names the files, commands and options.
 */
public class TaskNTP extends Task implements VerificationConstants
{
  /** Field of an ntpq peer line (tally code removed) that holds the offset in ms. */
  private static final int NTPQ_OFFSET_FIELD = 8;

  private sTaskNTP m_platform = new sTaskNTP();

  public TaskNTP(String[] nodeList)
  {
    super(nodeList, null, 1);
  }

  public boolean performTask()
  {
    m_resultSet.addResult(m_nodeList, SUC);
    String confFile = m_platform.getNTPConfigFile();
    for (String node : run("/usr/bin/test -f " + confFile).keySet())
      fail(node, "The NTP configuration file \"" + confFile + "\" does not exist");
    String services = m_platform.getCfgFileToSearch();
    for (String node : run("/bin/grep -w ntp " + services).keySet())
      fail(node, "There is no NTP service entry in \"" + services + "\"");

    String daemon = m_platform.getNTPDaemonName();
    String slew = m_platform.getNTPDSlewingOption();
    Map<String, String> cmdLines = outputs(m_platform.getNTPDCommandLine(NTPD_QUERY_OPTION_MODE_COMMANDLINE));
    Map<String, String> bootLines = outputs(m_platform.getNTPDCommandLine(NTPD_QUERY_OPTION_MODE_BOOTTIME));
    for (String node : m_nodeList)
    {
      String running = daemonLines(cmdLines.get(node), m_platform.getNTPDaemonNames());
      if (running.isEmpty())
        fail(node, "The NTP daemon \"" + daemon + "\" is not running");
      else if (!m_platform.parseNTPDCommandLine(running, NTPD_QUERY_OPTION_MODE_COMMANDLINE) &&
               !m_platform.parseNTPDCommandLine(bootLines.get(node), NTPD_QUERY_OPTION_MODE_BOOTTIME))
        fail(node, "The NTP daemon \"" + daemon + "\" runs without the slewing option \"" + slew +
                   "\", on its command line or in \"" + m_platform.getNTPDBootConfigFile() + "\"");
    }
    if (m_platform.isNTPQSupported())
      checkTimeServers();
    return m_resultSet.allSuccess();
  }

  /** Checks on each node that ntpq lists time servers whose offsets are within the limit. */
  private void checkTimeServers()
  {
    Map<String, String> answers = outputs(m_platform.getNTPQueryCommand());
    for (String node : m_nodeList)
    {
      String[] servers = (answers.get(node) == null) ? null : m_platform.parseNTPQueryOutput(answers.get(node));
      if (servers == null)
      {
        fail(node, "No time server is listed by \"" + m_platform.getNTPQueryCommand() + "\"");
        continue;
      }
      for (String line : servers)
      {
        String[] fields = line.substring(1).trim().split("\\s+");
        String id = m_platform.getIDFromNTPOutput(line);
        try
        {
          float offset = Float.parseFloat(fields[NTPQ_OFFSET_FIELD]);
          ReportUtil.sureprintln(String.format("  %-24s time server %s (%s) offset %sms", node, fields[0], id, fields[NTPQ_OFFSET_FIELD]));
          if (Math.abs(offset) > m_platform.getNTPOffsetLimit())
            fail(node, "The offset " + offset + "ms of time server " + fields[0] + " is over the limit of " +
                       m_platform.getNTPOffsetLimit() + "ms");
        }
        catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
        {
          fail(node, "The ntpq line \"" + line + "\" cannot be read");
        }
      }
    }
  }

  /** @return the lines whose program is one of the daemons, joined by new lines */
  static String daemonLines(String psOutput, List<String> daemons)
  {
    List<String> lines = new ArrayList<String>();
    if (psOutput != null)
      for (String line : psOutput.split("\n"))
        for (String word : line.trim().split("\\s+"))
          if (daemons.contains(word.substring(word.lastIndexOf('/') + 1)))
          {
            lines.add(line);
            break;
          }
    return String.join("\n", lines);
  }

  /** @return the nodes where the command failed, with its answer */
  private Map<String, String> run(String cmd)
  {
    Map<String, String> failed = new LinkedHashMap<String, String>();
    ResultSet rs = new ResultSet();
    new GlobalExecution().runGenericCmd(m_nodeList, cmd, rs);
    for (String node : m_nodeList)
      if (rs.getResult(node).getStatus() != SUC)
        failed.put(node, rs.getResult(node).getErrorDescriptions().toString());
    return failed;
  }

  /** @return each node's output of the command, or null where it did not exit 0 */
  private Map<String, String> outputs(String cmd)
  {
    Map<String, String> out = new HashMap<String, String>();
    ResultSet rs = new ResultSet();
    new GlobalExecution().runGenericCmd(m_nodeList, cmd, rs);
    for (String node : m_nodeList)
    {
      Result result = rs.getResult(node);
      if (result.getStatus() == SUC)
        out.put(node, VerificationUtil.fetchVerificationValue((String) result.getResultInfoSet().firstElement()));
    }
    return out;
  }

  private void fail(String node, String why)
  {
    m_resultSet.addResult(node, FAIL);
    m_resultSet.addErrorDescription(node, new ErrorDescription(why));
  }

  public String getDefaultDescription()
  {
    return "Clock synchronization through NTP";
  }

  public String getDefaultElementName()
  {
    return "ClockSynchronization";
  }
}
