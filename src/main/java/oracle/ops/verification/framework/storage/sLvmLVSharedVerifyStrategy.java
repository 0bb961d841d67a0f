package oracle.ops.verification.framework.storage;

import oracle.ops.verification.util.MultiNodeException;

/**
 * sLvmLVSharedVerifyStrategy class.
 * 
 * This strategy helps us in finding shared LVM volumes in a given node list. We
 * do this by using this fact: In order for a logical volume (LV) to be shared
 * across the cluster, its entire VG must be shared.
 */
class sLvmLVSharedVerifyStrategy extends SharedVerifyStrategy
  implements StorageConstants
{
  /** stores LVM logical volume type */
  int m_type = IBMLV;

  /**
   * boolean isShared(StorageInfo stInfo, String[] nodeList)
   * 
   * @param stInfo
   *            logical volume storage
   * @param nodeList
   *            array of nodes on which to check sharedness
   * @return boolean flag indicating sharedness
   */
  @Override
  public boolean isShared(StorageInfo stInfo, String[] nodeList)
		  throws StorageException, MultiNodeException
  {
	  // Throws StorageException when the enclosing volume group cannot be determined. That
	  // exception propagates instead of a false result.
	  sLvmDGInfo dg = sLvmDGInfo.getDGByVolume(stInfo);
	  // The volume counts as shared exactly when its volume group is shared on the same nodes.
	  return (new sLvmDGSharedVerifyStrategy().isShared(dg, nodeList));
  }
}
