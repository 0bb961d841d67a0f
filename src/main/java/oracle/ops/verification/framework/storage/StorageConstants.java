package oracle.ops.verification.framework.storage;

/**
 * Storage type codes.
 */
public interface StorageConstants
{
  int DISK = 1;
  int NFS = 2;
  int VXDG = 3;
  int VXVOLUME = 4;
  int FILESYSTEM = 5;
  /** A cluster file system (CFSInfo). */
  int CFS = 9;
  int GPFS = 10;
  /** An AIX LVM volume group. */
  int IBMDG = 11;
  /** An AIX LVM logical volume. */
  int IBMLV = 12;
  int ASM = 13;
  int ACFS = 14;
  int VXFS = 17;
}
