package oracle.cluster.verification;

/**
 * The kinds of storage.
 */
public enum StorageType
{
  FILESYSTEM, GPFS, DISK, NFS, VXDG, VXVOLUME, VXFS, LVMDG, LVMLV, UNKNOWN
}
