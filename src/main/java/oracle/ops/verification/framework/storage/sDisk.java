package oracle.ops.verification.framework.storage;

import oracle.cluster.verification.StorageSize;

/**
 * A disk (hdisk) as a node sees it. Its signature is the disk's identifier.
 */
public class sDisk extends StorageInfo
{
  private String m_signature;
  private StorageSize m_size;
  private boolean m_policy;
  private boolean m_lock;
  private String m_owner;
  private String m_group;
  private String m_permissions;
  private boolean m_signatureGood = true;

  public sDisk(String name, String node, String signature)
  {
    super(name, node, name, DISK);
    m_signature = signature;
  }

  /** @return the identifier, or null when the disk's signature is bad */
  @Override
  public String getSignature()
  {
    return m_signatureGood ? m_signature : null;
  }

  public void setSize(StorageSize size)
  {
    m_size = size;
  }

  @Override
  public StorageSize getSize()
  {
    return m_size;
  }

  /** Sets whether the disk has a reserve policy. */
  public void setPolicy(boolean policy)
  {
    m_policy = policy;
  }

  /** Sets whether the disk is locked by a node. */
  public void setLock(boolean lock)
  {
    m_lock = lock;
  }

  public void setOwner(String owner)
  {
    m_owner = owner;
  }

  public void setGroup(String group)
  {
    m_group = group;
  }

  public void setPermissions(String permissions)
  {
    m_permissions = permissions;
  }

  /** Sets whether the signature read from the disk is good. */
  public void setSignatureStatus(boolean good)
  {
    m_signatureGood = good;
  }

  /** @return the partitions of the disk: AIX disks have none */
  public int getNumPartitions()
  {
    return 0;
  }

  @Override
  public String toString()
  {
    return super.toString() + " (" + m_owner + ":" + m_group + " " + m_permissions +
           (m_policy ? ", reserve policy" : "") + (m_lock ? ", locked" : "") + ")";
  }
}
