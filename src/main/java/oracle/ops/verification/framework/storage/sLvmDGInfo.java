package oracle.ops.verification.framework.storage;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.util.RemoteExecCommand;
import oracle.ops.mgmt.trace.Trace;

/**
 * class Information for lvm Disk Groups.
 * 
 * These disk groups contain other lvm storage types
 */
class  sLvmDGInfo extends StorageInfo implements StorageConstants {
  /** path for lvm dg commands */
  private static final String LvmDG_LOC =  "/usr/sbin/";
  
  private String m_dgid = null;
  
  /**
   * sLvmDGInfo constructor
   *
   * @param name name of volume group
   * @param node node
   * @param dgid unique identifier of the volume group
   */
  sLvmDGInfo(String name, String node, String dgid) {
  	// IBMDG matches m_type in sLvmDGSharedVerifyStrategy.
  	super(name, node, IBMDG);
    m_dgid = dgid;
  }
  
  public void getDetails(Vector storageList)
  {
  	// Does nothing for volume groups; the vector is left unchanged.
  	return;
  }
  /**
   * Method to get the dgid of volume group
   *
   * @return String. The dgid of this LvmDG
   */
  @Override
  public String getSignature() {
    return m_dgid;
  }
  
  /**
   * Returns the disk group of a named Volume.
   * <p>
   * @param stInfo the storage info of the volume
   * @return the disk group for this storage type
   * @exception StorageException 
   * @see   RemoteExecCommand
   */
  public static sLvmDGInfo getDGByVolume(StorageInfo stInfo) 
  	throws StorageException
  {
  	// Get dg by basic name
    String lvname = stInfo.getName();
    // Example: "/dev/rlv01" becomes "rlv01" here and "lv01" after the next line. lslv is asked
    // for the name as given first, so a volume whose own name begins with r, such as "rootlv",
    // is found too; the name without the r of a raw device is asked for only when that fails.
    lvname = lvname.replaceFirst("^/dev/","");
    String lvnameOfRaw = lvname.replaceFirst("^r", "");
    Trace.out("After replaeing " + lvnameOfRaw);

  	// Get associated dg:
  	String cmdStr = "{ " + LvmDG_LOC + "//lslv " + shellQuote(lvname) + " 2>/dev/null || " + LvmDG_LOC +
  	  "//lslv " + shellQuote(lvnameOfRaw) + "; } | grep 'VOLUME GROUP' | awk '{print $6}' ";
  	String[] args = {""};
  	// Runs on the local host, while the returned group carries the node of stInfo.
  	String localHost = sStorageUtil.getLocalHost();
  	RemoteExecCommand cmd = new RemoteExecCommand(cmdStr,
  		args, null, localHost, null, null, null);
  	
  	boolean cmdSucc = false;
  	Command[] cmdArray = { cmd };
  	Trace.out("_st_:about to get enclosing dg");
  	try {
  	  cmdSucc = (new ClusterCmd()).submit(cmdArray);
  	}
  	catch(ClusterException e) {
  	  Trace.out(">>ClusterException[Thread:"
  				+ Thread.currentThread().getName() + "]: " + e);
  	  // Submit errors and a false submit result both surface as StorageException, so callers
  	  // handle one exception type.
  	  throw new StorageException("7001", e);
  	}  	
  	if(!cmdSucc) {
  	  Trace.out("ClusterCmd.submit failed ");
  	  throw new StorageException("Failed to get shared disk groups");
  	} 
  	
  	sLvmDGInfo foundDg = parseGetDGByVolume(cmd, stInfo);
  	// no disk group found for the volume
  	if (foundDg == null)
  	{
      Trace.out("_st_: No DiskGroups found for " + stInfo.getName());
      throw new StorageException("7008");
  	}

  	return foundDg;
  }  
  
  /**
   * Parses the output of the AWK script that gets the volume group for
   * a specific volume.
   * <p>
   * Uses getCommandResult() of the command.
   *
   * @return the disk group based on the find-ing 
   * @see   RemoteExecCommand
   */
  private static sLvmDGInfo parseGetDGByVolume(RemoteExecCommand cmd,
		  StorageInfo stInfo) throws StorageException {
  	
    String[] lines = cmd.getCommandResult().getResultString();
    String dgName = null;
  	sLvmDGInfo foundDg = null;
  	
  	// Exactly one DG is expected, anything else is an error.
  	if (1 != lines.length) {
  	  Trace.out("_st_: More than one VG found for LV :: "); 
  	  for (int lNum = 0; lNum < lines.length; lNum++) {
  		Trace.out("_st_:line[" + lNum + "]= " + lines[lNum]);
  	  }
  	  throw new StorageException();
  	}
  	
  	dgName = lines[0];
  	
  	// Built without an identifier, so getSignature returns null for this group.
  	foundDg = new sLvmDGInfo(dgName, stInfo.getNode(), null);
  	return foundDg;
  }  
  
