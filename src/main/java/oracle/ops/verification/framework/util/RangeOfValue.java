package oracle.ops.verification.framework.util;

/**
 * A range of whole numbers with an optional lower and upper bound, both inclusive. A new range
 * holds every number; each include narrows it.
 */
public class RangeOfValue
{
  private RangeType m_type;
  private Long m_lower = null;
  private Long m_upper = null;

  public RangeOfValue(RangeType type)
  {
    m_type = type;
  }

  /**
   * Narrows the range by one bound.
   *
   * @param value a number, as text or as a Number
   * @throws InvalidRangeManipulationException when the value is no whole number
   */
  public void include(RangeOperator op, Object value) throws InvalidRangeManipulationException
  {
    long val = toLong(value);
    if (op != RangeOperator.LE)
      m_lower = (m_lower == null) ? val : Math.max(m_lower, val);
    if (op != RangeOperator.GE)
      m_upper = (m_upper == null) ? val : Math.min(m_upper, val);
  }

  public void include(RangeOperator op1, Object value1, RangeOperator op2, Object value2)
    throws InvalidRangeManipulationException
  {
    include(op1, value1);
    include(op2, value2);
  }

  private long toLong(Object value) throws InvalidRangeManipulationException
  {
    try
    {
      return Long.parseLong(String.valueOf(value).trim());
    }
    catch (NumberFormatException e)
    {
      throw new InvalidRangeManipulationException("'" + value + "' is not a value of a " + m_type + " range");
    }
  }

  /**
   * @return true when every number of the other range lies in this one
   */
  public boolean contains(RangeOfValue other) throws InvalidRangeManipulationException
  {
    if (other.m_type != m_type)
      throw new InvalidRangeManipulationException("A " + m_type + " range cannot hold a " + other.m_type + " range");
    boolean lowerOk = m_lower == null || (other.m_lower != null && other.m_lower >= m_lower);
    boolean upperOk = m_upper == null || (other.m_upper != null && other.m_upper <= m_upper);
    return lowerOk && upperOk;
  }

  /**
   * @return "lower upper" for a range bounded on both sides, the value for a single value, else
   *         the one bound with its operator
   */
  public String getBoundedRangeString()
  {
    if (m_lower != null && m_upper != null)
      return m_lower.equals(m_upper) ? m_lower.toString() : m_lower + " " + m_upper;
    if (m_lower != null)
      return ">=" + m_lower;
    return (m_upper != null) ? "<=" + m_upper : "";
  }

  @Override
  public String toString()
  {
    return getBoundedRangeString();
  }
}
