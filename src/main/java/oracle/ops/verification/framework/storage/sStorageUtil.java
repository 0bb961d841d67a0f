package oracle.ops.verification.framework.storage;

import java.net.UnknownHostException;

import oracle.cluster.verification.OracleFileType;
import oracle.cluster.verification.StorageType;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.util.VerificationUtil;

public class sStorageUtil implements StorageConstants {

  /**
   * Cached after the first successful lookup; stays null if the lookup fails, so the next call
   * tries again.
   */
  private static String m_localHost = null;

  /**
   * All storage types probed during discovery when raw disk check is enabled.
   */
  private static final int[] s_ValidDiscoveryTypes = 
    {NFS, GPFS, DISK, IBMDG, IBMLV};
  
  /**
   * All valid types of cluster share check.
   */
  private static final int[] s_ShareCheckTypes =
    {FILESYSTEM, DISK};
  

  /**
   * The "raw disk stuff" is only probed if enabled.
   * If not, then only these types are used.
   */
  private static final int[] s_nonRawDiscoveryTypes = {NFS, GPFS};
  
  /**
   * Determine whether the given type is a valid type or not.
   */
  public boolean isTypeValid(int type) {
    // Only the sign is checked, so zero and negatives (such as the -1 from getNumDiskPartitions)
    // are invalid, but any positive int passes even if it names no known type.
    return (type > 0);
  }

  /**
   * Check to see if raw disk discovery is enabled.
   * It is enabled unless the configured value is "FALSE".
   */
  private static boolean isRawDiscoveryEnabled() {
    boolean enabled = true;

    // Look up the configured value of the raw check key.
    String configVal = VerificationUtil.getConfiguredValue(
            "CV_RAW_CHECK_ENABLED", false /* cluster wide */);
    // A missing key (null) or any value other than "FALSE", matched case-insensitively, leaves raw
    // discovery on.
    if (null != configVal && configVal.equalsIgnoreCase("FALSE")) {
      enabled = false;
    }

    // Print out a trace message representing what was gathered.
    if (Trace.isTraceEnabled())
      Trace.out("RawDiscovery enabled? " + enabled);

    return enabled;
  }
  
  /**
   * Get the supported storage types for discovery
   */
  public static int[] getDiscoveryTypes() {
    return (getDiscoveryTypes(OracleFileType.RAC_DATA_FILES));
  }

  /**
   * Get the supported file types for discovery
   * @param fileType of the file being discovered
   * @return list of eligible discovery file types
   */
  public static int[] getDiscoveryTypes(OracleFileType fileType) {
    int discoveryTypes[] = null;
    
    // raw support is not supported in software and binary files
    if (isRawDiscoveryEnabled() && !fileType.equals(OracleFileType.RAC_SOFTWARE)
        && !fileType.equals(OracleFileType.SI_SOFTWARE)) {
      // Returns the shared static array itself, so a caller that writes into it changes discovery
      // for every later call.
      discoveryTypes = s_ValidDiscoveryTypes;
    }
    else {
      // Software file types always get only NFS and GPFS, even when raw discovery is enabled.
      discoveryTypes = s_nonRawDiscoveryTypes;
    }
    return discoveryTypes;
  }
  
  /*
   * Get the supported file types
   */
  public static int[] getSupportedFileTypes(OracleFileType fileType) {
    int supportedFileTypes[] = null;

    // build the supported file types array and add VXFS
    int discoveryTypes[] = getDiscoveryTypes(fileType);
    // Copying into a new array keeps the static discovery arrays unchanged. Data files with raw
    // discovery on give 5 + VXFS = 6 types; software gives 2 + VXFS + FILESYSTEM = 4.
    supportedFileTypes = new int[discoveryTypes.length + 1];
    System.arraycopy(discoveryTypes, 0, supportedFileTypes, 0, discoveryTypes.length);
    supportedFileTypes[discoveryTypes.length] = VXFS;

    // Add file system only when checking for software files
    if (fileType.equals(OracleFileType.RAC_SOFTWARE) 
        || fileType.equals(OracleFileType.SI_SOFTWARE)) {
      int tempFileTypes[] = new int[supportedFileTypes.length + 1];
      System.arraycopy(supportedFileTypes, 0, tempFileTypes, 0, supportedFileTypes.length);
      tempFileTypes[supportedFileTypes.length] = FILESYSTEM;
      supportedFileTypes = tempFileTypes;
    } 
    return supportedFileTypes;
  }

