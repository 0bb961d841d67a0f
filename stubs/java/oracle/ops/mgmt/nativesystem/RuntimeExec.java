/*
 * Stand-in for the maker's native system library, which no registry serves: runs a command on
 * this machine and keeps its output lines, error lines and exit value.
 */
package oracle.ops.mgmt.nativesystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class RuntimeExec
{
  private String[] m_cmd;
  private String[] m_env;
  private File m_dir;
  private String[] m_output = new String[0];
  private String[] m_error = new String[0];
  private int m_exitValue = -1;

  /**
   * @param cmd the program and its arguments
   * @param env NAME=value entries added to this process's environment, or null
   * @param dir the working directory, or null for the current one
   */
  public RuntimeExec(String[] cmd, String[] env, File dir)
  {
    m_cmd = cmd;
    m_env = env;
    m_dir = dir;
  }

  public void runCommand()
  {
    ProcessBuilder pb = new ProcessBuilder(m_cmd).directory(m_dir);
    if (m_env != null)
    {
      Map<String, String> env = pb.environment();
      for (String entry : m_env)
      {
        int eq = entry.indexOf('=');
        if (eq > 0)
          env.put(entry.substring(0, eq), entry.substring(eq + 1));
      }
    }
    try
    {
      Process proc = pb.start();
      proc.getOutputStream().close();
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      Thread errReader = new Thread(() -> copy(proc.getErrorStream(), err));
      errReader.start();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      copy(proc.getInputStream(), out);
      errReader.join();
      m_exitValue = proc.waitFor();
      m_output = lines(out.toString());
      m_error = lines(err.toString());
    }
    catch (IOException | InterruptedException e)
    {
      m_exitValue = -1;
      m_error = new String[] { e.getMessage() };
    }
  }

  private static void copy(InputStream in, ByteArrayOutputStream out)
  {
    try
    {
      in.transferTo(out);
    }
    catch (IOException e)
    {
      // the process went away; what was read is kept
    }
  }

  private static String[] lines(String text)
  {
    return text.isEmpty() ? new String[0] : text.split("\r?\n");
  }

  public String[] getOutput()
  {
    return m_output;
  }

  public String[] getError()
  {
    return m_error;
  }

  public int getExitValue()
  {
    return m_exitValue;
  }
}
