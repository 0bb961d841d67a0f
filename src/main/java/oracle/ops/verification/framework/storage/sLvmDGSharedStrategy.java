package oracle.ops.verification.framework.storage;

import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.util.MultiNodeException;

/**
 * sLvmDGSharedStrategy class.
 * 
 * This strategy helps us in finding shared LVM dgs .
 * The algorithm helps us find names of shared LVM dgs.
 *
 */
public class sLvmDGSharedStrategy extends SharedStrategy
{
  /**
   * public void findShared(Vector stList, Vector superSet)
   *
   * @param stList - Vector of LVM disk groups.
   * @param superSet - vector collecting the shared storages.
   * @throws StorageException - if anything goes wrong.
   */
  @Override
  public void findShared(Vector stList, Vector superSet)
    throws StorageException, MultiNodeException
  {    
    StorageFilter f = new StorageFilter();
    
    Trace.out("I am, here in sLvmDGSharedStrategy \n");
    
    // 1. Filter by vendor and nodelist
    Vector clusterDGs = f.filterByVendorNodeList(stList);
    // Returning early here or below leaves superSet untouched.
    if (clusterDGs.size() == 0) {
      // no shared dgs here.
      Trace.out("None of the dgs are clustered.");
      return;
    }
    
    // Runs only once candidates remain, so the local lsvg command is skipped when nothing could
    // match.
    Vector refDGs = sLvmDGInfo.getSharedOnLocal();
    if (refDGs.size() == 0) {
      Trace.out("_st_:No local shared dgs found.");
      return;
    }
    //2. compute intersection
    Vector sharedDGs = f.filterBySignature(clusterDGs, refDGs);
    // Groups are matched by signature, which is the identifier parsed from the local lsvg output.
    Trace.out("_st_: Num sharedDGs after filter " + sharedDGs.size());

    // Only a non-empty intersection goes to the inherited step that fills superSet.
    if(sharedDGs.size() > 0) {
      super.findShared(sharedDGs, superSet);
    }
    return;
  }
}
