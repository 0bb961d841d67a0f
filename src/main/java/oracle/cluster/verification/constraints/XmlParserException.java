package oracle.cluster.verification.constraints;

/**
 * Raised when an XML data file cannot be read or does not hold what is expected.
 */
public class XmlParserException extends Exception
{
  public XmlParserException(String msg)
  {
    super(msg);
  }
}
