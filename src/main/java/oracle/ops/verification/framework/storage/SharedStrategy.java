package oracle.ops.verification.framework.storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import oracle.ops.verification.util.MultiNodeException;

/**
 * Finds the shared storage among the storage discovered on the nodes: storage with the same
 * signature is one piece, and it is shared when every node holds it.
 */
public class SharedStrategy implements StorageConstants
{
  private String[] m_nodeList = null;

  /** Sets the nodes that must all hold a piece; without them, the nodes that reported any. */
  public void setNodeList(String[] nodeList)
  {
    m_nodeList = nodeList;
  }

  /**
   * @param stList the StorageInfo discovered on all the nodes
   * @param superSet receives one StorageInfo for each shared piece
   */
  public void findShared(Vector stList, Vector superSet) throws StorageException, MultiNodeException
  {
    Map<String, List<StorageInfo>> bySignature = new LinkedHashMap<String, List<StorageInfo>>();
    Set<String> reporting = new HashSet<String>();
    for (Object item : stList)
    {
      StorageInfo st = (StorageInfo) item;
      reporting.add(st.getNode());
      if (st.getSignature() != null)
        bySignature.computeIfAbsent(st.getSignature(), k -> new ArrayList<StorageInfo>()).add(st);
    }
    Set<String> needed = (m_nodeList != null) ? new HashSet<String>(Arrays.asList(m_nodeList)) : reporting;
    for (List<StorageInfo> piece : bySignature.values())
    {
      Set<String> holders = new HashSet<String>();
      for (StorageInfo st : piece)
        holders.add(st.getNode());
      if (holders.containsAll(needed))
        superSet.add(piece.get(0));
    }
  }
}
