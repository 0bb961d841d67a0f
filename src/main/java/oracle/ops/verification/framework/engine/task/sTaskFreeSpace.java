package oracle.ops.verification.framework.engine.task;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import oracle.cluster.verification.StorageSize;
import oracle.cluster.verification.StorageUnit;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.VerificationConstants;

/**
 *  <b>Base class for checking Free space.
 *
 */
public class sTaskFreeSpace
{
  /**
   * flag to get File System Name
   */
  public static final int fileSystem = 0;
  /**
   * flag to get Disk Type
   */
  public static final int diskType   = 1;
  /**
   * flag to get Disk Space
   */
  public static final int diskSpace  = 2;
  /**
   * flag to get Used Space
   */
  public static final int usedSpace  = 3;
  /**
   * flag to get Free Space
   */
  public static final int freeSpace  = 4;
  /**
   * flag to get Percentage Disk Use
   */
  public static final int percntUse  = 5;
  /**
   * flag to get Mount Point
   */
  public static final int mountPoint = 6;

  /**
   * <b>Unix df command line prefix.
   */
  private static String cmdPrefix = "/bin/df -kP ";

  /**
   * Unix df command line suffix.
   */
  private static String cmdSuffix = " \\| /bin/grep -v Filesystem \\&\\& " +
                                    "/usr/sysv/bin/df -n ";

  /**
   * <b>Unix df command line filter.
   */
  private static String cmdFilter = " 2\\>/dev/null \\| /bin/grep : ";

  /**
   * CVDF Task that prefixes the actual (super-) object.
   */
  private TaskFreeSpace m_freeTask;

  /**
   * CVDF Task that prefixes the actual (super-) object.
   */
  private TaskContainerFreeSpace m_conTask;

  /**
   * Wraps a TaskFreeSpace; m_conTask stays null with this constructor.
   */
  public sTaskFreeSpace( TaskFreeSpace genTask )
  {
    m_freeTask = genTask;
  }

  /**
   * Wraps a TaskContainerFreeSpace; m_freeTask stays null with this constructor.
   */
  public sTaskFreeSpace( TaskContainerFreeSpace genTask )
  {
    m_conTask = genTask;
  }

  public sTaskFreeSpace() {}

  /**
   * Method that returns Unix df command.
   *
   * @param location - verify free space for this location
   *
   * @return String - Unix df command line
   */
  public String getCommand( String location)
  {
    // The location goes in twice and unquoted: once for the df -kP report and once for the df -n
    // query filtered to lines with ':'. The pipes, && and redirection are backslash-escaped, so a
    // shell parsing this string once sees them as literal characters.
    return cmdPrefix + location + cmdSuffix + location + cmdFilter;
  }

 /**
  * Method to check if the command produced an error
  *
  * @param line Line output from Unix df command
  * @return boolean true if error, otherwise false
  */
  private boolean checkError( String line )
  {
    /* Item was not found */
    int noSuchDev = line.indexOf( "Cannot find file system" );
    // Only the df message for a location with no file system counts as an error; any other text is
    // parsed as data.
    if ( noSuchDev != -1 ) {
      return true;
    } else {
      return false;
    }
     
  }  /* checkError() */

