/*
 * Maps a storage type constant to a freshly created strategy object, one method for the
 * shared-storage check and one for its verification. Any other type is traced by its display name
 * and raises StorageException with code 7014. The two mappings differ: FILESYSTEM and VXFS have
 * only a verify strategy, and IBMLV shares the GPFS strategy but verifies with an LVM-specific
 * one.
 */
package oracle.ops.verification.framework.storage;

import oracle.ops.mgmt.trace.Trace;

/**
 * Represents the class which provides API to use different Strategies
 */
class sStrategyProvider implements StorageConstants {

  /**
   * Given a storage type, return the matching SharedStrategy.
   */
  static SharedStrategy getSharedStrategy(int type) throws StorageException {
    
    switch (type) {
      
      case DISK:
        return (new sDiskSharedStrategy());
      case NFS:
        return (new NFSSharedStrategy());
      case GPFS:
      // IBMLV falls through to the GPFS strategy for the shared check.
      case IBMLV:
        return (new GPFSSharedStrategy());
      case IBMDG:
        return (new sLvmDGSharedStrategy());
      // The exception's argument comes from getTypeStr, so a constant it does not know shows as
      // "Unknown".
      default:
        Trace.out("Can't handle " + sStorageUtil.getTypeStr(type));
        throw (new StorageException("7014",
                new String[] {sStorageUtil.getTypeStr(type)}));
    }
    
  }

  /**
   * Given a storage type, return the matching SharedVerifyStrategy.
   */
  static SharedVerifyStrategy getSharedVerifyStrategy(int type) throws StorageException {
    
    switch (type) {
      case DISK:
        Trace.out("sDiskSharedVerifyStrategy chosen.");
        return (new sDiskSharedVerifyStrategy());
      case NFS:
        Trace.out("SharedVerifyStrategy chosen.");
        return (new SharedVerifyStrategy());
      case GPFS:
        Trace.out("SharedVerifyStrategy chosen.");
        return (new sGPFSSharedVerifyStrategy());
      // These types throw 7014 in getSharedStrategy, so callers can only verify them.
      case FILESYSTEM:
      case VXFS: 
        Trace.out("FSSharedVerifyStrategy chosen.");
        return (new FSSharedVerifyStrategy());
      case IBMDG: 
        Trace.out("sLvmDGSharedVerifyStrategy chosen.");
        return (new sLvmDGSharedVerifyStrategy());  
      case IBMLV: 
        Trace.out("sLvmLVSharedVerifyStrategy chosen.");
        return (new sLvmLVSharedVerifyStrategy());  
        
      default:
        Trace.out("Can't handle " + sStorageUtil.getTypeStr(type));
        throw (new StorageException("7014",
                new String[] {sStorageUtil.getTypeStr(type)}));
    }
  }

}
