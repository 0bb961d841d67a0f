package oracle.cluster.verification;

/**
 * Units of storage size, each with its number of bytes.
 */
public enum StorageUnit
{
  BYTE(1L, "B"), KBYTE(1L << 10, "KB"), MBYTE(1L << 20, "MB"), GBYTE(1L << 30, "GB");

  private final long m_bytes;
  private final String m_label;

  StorageUnit(long bytes, String label)
  {
    m_bytes = bytes;
    m_label = label;
  }

  public long getBytes()
  {
    return m_bytes;
  }

  public String getLabel()
  {
    return m_label;
  }
}
