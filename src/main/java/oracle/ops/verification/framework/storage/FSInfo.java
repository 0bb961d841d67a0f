package oracle.ops.verification.framework.storage;

import oracle.cluster.verification.StorageSize;
import oracle.cluster.verification.StorageUnit;

/**
 * A mounted file system as a node sees it, with the figures of statfs.
 */
public class FSInfo extends StorageInfo
{
  private int m_fsType;
  private long m_bsize;
  private long m_blocks;
  private long m_bavail;

  /**
   * @param fsname the mount point
   * @param fstype the file system type number
   * @param bsize the block size in bytes; the counts below are in blocks, and files and ffree
   *        count file nodes
   */
  public FSInfo(String node, String fsname, int fstype, long bsize, long blocks, long bfree,
                long bavail, long files, long ffree, int access)
  {
    super(fsname, node, fsname, FILESYSTEM, fsname, access);
    m_fsType = fstype;
    m_bsize = bsize;
    m_blocks = blocks;
    m_bavail = bavail;
  }

  /** @return the mount point, type and size, which the nodes sharing it agree on */
  @Override
  public String getSignature()
  {
    return getPath() + ":" + m_fsType + ":" + m_blocks * m_bsize;
  }

  /** @return the space that users may still take */
  @Override
  public StorageSize getFree()
  {
    return new StorageSize(m_bavail * m_bsize, StorageUnit.BYTE);
  }

  @Override
  public StorageSize getSize()
  {
    return new StorageSize(m_blocks * m_bsize, StorageUnit.BYTE);
  }
}
