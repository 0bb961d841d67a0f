/*
 * Stand-in for the maker's installer library, which no registry serves: an error with a message.
 */
package oracle.sysman.oii.oiix;

public class OiixException extends Exception
{
  public OiixException(String msg)
  {
    super(msg);
  }

  public String getErrorMessage()
  {
    return getMessage();
  }
}
