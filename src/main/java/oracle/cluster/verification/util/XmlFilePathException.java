package oracle.cluster.verification.util;

/**
 * Raised when the location of an XML data file cannot be found.
 */
public class XmlFilePathException extends Exception
{
  public XmlFilePathException(String msg)
  {
    super(msg);
  }
}
