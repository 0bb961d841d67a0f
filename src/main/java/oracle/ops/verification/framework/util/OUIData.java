package oracle.ops.verification.framework.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What the central inventory (inventory.xml) says of the cluster home: the HOME element whose
 * CRS attribute is true, its LOC and the names of its NODE_LIST.
 */
public class OUIData
{
  private String m_crsHome = null;
  private List<String> m_crsNodes = new ArrayList<String>();

  private OUIData()
  {
  }

  /**
   * Reads the inventory.
   *
   * @param inventoryXml path of inventory.xml
   * @throws InvalidOUIInventoryDataException when it is absent or cannot be read
   */
  public static OUIData getInstance(String inventoryXml) throws InvalidOUIInventoryDataException
  {
    OUIData data = new OUIData();
    try
    {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                       .parse(new File(inventoryXml)).getDocumentElement();
      NodeList homes = root.getElementsByTagName("HOME");
      for (int i = 0; i < homes.getLength(); i++)
      {
        Element home = (Element) homes.item(i);
        if ("true".equalsIgnoreCase(home.getAttribute("CRS")))
        {
          data.m_crsHome = home.getAttribute("LOC");
          NodeList nodes = home.getElementsByTagName("NODE");
          for (int j = 0; j < nodes.getLength(); j++)
            data.m_crsNodes.add(((Element) nodes.item(j)).getAttribute("NAME"));
          break;
        }
      }
    }
    catch (Exception e)
    {
      throw new InvalidOUIInventoryDataException("The inventory " + inventoryXml +
                                                 " cannot be read: " + e.getMessage());
    }
    return data;
  }

  /** @return the location of the cluster home, or null when the inventory names none */
  public String getCRSHomeLocation()
  {
    return m_crsHome;
  }

  /** @return true when the node is in the node list of the cluster home */
  public boolean isCRSInstalledOnNode(String node)
  {
    return m_crsNodes.contains(node);
  }
}