  /**
   * Validate the storage type given by the user
   */
  public static boolean isValidStorageType(int fileType, OracleFileType usageType) {
    boolean isValid = false;
    // DISK is accepted only when raw discovery is on and the usage is not software; FILESYSTEM is
    // accepted only for software.
    int supportedStorageTypes[] = getSupportedFileTypes(usageType);
    for (int supportedTypesIndex = 0; supportedTypesIndex < supportedStorageTypes.length; supportedTypesIndex++) {
      if (fileType == supportedStorageTypes[supportedTypesIndex]) {
        isValid = true;
        Trace.out("The file type '" + getTypeStr(fileType) + "' is found suitable for: " +
          usageType.name());
        break;
      }
    }
    if (!isValid)
      Trace.out("The file type '" + getTypeStr(fileType) + "' is not found suitable for: " +
        usageType.name());
    return (isValid);
  }

  /**
   * Used for traces.
   */
  public static String getTypeStr(int type) {
    switch (type) {
      case FILESYSTEM:
        return "File System";
      case GPFS:
        return "GPFS(mmfs)";
      case DISK:
        return "Disk";
      case NFS:
        return "NFS";
      case VXDG:
        return "Vx Disk Group";
      case VXVOLUME:
        return "Vx Volume";
      case IBMDG:
        return "Native DG";
      case IBMLV:
        return "Native LV";
      case VXFS: 
        return "VXFS";
      default:
        // ASM and ACFS from getTypeByStr also fall here and show as "Unknown".
        return "Unknown";
    }
  }

  /**
   * Used to convert a storage type constant to a StorageType enum.
   */
  public static StorageType getTypeEnum(int type) {

    switch (type) {
      case FILESYSTEM:
        return StorageType.FILESYSTEM;

      case GPFS:
        return StorageType.GPFS;

      case DISK:
        return StorageType.DISK;

      case NFS:
        return StorageType.NFS;

      case VXDG:
        return StorageType.VXDG;

      case VXVOLUME:
        return StorageType.VXVOLUME;

      case VXFS: 
        return StorageType.VXFS; 
        
      case IBMDG:
        return StorageType.LVMDG;
      case IBMLV:
        return StorageType.LVMLV;
      default:
        return StorageType.UNKNOWN;
    }
  }
  
  /**
   * Convert a string to a storage type defined in StorageConstants.
   */
  public static int getTypeByStr(String str) throws StorageException {
    
    int type = -1;
    // Matching is exact and case-sensitive, and a null str throws NullPointerException. "SCSI" is
    // an alias for DISK and "NFS3" for NFS.
    if (str.equals("FS")) {
      type = FILESYSTEM;
    }
    else if (str.equals("DISK")) {
      type = DISK;
    }
    else if (str.equals("SCSI")) {
      type = DISK;
    }
    else if (str.equals("VXVOLUME")) {
      type = VXVOLUME;
    }
    else if (str.equals("NFS")) {
      type = NFS;
    }
    else if (str.equals("NFS3")) {
      type = NFS;
    }
    else if (str.equals("GPFS")) {
      type = GPFS;
    }
    else if (str.equals("IBMDG")) {
      type = IBMDG;
    }
    else if (str.equals("IBMLV")) {
      type = IBMLV;
    } else if (str.equals("ASM")) {
      type = ASM;
    } else if (str.equals("ACFS")) {
      type = ACFS;
    } else if (str.equals("VXFS")) {
      type = VXFS; 
    }
    else {
      Trace.out("_st_:String " + str + " is not a recognized type.");
      // Unrecognised strings always throw, so the initial -1 is never returned.
      throw (new StorageException());
    }
    return (type);
  }

  /**
   * Get the name of this host.
   * @return Name of the local machine
   */
  protected static String getLocalHost()
    throws StorageException
  {
    if (null == m_localHost) {
      try {
        m_localHost = VerificationUtil.getLocalHost();
      }
      catch (UnknownHostException e) {
        // The UnknownHostException is wrapped as error "7007" and nothing is cached.
        throw new StorageException("7007", e);
      }
    }
    return m_localHost;
  }
  
  /**
   *  To determine the total number of disk partitions present on a disk 
   *  @param stInfo StorageInfo object
   *  @return number of partitions 
   */
  public static int getNumDiskPartitions(StorageInfo stInfo) {
    if (stInfo.getType() == DISK) {
        // Assumes every DISK-typed StorageInfo is an sDisk; any other class throws
        // ClassCastException.
        return ((sDisk)stInfo).getNumPartitions();
    } else {
        // -1 marks "not a disk", kept apart from a disk with zero partitions.
        return -1;
    }
  }
}
