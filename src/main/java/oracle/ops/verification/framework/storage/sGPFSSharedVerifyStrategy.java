package oracle.ops.verification.framework.storage;

import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.util.MultiNodeException;

/**
 * sGPFSSharedVerifyStrategy class.
 * 
 * This strategy helps us in finding shared GPFS systems .
 *
 */
public class sGPFSSharedVerifyStrategy extends SharedVerifyStrategy
  implements StorageConstants
{
  /**
   * Type code given to the StorageInfo built from a path in the overload below.
   */
  int m_type = GPFS;
  
  /**
   * public boolean isShared(StorageInfo stInfo, String[] nodeList)
   *
   * @param stInfo - StorageInfo
   * @param nodeList - Node list on which GPFS dgs have to be verified for sharing.
   * @return boolean - true is GPFS is shared, false if GPFS is not shared.
   * @throws StorageException - is there is problem running cluvfy
   * @throws MultiNodeException 
   */
  @Override
  public boolean isShared(StorageInfo stInfo, String[] nodeList) 
    throws StorageException, MultiNodeException
  {
    Trace.out("sGPFSSharedVerifyStrategy : isShared : " );
  	  // Adds only a trace line; the check itself is the inherited one.
  	  return super.isShared(stInfo, nodeList);
  }
    
  /**
   * 
   * @param path path on the GPFS
   * @param nodeList nodes on which to check sharedness
   * @return boolean flag indicating sharedness
   * @throws StorageException
   * @throws MultiNodeException
   */
  public boolean isShared(String path, String[] nodeList) 
  	throws StorageException, MultiNodeException
  {
  	Trace.out("sGPFSSharedVerifyStrategy : isShared : " + path);
  	// The cast selects the constructor overload whose second parameter is a String, and null is
  	// passed as that value.
  	StorageInfo stInfo = new StorageInfo("GPFS", (String)null, path, m_type);
  	return isShared(stInfo, nodeList);
  }
}
