/*
 * Builds remote verification commands that collect storage details on Unix nodes, and parses their
 * tagged output into storage description objects. A caller picks a storage type and asks a
 * genInfoCmd overload for a VerificationCommand whose argument list starts with "-getstinfo" and a
 * type flag, optionally followed by a path and a Result. After the command has run elsewhere, the
 * caller passes it back to parseInfoResult with the same type. That method dispatches to a private
 * parser, which checks the command's exit code and then turns tagged sections of its output into
 * FSInfo, NFSInfo, CFSInfo, sLvmDGInfo or sDisk objects collected in a Vector. The class keeps no
 * instance state; only a static message bundle and fixed path constants are shared.
 */
package oracle.ops.verification.framework.storage;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.cluster.verification.StorageSize;
import oracle.cluster.verification.StorageUnit;
import oracle.ops.mgmt.command.util.RemoteExecCommand;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.command.VerificationCommand;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.util.VerificationUtil;
import oracle.ops.verification.util.AccessDeniedException;
import oracle.ops.verification.util.ExecutableNotFoundException;
import oracle.ops.verification.util.GenericUtil;
import oracle.ops.verification.util.ParsingException;

/**
 * Each parser casts the RemoteExecCommand it receives to VerificationCommand, so any command
 * passed back in must be one built by the generators below.
 */
class sCommandHandler extends CommandHandler
{

    /**
     * Supplies the localized text for the 7017, 7021 and 7533 messages that the disk parsers wrap
     * into exceptions.
     */
    private static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvf");

    static final String MOUNT_LOC = "/usr/sbin/";

    /**
     * The *_LOC constants are directory prefixes ending in a slash, so a command name is appended
     * to them directly, while GREP is already a full path and MTAB_LOC names a file.
     */
    static final String IOSTAT_LOC = "/usr/bin/";
    static final String EGREP_LOC = "/usr/bin/";
    static final String GREP_LOC = "/usr/bin/";
    static final String GREP = "/usr/bin/grep";
    static final String MTAB_LOC = "/etc/mtab";

    // Wraps a command so that it runs in its own shell with an English locale.
    static String makeEnglishUnixCmd(String cmd)
    {
       // need this outer shell, which doesn't get processed by node's shell,
       // to defeat node shell preprocessing of the command.
       String SHELL_CMD = "/bin/sh -c "; // startup for node's shell to defeat its preprocessing

       // LANG variables immediately precede the specifed command,
       // because they're needed by the shell which will process it.
       String LANG_VARS = "LC_ALL=C; export LC_ALL; LANG=en;export LANG;"; // force Unix commands to produce unlocalized strings

       // The outer single quotes keep the node's shell from expanding anything, and the inner
       // double quotes group the locale settings and the command for /bin/sh. For cmd "ls /tmp"
       // the result is '/bin/sh -c "LC_ALL=C; export LC_ALL; LANG=en;export LANG;ls /tmp"'.
       // Because of this nesting, cmd must not contain its own single or double quotes, or the
       // quoting ends early.
       String newCmd = "'" + SHELL_CMD + "\"" + LANG_VARS + cmd + "\"" +"'";
       return newCmd;
    }

    /**
     * Turns the output of a type-probe command into one StorageInfo. The exit code is checked
     * first, so a non-shared path or a system error is reported before any output is read. The
     * fields are taken as key/value pairs named REALPATH, PREFNAME, STTYPE and ACCESS.
     */
    StorageInfo parseTypeResult(VerificationCommand cmd, String path)
            throws StorageException {
        StorageInfo stInfo = null;

        int exitCode = cmd.getVfyCode();

        // An exit code of 18 marks the path as not shared
        if (18 == exitCode) {
            if (Trace.isTraceEnabled())
                Trace.out("_st_:exitcode wasn't zero:" + exitCode);
            throw new NonSharedFileSystemException("7015");
        }

        //  Any other error means there was a system error.
        else if (0 != exitCode) {
            if (Trace.isTraceEnabled())
                Trace.out("_st_:exitcode wasn't zero:" + exitCode);
            throw new StorageException("7009");
        }

        try {
            String storageStr = cmd.getOutput();
            // -1 stands for an unknown access value and is kept whenever ACCESS is missing or not
            // a number.
            int access = -1;

            String realPath = GenericUtil.getValueByKey(storageStr, "REALPATH");
            String prefName = GenericUtil.getValueByKey(storageStr, "PREFNAME");
            String typeStr = GenericUtil.getValueByKey(storageStr, "STTYPE");
            String accessStr = GenericUtil.getValueByKey(storageStr, "ACCESS");
            if (accessStr == null) {
                accessStr = "-1";
            }

            // A bad ACCESS value does not fail the whole parse. It is only traced, and the info is
            // still built with access -1.
            try {
                access = Integer.parseInt(accessStr);
            }
            catch (NumberFormatException nfe) {
                Trace.out("Access value unknown: '" + accessStr + "'");
                access = -1;
            }

            if (Trace.isLevelEnabled(5)) {
                Trace.out("Adding Access: '" + access + "' for path '" + path + "'");
            }

            // The STTYPE text is mapped to the same integer type constants that genInfoCmd and
            // parseInfoResult switch on.
            int type = sStorageUtil.getTypeByStr(typeStr);
            stInfo = new StorageInfo(prefName, cmd.getNode(),
                                     realPath, type, path, access);
            if (Trace.isTraceEnabled())
                Trace.out("_st_:type is --> " + stInfo);
        }
        catch (Exception e) {
            if (Trace.isTraceEnabled())
                Trace.out("_st_:parsing gettype failed");
            throw new StorageException(e);
        }
        return stInfo;
    }

