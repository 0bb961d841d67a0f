package oracle.ops.verification.framework;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;

/**
 * Runs the start (or another main) in a JVM of its own, and writes files of this machine for a
 * test, putting back what was there afterwards.
 */
public abstract class TestSupport
{
  public static final String CLASSPATH = "target/classes" + File.pathSeparator + "target/test-classes";
  public static final String AGENT = new File("stubs/agent/exectask").getAbsolutePath();
  public static final String STATE_FILE = "/etc/aix-stub.state";

  private Map<Path, byte[]> m_saved = new LinkedHashMap<Path, byte[]>();

  /** What a run printed and its exit status. */
  public static class Run
  {
    public int code;
    public String out;

    @Override
    public String toString()
    {
      return "exit " + code + ":\n" + out;
    }
  }

  /** Runs the start with the settings (NAME=value, given as JVM properties). */
  public static Run runStart(String[] settings, String... args) throws Exception
  {
    return runJava(null, settings, "oracle.ops.verification.framework.VerificationMain", args);
  }

  /**
   * @param env environment entries to set (a null value removes one), or null
   */
  public static Run runJava(Map<String, String> env, String[] settings, String mainClass,
                            String... args) throws Exception
  {
    List<String> cmd = new ArrayList<String>(Arrays.asList("java", "-cp", CLASSPATH,
                                                           "-DCV_NODE_AGENT=" + AGENT));
    for (String setting : settings)
      cmd.add("-D" + setting);
    cmd.add(mainClass);
    cmd.addAll(Arrays.asList(args));
    ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
    if (env != null)
      for (Map.Entry<String, String> e : env.entrySet())
        if (e.getValue() == null)
          pb.environment().remove(e.getKey());
        else
          pb.environment().put(e.getKey(), e.getValue());
    Process proc = pb.start();
    Run run = new Run();
    run.out = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    run.code = proc.waitFor();
    return run;
  }

  /** Writes the file, keeping what it held (or that it was absent) for putBack. */
  public void writeFile(String path, String text) throws IOException
  {
    Path p = Paths.get(path);
    if (!m_saved.containsKey(p))
      m_saved.put(p, Files.exists(p) ? Files.readAllBytes(p) : null);
    Files.createDirectories(p.getParent());
    Files.write(p, text.getBytes(StandardCharsets.UTF_8));
  }

  /** Removes the file, keeping what it held for putBack. */
  public void removeFile(String path) throws IOException
  {
    Path p = Paths.get(path);
    if (!m_saved.containsKey(p))
      m_saved.put(p, Files.exists(p) ? Files.readAllBytes(p) : null);
    Files.deleteIfExists(p);
  }

  @After
  public void putBack() throws IOException
  {
    for (Map.Entry<Path, byte[]> e : m_saved.entrySet())
      if (e.getValue() == null)
        Files.deleteIfExists(e.getKey());
      else
        Files.write(e.getKey(), e.getValue());
    m_saved.clear();
  }

  /** @return the first line a shell command prints on this machine */
  public static String shell(String command) throws Exception
  {
    Process proc = new ProcessBuilder("/bin/sh", "-c", command).start();
    String out = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    proc.waitFor();
    return out.split("\n")[0].trim();
  }
}
