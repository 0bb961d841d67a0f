/*
 * Stand-in for the maker's utility library, which no registry serves: reads name=value lines of
 * a configuration file.
 */
package oracle.ops.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class Utils
{
  /**
   * @return the trimmed value of the first line whose name matches, or null
   * @throws FileNotFoundException when the file is absent
   */
  public static String getPropertyValue(String file, String name, boolean ignoreCase)
    throws FileNotFoundException, IOException
  {
    try (BufferedReader in = new BufferedReader(new FileReader(file)))
    {
      String line;
      while ((line = in.readLine()) != null)
      {
        int eq = line.indexOf('=');
        if (eq <= 0)
          continue;
        String key = line.substring(0, eq).trim();
        if (ignoreCase ? key.equalsIgnoreCase(name) : key.equals(name))
          return line.substring(eq + 1).trim();
      }
    }
    return null;
  }
}