    /**
     * FILESYSTEM and VXFS both get the file system command, and IBMDG and IBMLV both get the LVM
     * command. Any other type than those listed throws a StorageException without a message.
     */
    public RemoteExecCommand genInfoCmd(final String node, final int type)
            throws StorageException {
        // Without a path, the generated command carries only "-getstinfo" and the type flag.
        switch (type) {
        case FILESYSTEM:
        case VXFS:
            if (Trace.isTraceEnabled())
                Trace.out("genInfoCmd : Returning Filesystem Command \n");
            return genFSInfoCmd(node);
        case IBMLV:
        case IBMDG:
            if (Trace.isTraceEnabled()) {
                if (type == IBMDG)
                    Trace.out("genInfoCmd : Returning LVMDG Command \n");
                else
                    Trace.out("genInfoCmd : Returning LVMLV Command \n");
            }
            return genLvmInfoCmd(node);
        // NFS, GPFS and DISK each map to their own generator. Only NFS and DISK skip the trace
        // line.
        case NFS:
            return genNFSInfoCmd(node);
        case GPFS:
            if (Trace.isTraceEnabled())
                Trace.out("genInfoCmd : Returning GPFS Command \n");
            return genGPFSInfoCmd(node);
        case DISK:
            return genDiskInfoCmd(node);
        default:
            if (Trace.isTraceEnabled())
                Trace.out("_st_:genInfoCmd: Can't handle " + sStorageUtil.getTypeStr(type));
            throw new StorageException();
        }
    }

    /**
     * Delegates with a null Result, so the command is built through the constructor that takes a
     * Result, with null passed in.
     */
    public RemoteExecCommand genInfoCmd(final String node, final int type, String path)
            throws StorageException {
        return genInfoCmd(node, type, path, null);
    }

    public RemoteExecCommand genInfoCmd(final String node, final int type, String path, Result result)
            throws StorageException {
        // Same type mapping as the path-less overload, except that path and result are both passed
        // on. The path may already be in the combined "realpath%path" form built below.
        switch (type) {
        case FILESYSTEM:
        case VXFS:
            if (Trace.isTraceEnabled())
               Trace.out("genInfoCmd : Returning Filesystem Command \n");
            return genFSInfoCmd(node, path, result);
        case IBMLV:
        case IBMDG:
            if (Trace.isTraceEnabled()) {
                if (type == IBMDG)
                   Trace.out("genInfoCmd : Returning LVMDG Command \n");
                else
                   Trace.out("genInfoCmd : Returning LVMLV Command \n");
            }
            return genLvmInfoCmd(node, path, result);
        case NFS:
            if (Trace.isTraceEnabled())
               Trace.out("genInfoCmd : Returning NFS Command \n");
            return genNFSInfoCmd(node, path, result);
        case GPFS:
            if (Trace.isTraceEnabled())
               Trace.out("genInfoCmd : Returning GPFS Command \n");
            return genGPFSInfoCmd(node, path, result);
        case DISK:
            return genDiskInfoCmd(node, path, result);
        default:
            if (Trace.isTraceEnabled())
                Trace.out("_st_:Don't know how to handle storage type " +
                          sStorageUtil.getTypeStr(type));
            throw new StorageException();
        }
    }

    /**
     * Joins a resolved path and the requested path into one argument only when they differ. For
     * example, path "/u01/link" with realpath "/u01/data" gives "/u01/data%/u01/link", while a
     * null or identical realpath leaves just "/u01/link". path must be non-null whenever realpath
     * is non-null, because path.equals is called.
     */
    public RemoteExecCommand genInfoCmd(String node, int type, String path,
                                        String realpath, Result result)
            throws StorageException {
        String cmdpath;

        if (realpath == null || path.equals(realpath))
            cmdpath = path;
        else
            cmdpath = realpath + "%" + path;

        return genInfoCmd(node, type, cmdpath, result);
    }

    /**
     * Each gen*InfoCmd only assembles the argument array and wraps it in a VerificationCommand;
     * nothing runs here. The caller executes the returned command and hands it to parseInfoResult
     * with the matching type.
     */
    RemoteExecCommand genLvmInfoCmd(final String node) {
        String[] args = { "-getstinfo", "-getLVMInfo" };
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
        return vfyCmd;
    }

