package oracle.ops.verification.framework.storage;

import oracle.cluster.verification.StorageSize;
import oracle.ops.mgmt.trace.Trace;

/**
 * 
 * Class for managing information related to cluster file systems
 */
public class CFSInfo extends StorageInfo implements StorageConstants
{
  /** UID of filesystem */
  private String m_uid;
  /** Device of filesystem */
  private String m_device;
  /** Underlying filesytem information */ 
  private FSInfo m_fsInfo;
  
  /**
   * Constructor to create a cluster filesystem
   *
   * @param node node
   * @param mountPoint required mountPoint
   * @param device optional device   
   * @param uid optional unique id for this cluster filesystem
   */  
  public CFSInfo(String node, String mountPoint, String device, String uid)
  {
    // The superclass receives mountPoint first, then node, with the fixed type CFS. This
    // constructor leaves m_fsInfo null, so setFSInfo must be called before getFree or getSize.
    super(mountPoint, node, CFS);
    
    m_device = device;
    m_uid = uid;
  }

  /**
   * Constructor to create a cluster filesystem
   *
   * @param node node
   * @param mountPoint required mountPoint
   * @param device device
   * @param uid unique id for this cluster filesystem
   * @param fsInfo Underlying File system Information
   */  
  public CFSInfo(String node, String mountPoint, String device, String uid, FSInfo fsInfo)
  {
    super(mountPoint, node, CFS);
    
    m_device = device;
    m_uid = uid;
    m_fsInfo = fsInfo;
  }

  /**
   *  Method to get the unique ID
   *
   * @return String UID for this cluster filesystem
   */  
  @Override
  public String getSignature()
  {
    // Null when no uid was given.
    return m_uid;
  }
  
  /**
   * setFSInfo(FSInfo fsInfo)
   * Set FSInfo for the CFS info 
   * 
   * @param fsInfo
   */
  public void setFSInfo(FSInfo fsInfo)
  {
  	m_fsInfo = fsInfo;
  }
  
  /**
   * get Free space on the cluster Filesystem.
   */
  @Override
  public StorageSize getFree()
  {
    // Both getFree and getSize dereference m_fsInfo and fail with NullPointerException if it was
    // never set.
    if(Trace.isTraceEnabled())
    {
      Trace.out("NFS Free space on " + m_fsInfo.getPath() + " = " + m_fsInfo.getFree());
    }
    return m_fsInfo.getFree();
  }
  
  /** Get the total space on the volume */
  @Override
  public StorageSize getSize()
  {
    return m_fsInfo.getSize();
  }  
}
