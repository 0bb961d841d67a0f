package oracle.ops.verification.framework.storage;

/**
 * sLvmDGSharedVerifyStrategy class.
 * 
 * This strategy helps us in verifying sharedness of LVM disk groups .
 *
 */
public class sLvmDGSharedVerifyStrategy extends SharedVerifyStrategy
  implements StorageConstants
{
  /**
   * Same type code that sLvmDGInfo passes to its superclass.
   */
  int m_type = IBMDG;
}