    /**
     * The disk group name takes the place that genInfoCmd fills with the path, so it becomes the
     * third argument.
     */
    RemoteExecCommand genLvmInfoCmd(final String node, String diskgroup) {
        String[] args = { "-getstinfo", "-getLVMInfo", diskgroup };
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
        return vfyCmd;
    }

    /**
     * Passing the Result into the command lets the run record its outcome there, unlike the two
     * overloads above.
     */
    RemoteExecCommand genLvmInfoCmd(final String node, String diskgroup, Result result) {
        String[] args = { "-getstinfo", "-getLVMInfo", diskgroup };
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null, result);
        return vfyCmd;
    }

    RemoteExecCommand genFSInfoCmd(final String node) {
        String[] args = { "-getstinfo", "-getfsinfo" };
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
        return vfyCmd;
    }

    RemoteExecCommand genFSInfoCmd(final String node, final String path) {
        String[] args = { "-getstinfo", "-getfsinfo", path };
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
        return vfyCmd;
    }

    /**
     * The file system flag is the same for FILESYSTEM and VXFS, so the remote side receives no
     * hint about which of the two was requested.
     */
    RemoteExecCommand genFSInfoCmd(final String node, final String path, final Result result) {
        String[] args = { "-getstinfo", "-getfsinfo", path };
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null, result);
        return vfyCmd;
    }

    RemoteExecCommand genNFSInfoCmd(final String node) {
        String[] args = {"-getstinfo", "-getNfsInfo"};
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
        return vfyCmd;
    }

    RemoteExecCommand genNFSInfoCmd(final String node, String path) {
        String[] args = {"-getstinfo", "-getNfsInfo", path};
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
        return vfyCmd;
    }

    RemoteExecCommand genNFSInfoCmd(final String node, String path, final Result result) {
        String[] args = { "-getstinfo", "-getnfsinfo", path };
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null, result);
        return vfyCmd;
    }

    RemoteExecCommand genGPFSInfoCmd(final String node) {
        String[] args = {"-getstinfo", "-getGpfsInfo"};
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
        return vfyCmd;
    }

    RemoteExecCommand genGPFSInfoCmd(final String node, String path) {
        String[] args = {"-getstinfo", "-getGpfsInfo", path};
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
        return vfyCmd;
    }

    /**
     * The flag spelling "-getGpfsInfo" is used consistently in all three GPFS generators.
     */
    RemoteExecCommand genGPFSInfoCmd(final String node, String path, final Result result) {
        String[] args = { "-getstinfo", "-getGpfsInfo", path };
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null, result);
        return vfyCmd;
    }

    RemoteExecCommand genDiskInfoCmd(final String node) {
        String[] args = {"-getstinfo", "-getdiskinfo"};
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
        return vfyCmd;
    }

    RemoteExecCommand genDiskInfoCmd(final String node, String path) {
        String[] args = {"-getstinfo", "-getdiskinfo", path};
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
        return vfyCmd;
    }

    /**
     * Disk commands pass the path as the third argument just like the other types. The disk
     * parsers below then interpret special exit codes such as 10010, 10011, 10013 and 10019.
     */
    RemoteExecCommand genDiskInfoCmd(final String node, String path, final Result result) {
        String[] args = { "-getstinfo", "-getdiskinfo", path };
        VerificationCommand vfyCmd = new VerificationCommand(node, args, null, result);
        return vfyCmd;
    }

    /**
     * Returns null when the command produced no result strings at all, and otherwise a Vector that
     * may be empty. Parsers add nothing when the exit code is non-zero or the output is null, so
     * an empty Vector can mean either a failed command or no entries. Only GPFS, FILESYSTEM,
     * IBMLV, IBMDG, NFS and DISK are parsed; any other type, VXFS included, throws a
     * StorageException.
     */
    public Vector parseInfoResult(RemoteExecCommand remCmd, int type)
            throws StorageException {
        Vector retVector = new Vector();

        // get the strings from output.
        String[] resultLines = remCmd.getCommandResult().getResultString();
        String node = remCmd.getNode();
        if (Trace.isTraceEnabled())
            Trace.out("parseInfoResult : " + type);
        if (null == resultLines) {
            if (Trace.isTraceEnabled())
                Trace.out("_st_:remoteExecCmd" + remCmd + " on node " + node +
                          " contained no resulting strings");
            return null;
        }

        switch (type) {
        case GPFS:
            // GPFS entries are parsed as CFSInfo objects, which the parser marks with the GPFS
            // type.
            parseCFSInfo(remCmd, node, retVector);
            break;
        case FILESYSTEM:
            // Because retVector is a Vector, this call resolves to the overload that appends to a
            // set rather than the one returning a single FSInfo.
            parseFSInfo(remCmd, node, retVector);
            break;
        case IBMLV:
        case IBMDG:
            parseLvmInfo(remCmd, node, retVector);
            break;
        case NFS:
            parseNFSInfo(remCmd, node, retVector);
            break;
        case DISK:
            parseDiskInfo(remCmd, node, retVector);
            break;
        default:
            if (Trace.isTraceEnabled())
                Trace.out("_st_:parseInfoResult: Can't handle " +
                          sStorageUtil.getTypeStr(type));
            throw new StorageException();
        }
        return retVector;
    }

    /**
     * Narrows the Vector result to one StorageInfo for a single path. It returns null when there
     * are no result strings or no entries. With several entries it only traces an error and still
     * returns one of them.
     */
    public StorageInfo parseInfoResult(RemoteExecCommand remCmd, int type, String path)
            throws StorageException {

        StorageInfo st = null;
        String node = remCmd.getNode();
        Vector retVector = new Vector();

        // get the strings from output.
        String[] resultLines = remCmd.getCommandResult().getResultString();
        if (Trace.isTraceEnabled()) {
            Trace.out("Storage type=" + type + ", Storage path=" + path );
        }
        if (null == resultLines) {
            if (Trace.isTraceEnabled())
                Trace.out("_st_:remExecCmd" + remCmd + " on " + node + " had no result str");
            return null;
        }

        // This call repeats the null check on the result strings, so by this point a null return
        // from it cannot occur.
        retVector = parseInfoResult(remCmd, type);
        int retVectorSize = retVector.size();
        if ( retVectorSize > 1) {
            if (Trace.isTraceEnabled())
                Trace.out("ERROR : Found more than one entry for " + path + ".");
        }
        else if (retVectorSize == 0) {
            return null;
        }
        // Take the last element in the vector
        st = (StorageInfo)retVector.lastElement();
        if (null == st) {
            if (Trace.isTraceEnabled()) {
                Trace.out("_st_:couldn't find " + path + " in lines: ");
                for (int i = 0; i < resultLines.length; i++)
                    Trace.out("_st_:" + resultLines[i]);
            }
        }
        return st;
    }

    /**
     * Reads LVM output in which each line holds at least two whitespace-separated tokens: a name
     * and an id. For the line "vg1 42" it adds sLvmDGInfo("vg1", node, "42"). Tokens after the
     * second are ignored. A non-zero exit code adds nothing.
     */
    private void parseLvmInfo(RemoteExecCommand cmd, String node, Vector retSet)
            throws StorageException
    {
        String currLine = null;
        String name     = null;
        String dgid     = null;

        sLvmDGInfo dgInfo = null;

        VerificationCommand vfyCmd        = (VerificationCommand)cmd;

        int vfyCode = vfyCmd.getVfyCode();

        if (vfyCode != 0) {
            if(Trace.isTraceEnabled())
                Trace.out("parseLvmInfo failure with VfyCode " + vfyCode);
            return;
        }

        String output = vfyCmd.getOutput();

        if (Trace.isTraceEnabled()) {
            Trace.out("Successfully executed LVMInfo command. Output is:" + output);
            Trace.out("parseLvmInfo " + node);
        }

        // Each output line holds a name followed by an id
        // Split the whole output into array of string based on "\n"
        String[] resultLines = output.split("\n");

        try {
           // Go through the resultLines array
           for(int i = 0; i < resultLines.length; i++) {
               currLine = resultLines[i];
               StringTokenizer stLine = new StringTokenizer(currLine);

               name = stLine.nextToken();
               dgid = stLine.nextToken();

               // create info object
               dgInfo = new sLvmDGInfo(name, cmd.getNode(), dgid);

               if(Trace.isTraceEnabled())
                  Trace.out("_st_:added " + dgInfo);

               retSet.add(dgInfo);
           }
        } catch (Exception e) {
           // name holds the failing line's name when only the id was missing. If the first token
           // was missing, it holds the previous line's name, or null on the first line.
           if(Trace.isTraceEnabled())
               Trace.out("The last line caused an exception: " + name);
           throw new StorageException("7001", e);
        }
    }

    /**
     * Each "mount" tagged section is read twice: once by parseMount for the mount fields and once
     * by parseFSInfoInternal for the size and access figures. Every section must therefore carry
     * both groups of tags. A missing tag makes the whole call throw, even if earlier mounts parsed
     * fine.
     */
    private void parseNFSInfo(RemoteExecCommand cmd, String node, Vector retSet)
            throws StorageException {

        int vfyCode = 0;
        NFSInfo nfsInfo = null;
        String output = null;
        VerificationCommand vfyCmd = (VerificationCommand)cmd;

        vfyCode = vfyCmd.getVfyCode();

        if (vfyCode != 0) {
            if(Trace.isTraceEnabled())
                Trace.out("parseNFSInfo failure with VfyCode " + vfyCode);
            return;
        }

        output = vfyCmd.getOutput();

        if (output == null) {
            if(Trace.isTraceEnabled())
                Trace.out("parseNFSInfo failure: Output is null");
            return;
        }

        if (Trace.isTraceEnabled()) {
            Trace.out("Successfully executed NFSInfo command. Output is:" + output);
            Trace.out("parseNFSInfo " + node);
        }

        try {
            // There may be more than one mount entry
            Vector nfsVector = GenericUtil.getAllStrByTags(output, "mount");

            if(nfsVector.size() == 0)
                return;

            if (Trace.isTraceEnabled())
                Trace.out("Found " + nfsVector.size() + " NFS mount ");

            for(Iterator nfsIter = nfsVector.iterator();
                        nfsIter.hasNext() ;)
            {
                String nfsStr = (String)nfsIter.next();

                StringBuffer mntDevBuf   = new StringBuffer();
                StringBuffer mntDirBuf   = new StringBuffer();
                StringBuffer mntOptsBuf  = new StringBuffer();
                StringBuffer mntHostBuf  = new StringBuffer();
                StringBuffer fsTypeBuf   = new StringBuffer();

                // break the mount string into appropriate buffers
                parseMount(nfsStr, mntDevBuf, mntDirBuf, mntOptsBuf, mntHostBuf, fsTypeBuf);

                // Get the FSINfo Object
                FSInfo fsInfo = parseFSInfoInternal(nfsStr, node);

                if (Trace.isTraceEnabled())
                    Trace.out("Fetched mount info For " + mntDirBuf);

                nfsInfo = new NFSInfo(node, mntDirBuf.toString(), mntHostBuf.toString(),
                                      mntDevBuf.toString(), mntOptsBuf.toString(), fsInfo);

                Trace.out("Adding NFSInfo object: " + nfsInfo);

                retSet.add(nfsInfo);
            }
        } catch(ParsingException pe) {
            if(Trace.isTraceEnabled()) {
                Trace.out("Problem parsing the string " + output);
                Trace.out(pe.getMessage() + pe);
            }
            throw new StorageException();
        }
    }

    /**
     * Reads the cfs_cnt count first and stops with nothing added when it is zero. Otherwise it
     * collects every cfs_data section without checking their number against the count. For each
     * section, the mount fields and the file system figures both come from its inner "mount"
     * section, and the identifier comes from cfs_uid.
     */
    private void parseCFSInfo(RemoteExecCommand cmd, String node, Vector retSet)
            throws StorageException {

        int vfyCode = 0;
        CFSInfo cfsInfo = null;
        String output = null;
        Vector cfsStrings = null;
        String[] numCfsTags = { "cfs_cnt" };
        VerificationCommand vfyCmd = (VerificationCommand)cmd;

        vfyCode = vfyCmd.getVfyCode();

        if (vfyCode != 0) {
            if(Trace.isTraceEnabled())
                Trace.out("parseGpfsInfo failure with VfyCode " + vfyCode);
            return;
        }

        output = vfyCmd.getOutput();

        if (output == null) {
            if(Trace.isTraceEnabled())
                Trace.out("Parsing failure: Output is null");
            return;
        }

        if (Trace.isTraceEnabled()) {
            Trace.out("Successfully executed GpfsInfo command. Output is:" + output);
            Trace.out("parseGpfsInfo " + node);
        }

        try {
            // Get the # of cfs_data tags
            int[] numCfs = GenericUtil.getIntFieldsByTags(output, numCfsTags);

            // check all the cfs_data
            if ( 0 == numCfs[0] )
                return;

            // Parse and add the set of NamedTag "cfs_data"
            // Get all the  corresponding elements
            cfsStrings = GenericUtil.getAllStrByTags(output, "cfs_data");

            if (Trace.isTraceEnabled())
                Trace.out("found " + cfsStrings.size() + " cfs volumes " +
                          "on node " + node);

            for(Iterator cfsIter = cfsStrings.iterator();
                        cfsIter.hasNext() ;) {
                String cfsStr = (String)cfsIter.next();

                // The FSInfo built below is parsed from this inner mount text, not from the whole
                // cfs_data section. The fsname and size tags must therefore sit inside the mount
                // section.
                String mntStr = GenericUtil.getMidStrNoCase(cfsStr, "mount");

                StringBuffer mntDevBuf = new StringBuffer();
                StringBuffer mntDirBuf = new StringBuffer();
                StringBuffer mntOptsBuf = new StringBuffer();
                StringBuffer mntHostBuf = new StringBuffer();
                StringBuffer fsTypeBuf = new StringBuffer();

                // break the mount string into appropriate buffers
                parseMount(mntStr, mntDevBuf, mntDirBuf, mntOptsBuf, mntHostBuf,fsTypeBuf);

                String uid =  GenericUtil.getMidStrNoCase(cfsStr, "cfs_uid");

                if(Trace.isTraceEnabled())
                    Trace.out("CFSPARSEINFO : " + uid);
                // Create the CFSInfo object from the gathered details
                cfsInfo =  new CFSInfo(node,
                                       mntDirBuf.toString(),
                                       mntDevBuf.toString(),
                                       uid);

                // The type is set after construction, so every entry from this parser is reported
                // as GPFS.
                cfsInfo.setType(GPFS);

                // Get the FSINfo Object
                FSInfo fsInfo = parseFSInfoInternal(mntStr, node);

                cfsInfo.setFSInfo(fsInfo);

                retSet.add(cfsInfo);
            }
        } catch(ParsingException pe) {
            if(Trace.isTraceEnabled()) {
                Trace.out("Problem parsing the string " + output);
                Trace.out(pe);
            }
            throw new StorageException();
        }
    }

   // Handles a single path
   private FSInfo parseFSInfo(RemoteExecCommand cmd, String node, String path)
         throws StorageException {

        if(Trace.isTraceEnabled())
           Trace.out("parseFSInfo: Node=" + node + " , Path=" + path);

        FSInfo fsInfo   = null;
        int    vfyCode  = 0;
        String output   = null;

        VerificationCommand vfyCmd  = (VerificationCommand)cmd;

        vfyCode = vfyCmd.getVfyCode();

        if (vfyCode != 0) {
            if(Trace.isTraceEnabled())
                Trace.out("parseFSInfo failure with VfyCode " + vfyCode);
            return null;
        }

        output = vfyCmd.getOutput();

        if (output == null) {
            if(Trace.isTraceEnabled())
                Trace.out("Parsing failure: Output is null");
            return null;
        }

        if (Trace.isTraceEnabled()) {
            Trace.out("Successfully executed FSInfo command. Output is:" + output);
            Trace.out("parseFSInfo " + node);
        }

        fsInfo = parseFSInfoInternal(output, node);

        return fsInfo;

   }

    /**
     * A successful command adds exactly one FSInfo. A failed one adds nothing, which makes
     * parseInfoResult with a path return null.
     */
    private void parseFSInfo(RemoteExecCommand cmd, String node, Vector retSet)
            throws StorageException {

        if(Trace.isTraceEnabled())
           Trace.out("parseFSInfo: Node=" + node );

        FSInfo fsInfo   = null;
        int    vfyCode  = 0;
        String output   = null;

        VerificationCommand vfyCmd  = (VerificationCommand)cmd;

        vfyCode = vfyCmd.getVfyCode();

        // Command failures are ignored
        if (vfyCode != 0) {
            if(Trace.isTraceEnabled())
                Trace.out("parseFSInfo failure with VfyCode " + vfyCode);
            return;
        }

        output = vfyCmd.getOutput();

        if (output == null) {
            if(Trace.isTraceEnabled())
                Trace.out("Parsing failure: Output is null");
            return;
        }

        if (Trace.isTraceEnabled()) {
            Trace.out("Successfully executed FSInfo command. Output is:" + output);
            Trace.out("parseFSInfo " + node);
        }

        fsInfo = parseFSInfoInternal(output, node);

        retSet.add(fsInfo);
    }

    /**
     * Every tag is required. A missing tag (ParsingException) or a value that is not a number
     * (NumberFormatException) becomes a StorageException without a message. The counts are passed
     * to FSInfo exactly as read; for example, fsbsize 4096 and fsblocks 1000 are stored as given
     * and not multiplied here.
     */
    private FSInfo parseFSInfoInternal(String output, String node) throws StorageException {
        FSInfo fsInfo = null;

        // Create the FSInfo structure based on following
        String fsname    = null;
        int    fstype    = 0;
        long   fsbsize   = 0;
        long   fsblocks  = 0;
        long   fsbfree   = 0;
        long   fsbavail  = 0;
        long   fsfiles   = 0;
        long   fsfree    = 0;
        int    fsaccess  = 0;

        if (Trace.isTraceEnabled())
            Trace.out("Parsing FSInfo string: " + output );

        try
        {
            fsname = GenericUtil.getMidStrNoCase(output, "fsname");
            fstype = Integer.parseInt(GenericUtil.getMidStrNoCase(output, "FSTYPE"));
            fsbsize = Long.parseLong(GenericUtil.getMidStrNoCase(output, "fsbsize"));
            fsblocks = Long.parseLong(GenericUtil.getMidStrNoCase(output, "fsblocks"));
            fsbfree = Long.parseLong(GenericUtil.getMidStrNoCase(output, "fsbfree"));
            fsbavail = Long.parseLong(GenericUtil.getMidStrNoCase(output, "fsbavail"));
            fsfiles = Long.parseLong(GenericUtil.getMidStrNoCase(output, "fsfiles"));
            fsfree = Long.parseLong(GenericUtil.getMidStrNoCase(output, "fsfree"));

            // access of fs
            fsaccess = Integer.parseInt(GenericUtil.getMidStrNoCase(output, "fsaccess"));
        }
        catch(ParsingException pe)
        {
            if(Trace.isTraceEnabled()) {
                Trace.out("Problem parsing the string " + output);
                Trace.out(pe);
            }
            throw new StorageException();
        }
        catch(NumberFormatException nfe)
        {
            if(Trace.isTraceEnabled()) {
                Trace.out("Problem converting string to long in output: " + output);
                Trace.out(nfe);
            }
            throw new StorageException();
        }

        // Construct the FSInfo object and return back
        fsInfo = new FSInfo(node, fsname, fstype,
                            fsbsize, fsblocks, fsbfree,
                            fsbavail, fsfiles, fsfree, fsaccess);

        fsInfo.setAccess(fsaccess);

        if (Trace.isLevelEnabled(5)) {
            // Reading access back through the StorageInfo view lets the level-5 trace compare what
            // the object reports with the fsaccess value just parsed.
            StorageInfo stInfo = fsInfo;
            Trace.out(
                "\nStInfo Access: '" + stInfo.getAccess() + "' for StInfo Path '" + stInfo.getOrigPath() + "'\n" +
                "FsInfo Access: '" + fsaccess + "' for FsInfo Path '" + fsname +"'");
        }

        return fsInfo;
    }

    /**
     * Fills the caller's buffers because the method has five results to hand back. The buffers are
     * appended to, not replaced, so each call needs fresh empty buffers. All five tags must be
     * present, or nothing is appended and a StorageException is thrown.
     */
    private void parseMount(String mntStr,
                            StringBuffer mntDevBuf,
                            StringBuffer mntDirBuf,
                            StringBuffer mntOptsBuf,
                            StringBuffer mntHostBuf,
                            StringBuffer fsTypeBuf)
            throws StorageException {

        String mntDev  = null;
        String mntDir  = null;
        String mntOpts = null;
        String mntHost = null;
        String fsType  = null;

        // Get the mount information
        try
        {
            mntDev = GenericUtil.getMidStrNoCase(mntStr, "mnt_dev");
            mntDir = GenericUtil.getMidStrNoCase(mntStr, "mnt_dir");
            mntOpts = GenericUtil.getMidStrNoCase(mntStr, "mnt_opts");
            mntHost = GenericUtil.getMidStrNoCase(mntStr, "mnt_shost");
            fsType = GenericUtil.getMidStrNoCase(mntStr, "mnt_fstype");
        }
        catch(ParsingException pe)
        {
            if(Trace.isTraceEnabled()) {
                Trace.out("Problem parsing the string " + mntStr);
                Trace.out(pe.getMessage() + pe);
            }
            throw new StorageException();
        }

        // Set the mount information on buffers
        mntDevBuf.append(mntDev);
        mntDirBuf.append(mntDir);
        mntOptsBuf.append(mntOpts);
        mntHostBuf.append(mntHost);
        fsTypeBuf.append(fsType);
    }

    /**
     * Maps disk exit codes to outcomes: 10010 becomes message 7017 with an
     * ExecutableNotFoundException cause, 10013 becomes 7021 with an AccessDeniedException cause,
     * 10019 becomes 7533, and 10011 returns null. Unlike parseDiskInfo, every other code,
     * including other non-zero ones, still has its output parsed as one disk.
     */
    sDisk parseDiskByName(RemoteExecCommand cmd, String node, String name)
         throws StorageException
    {
       VerificationCommand vfyCmd  = (VerificationCommand) cmd;
       int vfyCode = vfyCmd.getVfyCode();
       String output = vfyCmd.getOutput();
       if (10010 == vfyCode) {
           String msg = VerificationConstants.LSEP + s_msgBundle.getMessage("7017",true);
           ExecutableNotFoundException e = new ExecutableNotFoundException(msg);
           throw new StorageException("7017", node, null, e, true);
       }
       else if (10013 == vfyCode) {
           String msg = VerificationConstants.LSEP + s_msgBundle.getMessage("7021",true);
           AccessDeniedException e = new AccessDeniedException(msg);
           throw new StorageException("7021", node, null, e, true);
       }
       // cvuqdisk RPM version not compatible
       else if (10019 == vfyCode) {
           String error = vfyCmd.getError();
           // The installed version is the text after "opname:" up to the next space. For the error
           // "... opname:x.y-z rest" it yields "x.y-z". A space must follow the version, otherwise
           // indexOf returns -1 and substring throws.
           int installedVersionBegin = error.indexOf("opname:") + "opname:".length();
           int installedVersionEnd = error.indexOf(" ", installedVersionBegin);
           String installedVersion = error.substring(installedVersionBegin,
                                                     installedVersionEnd);
           Object[] args = {"cvuqdisk", node, VerificationUtil.getCvuqdiskRPMname(), installedVersion};
           String msg = VerificationConstants.LSEP + s_msgBundle.getMessage("7533",true, args);
           ExecutableNotFoundException e = new ExecutableNotFoundException(msg);
           throw new StorageException("7533", node, args, e, true);
       }
       else if (10011 == vfyCode) {
           return null;
       }
       else {
           return parseDisk(output, node);
       }
    }

    /**
     * Throws for the same three special codes as parseDiskByName. Any other non-zero code is only
     * traced and adds nothing. On code 0, each "disk" tagged section becomes one sDisk.
     */
    private void parseDiskInfo(RemoteExecCommand cmd, String node, Vector retSet)
            throws StorageException {
        VerificationCommand vfyCmd  = (VerificationCommand)cmd;

        int vfyCode = vfyCmd.getVfyCode();

        String output = vfyCmd.getOutput();

        if (10010 == vfyCode) {
            String msg = VerificationConstants.LSEP + s_msgBundle.getMessage("7017",false);
            ExecutableNotFoundException e = new ExecutableNotFoundException(msg);
            throw new StorageException("7017", node, null, e, true);
        }

        if (10013 == vfyCode) {
            String msg = VerificationConstants.LSEP + s_msgBundle.getMessage("7021",false);
            AccessDeniedException e = new AccessDeniedException(msg);
            throw new StorageException("7021", node, null, e, true);
        }

        // cvuqdisk RPM version not compatible
        else if (10019 == vfyCode) {

           // Same extraction as in parseDiskByName: the version runs from just after "opname:" to
           // the next space.
           String error = vfyCmd.getError();
           int installedVersionBegin = error.indexOf("opname:") + "opname:".length();
           int installedVersionEnd = error.indexOf(" ", installedVersionBegin);
           String installedVersion = error.substring(installedVersionBegin,
                                                     installedVersionEnd);

           // printing the message
           Object[] args = { "cvuqdisk",
                             node,
                             VerificationUtil.getCvuqdiskRPMname(),
                             installedVersion
                           };
           String msg = VerificationConstants.LSEP + s_msgBundle.getMessage("7533",false, args);

           ExecutableNotFoundException e = new ExecutableNotFoundException(msg);
           throw new StorageException("7533", node, args, e, true);
        }
        else if (0 != vfyCode) {
            if (Trace.isTraceEnabled())
                Trace.out("Warning: vfyCode =  " + vfyCode);
            return;
        }

        output = vfyCmd.getOutput();
        try {
            // Parse and add the set of NamedTag "disk"
            // Get all the corresponding elements
            Vector diskStrings = GenericUtil.getAllStrByTags(output, "disk");

            if (Trace.isTraceEnabled())
                Trace.out("found " + diskStrings.size() + " disks " +
                          "on node " + node);
            for(Iterator diskIter = diskStrings.iterator();
                        diskIter.hasNext() ;) {

                String diskStr = (String)diskIter.next();
                sDisk diskInfo = parseDisk(diskStr, node);
                retSet.add(diskInfo);
            }
        } catch(ParsingException pe) {
            if(Trace.isTraceEnabled()) {
                Trace.out("Problem parsing the string " + output);
                Trace.out(pe);
            }
            throw new StorageException();
        }
    }

    /**
     * All ten tags must be present, and the field indexes follow the order of diskTags: 0 is the
     * name, 1 the signature, 3 the policy, 4 the lock, 5 the state, 6 the size, 7 the owner, 8 the
     * group and 9 the permissions.
     */
    private sDisk parseDisk(String output, String node)
        throws StorageException
    {
        // parse the sDisk
        String[] diskTags = { "disk_name",
                              "disk_signature",
                              "disk_volgrp",            // Volume Group Name
                              "disk_policy",
                              "disk_lock",
                              "disk_state",
                              "disk_size",
                              "disk_owner",
                              "disk_group",
                              "disk_permissions"};


        try
        {
            String diskFields[] = GenericUtil.getFieldsByTags(output, diskTags);
            sDisk diskInfo = new sDisk(diskFields[0], node, diskFields[1]);

            // The size value is divided by 1024 and tagged as kilobytes, so 1048576 becomes 1024.0
            // KB. A non-numeric size throws NumberFormatException, which is not caught here.
            diskInfo.setSize (new StorageSize ((Double.parseDouble (diskFields[6]))/1024.0, StorageUnit.KBYTE));

            // Only the exact text "1" counts as true. "0", an empty value or anything else gives
            // false.
            diskInfo.setPolicy(diskFields[3].contentEquals("1"));
            diskInfo.setLock(diskFields[4].contentEquals("1"));
            diskInfo.setOwner(diskFields[7]);
            diskInfo.setGroup(diskFields[8]);
            diskInfo.setPermissions(diskFields[9]);

            if (Trace.isTraceEnabled())
            {
                for (int j=0; j<diskFields.length; j++) {
                    Trace.out ("diskFields[" + j +"] = >" + diskFields[j] + "<");
                }
                // With tracing on, the state is parsed here already, so a non-numeric state fails
                // at this point instead of at the check below.
                Trace.out(diskInfo + " state:" + diskFields[5] + "|as int" + Integer.parseInt(diskFields[5]));

            }
            // A disk state of 1 marks a bad signature
            if (1 == Integer.parseInt(diskFields[5]))
            {
                if (Trace.isTraceEnabled())
                    Trace.out(diskInfo + " on node " + diskInfo.getNode()
                              + " has a bad signature:" + diskInfo.getSignature());
                diskInfo.setSignatureStatus(false);
            }
            return diskInfo;
        }
        catch(ParsingException pe)
        {
            if(Trace.isTraceEnabled()) {
                Trace.out("Problem parsing the string " + output);
                Trace.out(pe);
            }
            throw new StorageException();
        }
    }

    /**
     * Always returns null after tracing, so callers on this platform must treat null as "no detail
     * available".
     */
    public PathDiskInfo parseDiskDetailResult(String node, VerificationCommand vfyCmd, String path)
        throws StorageException {
        Trace.out("Not Supported on Unix");
        return null;
    }
}
