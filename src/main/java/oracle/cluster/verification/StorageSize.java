package oracle.cluster.verification;

/**
 * An amount of storage in a unit.
 */
public class StorageSize
{
  private double m_value;
  private StorageUnit m_unit;

  public StorageSize(double value, StorageUnit unit)
  {
    m_value = value;
    m_unit = unit;
  }

  /** @return the amount in the given unit */
  public double sizeIn(StorageUnit unit)
  {
    return m_value * m_unit.getBytes() / unit.getBytes();
  }

  @Override
  public String toString()
  {
    return String.format("%.2f%s", m_value, m_unit.getLabel());
  }
}
