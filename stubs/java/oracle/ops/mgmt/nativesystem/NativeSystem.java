/*
 * Stand-in for the maker's native system library, which no registry serves. Every call acts on
 * this machine, whatever node name it is given: the nodes of a run are names of this machine.
 */
package oracle.ops.mgmt.nativesystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import oracle.ops.mgmt.cluster.RemoteDirException;
import oracle.ops.mgmt.cluster.Version;

public class NativeSystem
{
  /** Where the OLR configuration file lies on a node. */
  private static final String OLR_CONFIG_LOC = "/etc/oracle/olr.loc";

  public boolean isUnixSystem()
  {
    return File.separatorChar == '/';
  }

  public String getScriptFileName(String name)
  {
    return name + (isUnixSystem() ? ".sh" : ".bat");
  }

  /**
   * @return the name of the group of this process
   * @throws NativeException when id does not answer
   */
  public String getEffectiveGroup() throws NativeException
  {
    RuntimeExec exec = new RuntimeExec(new String[] { "id", "-gn" }, null, null);
    exec.runCommand();
    if (exec.getExitValue() != 0 || exec.getOutput().length == 0)
      throw new NativeException("id -gn failed: " + String.join(" ", exec.getError()));
    return exec.getOutput()[0].trim();
  }

  /**
   * Runs the command with /bin/sh; the status is true when it exits 0, and the result holds its
   * output lines.
   */
  public void runRemoteExecCmd(String cmd, String[] args, String[] env, NativeResult result)
  {
    StringBuilder line = new StringBuilder(cmd);
    if (args != null)
      for (String arg : args)
        line.append(' ').append(arg);
    RuntimeExec exec = new RuntimeExec(new String[] { "/bin/sh", "-c", line.toString() }, env, null);
    exec.runCommand();
    result.set(exec.getExitValue() == 0, exec.getOutput());
  }

  public String getOLRConfigLocation(String node, Version version)
  {
    return OLR_CONFIG_LOC;
  }

  public boolean pathExists(String node, String path, int type) throws RemoteDirException
  {
    if (path == null)
      throw new RemoteDirException("No path given to look for on node " + node);
    return new File(path).exists();
  }

  public boolean copyFile(String node, String src, String destNode, String dest)
  {
    try
    {
      Files.copy(Paths.get(src), Paths.get(dest), StandardCopyOption.REPLACE_EXISTING);
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  public boolean removeFile(String node, String path)
  {
    return new File(path).delete();
  }
}
