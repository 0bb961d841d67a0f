package oracle.ops.verification.framework.util;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Calls a static method with String arguments and prints what it returns, so that a test can run
 * it in a JVM whose environment it chose: StaticCall <class> <method> [args...].
 */
public class StaticCall
{
  public static void main(String[] args) throws Exception
  {
    Class<?>[] types = new Class<?>[args.length - 2];
    Arrays.fill(types, String.class);
    Method m = Class.forName(args[0]).getMethod(args[1], types);
    System.out.println(m.invoke(null, (Object[]) Arrays.copyOfRange(args, 2, args.length)));
  }
}
