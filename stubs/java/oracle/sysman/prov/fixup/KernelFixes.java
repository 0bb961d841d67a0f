/*
 * Stand-in for the maker's installer fixup library, which no registry serves. For each detail of
 * the result it appends to the fixup files the sysctl command that sets the parameter to the
 * expected value on this machine: the sysctl key whose last part is the name ("-" and "_" alike),
 * or the field of kernel.sem for semmsl, semmns, semopm and semmni.
 */
package oracle.sysman.prov.fixup;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.sysman.oii.oiix.OiixException;
import oracle.sysman.oip.oipc.oipcf.OipcfFixUpResult;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrResult;
import oracle.sysman.oip.oipc.oipcr.OipcrResultDetails;

public class KernelFixes
{
  private static final List<String> SEM_FIELDS = Arrays.asList("semmsl", "semmns", "semopm", "semmni");

  /**
   * @param context the fixup context; none is needed here
   * @param node the node the fixup is for
   * @param result an OipcrResult whose details expect "name=value"
   * @param files the fixup files to write the commands to
   * @return PASSED, or FAILED with the error when a file cannot be written
   */
  public static OipcfFixUpResult enableKernelFixes(Object context, String node, OipcrIResult result,
                                                   ArrayList<String> files)
  {
    StringBuilder cmds = new StringBuilder();
    for (OipcrResultDetails detail : ((OipcrResult) result).getDetails())
    {
      String expected = detail.getExpected();
      int eq = expected.indexOf('=');
      String name = expected.substring(0, eq);
      cmds.append(command(name, expected.substring(eq + 1))).append('\n');
    }
    for (String file : files)
    {
      try
      {
        boolean isNew = !Files.exists(Paths.get(file));
        try (Writer out = new FileWriter(file, StandardCharsets.UTF_8, true))
        {
          out.write((isNew ? "#!/bin/sh\n" : "") + cmds);
        }
        new java.io.File(file).setExecutable(true);
      }
      catch (IOException e)
      {
        return new OipcfFixUpResult(OipcfFixUpResult.FAILED,
            new OiixException("The fixup file " + file + " for node " + node + " cannot be written: " + e.getMessage()));
      }
    }
    return new OipcfFixUpResult(OipcfFixUpResult.PASSED, null);
  }

  /** @return the sysctl command that sets the parameter to the value */
  private static String command(String name, String value)
  {
    int semField = SEM_FIELDS.indexOf(name);
    if (semField >= 0)
    {
      String[] sem = read("/proc/sys/kernel/sem").trim().split("\\s+");
      if (sem.length == SEM_FIELDS.size())
      {
        sem[semField] = value;
        return "/sbin/sysctl -w kernel.sem=\"" + String.join(" ", sem) + "\"";
      }
    }
    String key = name;
    String pattern = "(^|.*\\.)" + name.replaceAll("[-_]", "[-_]");
    for (String line : run("/sbin/sysctl", "-aN").split("\n"))
      if (line.matches(pattern))
      {
        key = line;
        break;
      }
    return "/sbin/sysctl -w " + key + "=\"" + value + "\"";
  }

  private static String read(String file)
  {
    try
    {
      return String.join(" ", Files.readAllLines(Paths.get(file)));
    }
    catch (IOException e)
    {
      return "";
    }
  }

  private static String run(String... cmd)
  {
    try
    {
      Process proc = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
      String out = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      proc.waitFor();
      return out;
    }
    catch (IOException | InterruptedException e)
    {
      return "";
    }
  }
}
