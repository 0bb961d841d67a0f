/*
 * Stand-in for the maker's installer library, which no registry serves: the actual and expected
 * values ("name=value") of a failed prerequisite.
 */
package oracle.sysman.oip.oipc.oipcr;

public class OipcrResultDetails
{
  private String m_expected;

  public OipcrResultDetails(String actual, String expected, OipcrIResult result)
  {
    m_expected = expected;
  }

  public String getExpected()
  {
    return m_expected;
  }
}