  /**
   * Gets a Vector of Lvm Disk Groups that are on the local node.
   * Lists the local LVM volume groups and uses grep and AWK to
   * extract the name and identifier of each.
   * <p>
   * Uses getCommandResult() of the command.
   * <p>
   * @exception StorageException
   *              If any error occurs
   * @see   RemoteExecCommand
   */
  public static Vector getSharedOnLocal() throws StorageException {
    // lsvg lists the group names, xargs passes them all to a second lsvg, and awk prints fields 3
    // and 6 of each "VOLUME GROUP" line. parseLvmDGList reads them back as name and identifier.
    String cmdStr = LvmDG_LOC + "lsvg | /usr/bin/xargs " +
    	LvmDG_LOC + "lsvg | /usr/bin/grep \"VOLUME GROUP\" | " +
    	"/usr/bin/awk '{print $3  \" \" $6}'";
    String[] args = {""};
    String localNode = sStorageUtil.getLocalHost();
    RemoteExecCommand cmd = new RemoteExecCommand(cmdStr,
    args, null, localNode, null, null, null);
    
    boolean cmdSucc = false;
    Command[] cmdArray = { cmd };
    Trace.out("_st_:about to get the list of shared dgs");
    try {
      cmdSucc = (new ClusterCmd()).submit(cmdArray);
    }
    catch(ClusterException e) {
      Trace.out(">>ClusterException[Thread:"
      		+ Thread.currentThread().getName() + "]: " + e);
      throw new StorageException("Failed to get shared disk groups", e);
    }    
    if(!cmdSucc) {
      Trace.out("ClusterCmd.submit failed ");
      throw new StorageException("Failed to get shared disk groups");
    }
    return parseLvmDGList(cmd);
  }
  
  /**
   * Parse the output of the command and put the list in vector.
   * <p>
   * Uses getCommandResult() of the command.
   * <p> 
   * @see   RemoteExecCommand
   */
  private static Vector parseLvmDGList(RemoteExecCommand cmd)
	throws StorageException {
  	
    Vector retVector = new Vector();
    String[] resultLines;
    String currLine = null;
    StringTokenizer stLine = null;
    
    resultLines = cmd.getCommandResult().getResultString();
    
    String name = null;
    String dgid = null;
    sLvmDGInfo dgInfo = null;
    
    try {
      for (int i = 0; i < resultLines.length; i++) {
        currLine = resultLines[i];
        // Each line needs at least two whitespace-separated tokens; any extra tokens are ignored.
        stLine = new StringTokenizer(currLine);
        // get to the first token
        name = stLine.nextToken();
        // get to the second token
        dgid = stLine.nextToken();
        
        dgInfo = new sLvmDGInfo(name, cmd.getNode(), dgid);
        Trace.out("_st_:added " + dgInfo);
        retVector.add(dgInfo);
      }  	
    }
    catch(Exception e) {
      // A line with fewer tokens, including an empty line, throws from nextToken and is rethrown
      // as StorageException "7001". No partial list is returned.
      Trace.out("The last line caused an exception: " + name);
      throw new StorageException("7001", e);
    }
    
    Trace.out("_st_: Num shared local dgs found " + retVector.size()); 
    
    // Only traces the entries; the vector is returned unchanged.
    Enumeration stEnum = retVector.elements();
    while(stEnum.hasMoreElements()) {
      Trace.out("in retVector" + stEnum.nextElement());
    }
    
    return retVector;
  }
  
  /**
   * Quotes a value so that the shell passes it on as a single literal word.
   *
   * @param value the value to quote
   * @return the value enclosed in single quotes
   */
  private static String shellQuote(String value) {
    // Example: ab'c becomes 'ab'\''c'. The quote closes, an escaped quote follows, and quoting
    // reopens.
    return "'" + value.replace("'", "'\\''") + "'";
  }

  /** returns String representation of sLvmDGInfo */
  @Override
  public String toString() {
    // Format is node:name, as seen in the trace lines.
    return getNode() + ":" + getName();
  } 
}
