package oracle.ops.verification.framework.storage;

import oracle.cluster.verification.StorageSize;

/**
 * An NFS mount as a node sees it.
 */
public class NFSInfo extends StorageInfo
{
  private String m_mntHost;
  private String m_mntDev;
  private FSInfo m_fsInfo;

  /**
   * @param mntDir the mount point
   * @param mntHost the server
   * @param mntDev the exported path
   * @param mntOpts the mount options
   * @param fsInfo the figures of the file system
   */
  public NFSInfo(String node, String mntDir, String mntHost, String mntDev, String mntOpts, FSInfo fsInfo)
  {
    super(mntDir, node, mntDir, NFS);
    m_mntHost = mntHost;
    m_mntDev = mntDev;
    m_fsInfo = fsInfo;
  }

  /** @return the server and exported path, which the nodes mounting it agree on */
  @Override
  public String getSignature()
  {
    return m_mntHost + ":" + m_mntDev;
  }

  @Override
  public StorageSize getFree()
  {
    return m_fsInfo.getFree();
  }

  @Override
  public StorageSize getSize()
  {
    return m_fsInfo.getSize();
  }
}