   /**
    * Method that returns file system data of supplied location.
    *
    * @param cmdoutput Command line output
    * @param dataRequested Which type of data is being asked for
    *
    * @return String size of the Data for <location> given context
    */
  public String getData ( String cmdoutput, int dataRequested )
  {
    String unknown = "UNKNOWN";
    String zero = "0";
    String returnData;

    returnData = unknown;

    /* The requested data exists in first non- heading line
     * for non- NFS files; subsequent lines contain more info
     * about NFS files. Split the output into lines:
     */
    StringTokenizer st = new StringTokenizer( cmdoutput, "\n" );
    String outputLine;

    if (Trace.isLevelEnabled(5)) {
       Trace.out( "\nLine(s): " + cmdoutput + 
                  "\ndataRequested: " + dataRequested + "\n" );
    }

    // fileSystem, percntUse and mountPoint go on to the column parsing below and return UNKNOWN on
    // failure. diskSpace, usedSpace, freeSpace and any other flag return "0" on failure. diskType
    // is handled entirely inside its own case.
    switch ( dataRequested ) {
      case fileSystem:
      case percntUse:
      case mountPoint:
	   {
	     returnData = unknown;
	     break;	
           }

     case diskType:

           /* For NFS mounts, one more line. Also keep 
            * in mind that the disk type has a prefix, namely "CHARACTER" 
            * followed by the disk type string  
            */
           try {
                // Leaves outputLine on the last line of the output. Empty output throws at once
                // and yields UNKNOWN.
                do {
	          outputLine = st.nextToken();
	        } while ( st.countTokens() != 0 );
               } catch ( NoSuchElementException nse ) {
                 if (Trace.isLevelEnabled(5)) {
                   Trace.out( "NOSUCHELEMENTEXCEPTION: cannot get line tokens " +
                              "from: '" + cmdoutput + "'" +
                              "\nReturning: " + returnData + "\n" );
	         }
                 return returnData;
               }   

               if ( checkError( outputLine ) ) {
                 return returnData;
               }
               // The type is the text after the last ':', trimmed and cut at any </CV_VAL> marker.
               // Example: "/u01 : jfs2</CV_VAL>" gives "jfs2".
               returnData = outputLine.substring( outputLine.lastIndexOf(':') + 
                                                  1).trim();
	       int strToken = 
                 returnData.indexOf(VerificationConstants.TAG_VAL_END);

        	if (strToken != -1) 
	        {
	          returnData = returnData.substring(0, strToken);
	        }


          if (Trace.isLevelEnabled(5)) {
             Trace.out( "\nReturning: " + returnData + "\n" );
          }

          return returnData;

     default:
           returnData = zero;
           break;
     }  /* switch() */

     /* Get the first line -- for fsname, disk space, 
      * used space, free space and % use data (for NFS mounts;
      * on a directly mounted filesystem, all>=0 
      * line token is necessary, so there is no need to check for 
      * data count > 1 at this point for fsname, disk space, 
      * used space, free space and % use data):
      */
     try {
       // First line of the df -kP report; the header line was already removed by grep -v
       // Filesystem.
       outputLine = st.nextToken();
     } catch ( NoSuchElementException nse ) {
         if (Trace.isLevelEnabled(5)) {
           Trace.out( "NOSUCHELEMENTEXCEPTION: cannot get line tokens " +
                      "from: '" + cmdoutput + "'" +
                      "\nReturning: " + returnData + "\n" );
	 }
        return returnData;
     }

     // More than one line still left after the first. fileSystem then returns that whole first
     // line, not just its first token. Other flags read the next line, with the column index
     // lowered by one.
     if ( st.countTokens() > 1 ) {
       /* If the caller asked for file system name, return 
        * it as first token of the output line, else call 
        * nextToken() once more (this skips the file system name 
        * by skipping the unwanted line)
        */
       if ( dataRequested == fileSystem ) {
         if (Trace.isLevelEnabled(5)) {
           Trace.out( "\nReturning: " + outputLine + "\n" );
         }
         return outputLine;
       } else {
         try {
	    outputLine = st.nextToken();
	    --dataRequested;
         } catch ( NoSuchElementException nse ) {
             if (Trace.isLevelEnabled(5)) {
               Trace.out( "NOSUCHELEMENTEXCEPTION: cannot get line tokens " +
                          "from: '" + outputLine + "'" +
                          "\nReturning: " + returnData + "\n" );
	     }
             return returnData;
          }
        }
     }  /* if counter greater than 1 */

      /* Still referencing the correct line? */
     if ( checkError( outputLine ) ) {
       if (Trace.isLevelEnabled(5)) {
         Trace.out( "Error on output line: '" + outputLine + "'" +
                    "\nReturning: " + returnData + "\n" );
       }
       return returnData;
     }

     /* The approximate zero-index location */
     if ( dataRequested != 0 ) {
       --dataRequested;
     }

     /* Get all remaining line tokens */
     try {
       StringTokenizer dl = new StringTokenizer( outputLine, " " );
       returnData = dl.nextToken();
       // Too few tokens on the line throws and returns the flag's failure value.
       for ( int i = 0; i < dataRequested; i++ ) {
         returnData = dl.nextToken();
       }

       int strToken = returnData.indexOf(VerificationConstants.TAG_VAL_END);
       if (strToken != -1) 
       {
           returnData = returnData.substring(0, strToken);
       }

     } catch ( NoSuchElementException nse ) {
         if (Trace.isLevelEnabled(5)) {
           Trace.out( "NOSUCHELEMENTEXCEPTION: cannot get line tokens " +
                      "from: '" + outputLine + "'" +
                      "\nReturning: " + returnData + "\n" );
	 }
         return returnData;
     }

     // Adding one gives back the requested flag after the single decrement, so only the three size
     // columns are converted.
     switch (dataRequested + 1) {
            case diskSpace:
                 
            case usedSpace:

            case freeSpace:
                {
            /* Convert the size values from KB to MB */

            StorageSize ssFS = 
              new StorageSize(
              Double.parseDouble(returnData),
              StorageUnit.KBYTE);

            // The token must be numeric: Double.parseDouble throws NumberFormatException otherwise,
            // and it is not caught here.
            double dblFS = ssFS.sizeIn(StorageUnit.MBYTE);
            returnData = Double.toString(dblFS);
        }break;
                 
     case fileSystem:  
     case diskType:  
     case percntUse:  
     case mountPoint:break;
    }      
    if (Trace.isLevelEnabled(5)) {
      Trace.out( "Returning: " + returnData + "\n" );
    }
    return returnData;

   }  /* Method getData()  */

}
