package oracle.ops.verification.framework.storage;

import java.util.Vector;

import oracle.cluster.verification.StorageSize;

/**
 * A piece of storage as one node sees it: its name, the node, its type code, the path the user
 * gave and the real path behind it, and the access the node has (-1 when unknown).
 */
public class StorageInfo implements StorageConstants
{
  private String m_name;
  private String m_node;
  private String m_path;
  private String m_origPath;
  private int m_type;
  private int m_access = -1;

  public StorageInfo(String name, String node, int type)
  {
    this(name, node, null, type);
  }

  public StorageInfo(String name, String node, String path, int type)
  {
    this(name, node, path, type, path, -1);
  }

  /**
   * @param prefName the preferred name of the storage
   * @param realPath the path with links resolved
   * @param path the path as the user gave it
   */
  public StorageInfo(String prefName, String node, String realPath, int type, String path, int access)
  {
    m_name = prefName;
    m_node = node;
    m_path = realPath;
    m_type = type;
    m_origPath = path;
    m_access = access;
  }

  public String getName()
  {
    return m_name;
  }

  public String getNode()
  {
    return m_node;
  }

  public int getType()
  {
    return m_type;
  }

  public void setType(int type)
  {
    m_type = type;
  }

  public int getAccess()
  {
    return m_access;
  }

  public void setAccess(int access)
  {
    m_access = access;
  }

  /** @return the path as the user gave it */
  public String getOrigPath()
  {
    return m_origPath;
  }

  /** @return the real path */
  public String getPath()
  {
    return m_path;
  }

  /** @return what tells this storage apart from other storage: here its real path */
  public String getSignature()
  {
    return m_path;
  }

  /** @return the free space, or null when it is not known */
  public StorageSize getFree()
  {
    return null;
  }

  /** @return the total space, or null when it is not known */
  public StorageSize getSize()
  {
    return null;
  }

  /** Adds the details of this storage to the list: the storage itself. */
  public void getDetails(Vector storageList)
  {
    storageList.add(this);
  }

  @Override
  public String toString()
  {
    return sStorageUtil.getTypeStr(m_type) + " " + (m_name != null ? m_name : m_path) + " on " + m_node;
  }
}
