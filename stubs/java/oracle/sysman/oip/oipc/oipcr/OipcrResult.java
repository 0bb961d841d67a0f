/*
 * Stand-in for the maker's installer library, which no registry serves: a prerequisite result
 * made of details.
 */
package oracle.sysman.oip.oipc.oipcr;

import java.util.ArrayList;
import java.util.List;

public class OipcrResult implements OipcrIResult
{
  /** The result of a check that failed, with no details. */
  public static final OipcrIResult FAILED_RESULT = new OipcrResult(new ArrayList<OipcrResultDetails>());

  private List<OipcrResultDetails> m_details;

  public OipcrResult(List details)
  {
    m_details = details;
  }

  public List<OipcrResultDetails> getDetails()
  {
    return m_details;
  }
}
