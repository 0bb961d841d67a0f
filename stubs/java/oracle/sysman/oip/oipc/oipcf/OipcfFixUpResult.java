/*
 * Stand-in for the maker's installer library, which no registry serves: whether a fixup was
 * generated, and the error when it was not.
 */
package oracle.sysman.oip.oipc.oipcf;

import oracle.sysman.oii.oiix.OiixException;

public class OipcfFixUpResult
{
  public static final int PASSED = 1;
  public static final int FAILED = 2;

  private int m_result;
  private OiixException m_exception;

  public OipcfFixUpResult(int result, OiixException exception)
  {
    m_result = result;
    m_exception = exception;
  }

  public int getFixUpResult()
  {
    return m_result;
  }

  public OiixException getFixUpException()
  {
    return m_exception;
  }
}
