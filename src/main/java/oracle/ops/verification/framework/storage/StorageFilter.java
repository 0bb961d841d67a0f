package oracle.ops.verification.framework.storage;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Filters lists of discovered storage.
 */
public class StorageFilter
{
  /** @return the storage the platform's volume manager identifies: that with a signature */
  public Vector filterByVendorNodeList(Vector stList)
  {
    Vector kept = new Vector();
    for (Object item : stList)
      if (((StorageInfo) item).getSignature() != null)
        kept.add(item);
    return kept;
  }

  /** @return the storage of the list whose signature one of the reference list has */
  public Vector filterBySignature(Vector stList, Vector refList)
  {
    Set<String> signatures = new HashSet<String>();
    for (Object ref : refList)
      signatures.add(((StorageInfo) ref).getSignature());
    Vector kept = new Vector();
    for (Object item : stList)
      if (signatures.contains(((StorageInfo) item).getSignature()))
        kept.add(item);
    return kept;
  }
}
