/*
 * Runs one of two AIX prerequisite checks across a node list, chosen by the AIXChecks value given
 * to the constructor. performTask dispatches to a helper that builds one VerificationCommand per
 * node and submits them all through GlobalHandler into a fresh ResultSet. The helper then reads
 * each successful node's trimmed output and records SUC or FAIL, with an ErrorDescription on
 * failure. Unless no node ran the command at all, the helper prints a passed or failed line
 * through ReportUtil and returns whether every result succeeded. performTask then uploads the
 * gathered set into the m_resultSet inherited from Task.
 */
package oracle.ops.verification.framework.engine.task;

import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.command.VerificationCommand;
import oracle.ops.verification.framework.engine.ErrorDescription;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.global.GlobalHandler;
import oracle.ops.verification.framework.report.ReportUtil;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * The TaskAIXChecks is responsible for performing pre-requisite verification
 * checks on user IDs and kernel bitness for AIX platform.
 */

class sTaskAIXChecks extends Task {
	/**
	 * The value chosen at construction decides the description, the element name and which command
	 * performTask runs.
	 */
	public enum AIXChecks { USERID, KERNEL64BIT };

    // Enumeration specifying the task to be performed by the TaskAIXChecks thread.

    private final AIXChecks m_sTaskAIXChecksId;

    /**
     * Constructor with nodeList array and the check to perform.
     */
    public sTaskAIXChecks(String[] nodeList, AIXChecks vfyType) {
        // Passes no handler and 1 as the completion action, the same action the three-argument
        // constructor passes.
        this(nodeList, null, 1, vfyType);
    }

    /**
     * Constructor with nodeList array, a multi task handler and the check to perform.
     */
    public sTaskAIXChecks(String[] nodeList, MultiTaskHandler multiTaskHandler, AIXChecks vfyType) {
        this(nodeList, multiTaskHandler, 1, vfyType);
    }

    /**
     * Constructor with nodeList array, a multi task handler, the action to take
     * on completion and the check to perform.
     */
    public sTaskAIXChecks(String[] nodeList, MultiTaskHandler multiTaskHandler,
    		int actionOnCompletion, AIXChecks vfyType) {
        super(nodeList, multiTaskHandler, actionOnCompletion);
        m_sTaskAIXChecksId = vfyType;
    }

    public String getDefaultDescription() {
        // The final branch is reached only when the check id is null, since the enum has just two
        // values.
        if (m_sTaskAIXChecksId == AIXChecks.USERID)
            return "AIX specific check of install UserID < 65535";
        else if (m_sTaskAIXChecksId == AIXChecks.KERNEL64BIT)
            return "AIX specific check of Kernel running in 64-bit mode";
        else
            return "Invalid check description";
    }

    public String getDefaultElementName() {
        if (m_sTaskAIXChecksId == AIXChecks.USERID)
            return "UserID65535";
        else if (m_sTaskAIXChecksId == AIXChecks.KERNEL64BIT)
            return "Kernel64Bit";
        else
            return "InvalidElement";
    }

    /**
     * Results are gathered in a local ResultSet and then uploaded into the inherited m_resultSet;
     * the return value is the helper's pass or fail verdict.
     */
    public boolean performTask() {
        ResultSet aixResultSet = new ResultSet();
        boolean checkStatus = true;

        if (m_sTaskAIXChecksId == AIXChecks.USERID) {
            aixResultSet.clear();
            checkStatus = performUserIDTask(aixResultSet);
            m_resultSet.uploadResultSet(aixResultSet);
        } else if (m_sTaskAIXChecksId == AIXChecks.KERNEL64BIT) {
            aixResultSet.clear();
            checkStatus = performKernelBitTask(aixResultSet);
            m_resultSet.uploadResultSet(aixResultSet);
        } else {
            // A null check id returns false without uploading anything.
            checkStatus = false;
        }

        return checkStatus;
    }

    /**
     * Private helper for verifying if kernel is in 64-bit mode on all nodes.
     * This function also notifies the underlying Reporting system of status.
     */

    private boolean performKernelBitTask(ResultSet KernBitResultSet) {
        // Runs prtconf -k on each node, passes a node only when its trimmed output is exactly
        // Kernel Type: 64-bit, and reports the combined verdict.
        String output;
        if (Trace.isLevelEnabled(2)) Trace.out("Performing Kernel Bitness checks");

        // Run the kernel mode query command on all nodes
		VerificationCommand[] cmdArray = new VerificationCommand[m_nodeList.length];
		// One command per node, at the same index as in m_nodeList, so the output loop can pair
		// cmdArray[i] with node i.
		for(int nodeIndex = 0; nodeIndex < m_nodeList.length; nodeIndex++) {
            // The -rungencmd flag is followed by the whole command line as a single argument.
            String[] arg = new String[] {"-rungencmd","/usr/sbin/prtconf -k"};

            if (Trace.isLevelEnabled(5)) Trace.out("Command args: " + VerificationUtil.strArr2String(arg));

			cmdArray[nodeIndex] = new VerificationCommand(m_nodeList[nodeIndex],
			                                       arg, null);
        }

		// Run the command in all the nodes and check the result
		new GlobalHandler().submit(cmdArray, 0, KernBitResultSet);

		// When no node ran the command successfully, every node gets the same error description
		// and the method returns false without printing a result line.
		if(!KernBitResultSet.anySuccess()) {
			if (Trace.isLevelEnabled(5)) Trace.out("Global failure executing Kernel Bitness check command");
            String message = "Kernel Bitness check command execution failure";
            ErrorDescription errorDesc = new ErrorDescription(message);
            KernBitResultSet.addErrorDescription(m_nodeList, errorDesc);
			return false;
        }

        // Go through the output
        for(int nodeIndex = 0; nodeIndex < m_nodeList.length; nodeIndex++) {

            Result result = cmdArray[nodeIndex].getResult();

            // Nodes whose command did not succeed are skipped, so this loop gives them no SUC or
            // FAIL entry and no error description.
            if(result.getStatus() != VerificationConstants.SUC)
				continue;

            String node = cmdArray[nodeIndex].getNode();
            // Trimming removes the trailing newline, so the exact comparison below can match.
            output = cmdArray[nodeIndex].getOutput().trim();

            if (output!=null) {
                result.addResultInfo(output);

                if (Trace.isLevelEnabled(5)) Trace.out("Output from Kernel Bitness query command on node " + node + " is " + output);

                try {
                    // The comparison is exact and case-sensitive: Kernel Type: 32-bit, or the
                    // 64-bit text with different spacing, both count as FAIL.
                    if (output.compareTo("Kernel Type: 64-bit") == 0) {
                        if (Trace.isLevelEnabled(5)) Trace.out("Kernel 64-bit mode check successful");
                        KernBitResultSet.addResult(node, VerificationConstants.SUC);
                    } else {
                        if (Trace.isLevelEnabled(5)) Trace.out("Kernel 64-bit mode check failed");
                        KernBitResultSet.addResult(node, VerificationConstants.FAIL);
                        String message = "Kernel is not running in 64-bit mode";
                        ErrorDescription errorDesc = new ErrorDescription(message);
                        KernBitResultSet.addErrorDescription(node, errorDesc);
                    }

                } catch (NumberFormatException n) {
                    if (Trace.isLevelEnabled(5)) Trace.out("Kernel 64-bit mode check failed : " + n.getMessage());
                    KernBitResultSet.addResult(node, VerificationConstants.FAIL);
                    String message = "Kernel is not running in 64-bit mode";
                    ErrorDescription errorDesc = new ErrorDescription(message);
                    KernBitResultSet.addErrorDescription(node, errorDesc);
                }
            }
        }

		// The printed line and the returned boolean always agree.
		if(KernBitResultSet.allSuccess()) {
           ReportUtil.printResult("Kernel 64-bit mode check passed");
           ReportUtil.sureblankln();
           return true;
        } else {
           ReportUtil.printResult("Kernel 64-bit mode check failed");
           ReportUtil.sureblankln();
           return false;
       }
    }


    /**
     * Private helper for verifying if UID of installer is < 65535 on all nodes.
     * This function also notifies the underlying Reporting system of status.
     */

    private boolean performUserIDTask(ResultSet UserIDResultSet) {
        // Queries the numeric UID of the JVM's user on every node and passes a node when the
        // parsed value is at most 65535.
        String output;
        if (Trace.isLevelEnabled(2)) Trace.out("Performing User ID checks");

        // Run the user ID query command on all nodes
		VerificationCommand[] cmdArray = new VerificationCommand[m_nodeList.length];
        // The user name comes from the local JVM, so every remote node is asked for the UID of
        // that same name.
        String userName = System.getProperty("user.name");
		for(int nodeIndex = 0; nodeIndex < m_nodeList.length; nodeIndex++) {
            // For a user named grid the command becomes /usr/bin/id -u grid.
            String[] arg = new String[] {"-rungencmd","/usr/bin/id -u " + userName};

            if (Trace.isLevelEnabled(5)) Trace.out("Command args: " + VerificationUtil.strArr2String(arg));

			cmdArray[nodeIndex] = new VerificationCommand(m_nodeList[nodeIndex],
			                                       arg, null);
        }

		// Run the command in all the nodes and check the result
		new GlobalHandler().submit(cmdArray, 0, UserIDResultSet);

		// Same all-nodes failure path as the kernel check: one shared error on every node, and
		// false with no result line.
		if(!UserIDResultSet.anySuccess()) {
			if (Trace.isLevelEnabled(5)) Trace.out("Global failure executing User ID command ");
            String message = "User ID command execution failure";
            ErrorDescription errorDesc = new ErrorDescription(message);
            UserIDResultSet.addErrorDescription(m_nodeList, errorDesc);
			return false;
        }

        // Go through the output
        for(int nodeIndex = 0; nodeIndex < m_nodeList.length; nodeIndex++) {

            Result result = cmdArray[nodeIndex].getResult();

            if(result.getStatus() != VerificationConstants.SUC)
				continue;

            String node = cmdArray[nodeIndex].getNode();
            output = cmdArray[nodeIndex].getOutput().trim();

            if (output!=null) {
                result.addResultInfo(output);

                if (Trace.isLevelEnabled(5)) Trace.out("Output from User ID query command on node " + node + " is " + output);

                try {
                    // Parses the text as an int and widens it; 1001 passes, 65535 still passes
                    // because the test is <=, and 70000 fails.
                    long uid = Integer.valueOf(output).longValue();

                    if (uid <= 65535) {
                        if (Trace.isLevelEnabled(5)) Trace.out("UID < 65535 checks successful");
                        UserIDResultSet.addResult(node, VerificationConstants.SUC);
                    } else {
                        if (Trace.isLevelEnabled(5)) Trace.out("UID < 65535 checks failed");
                        UserIDResultSet.addResult(node, VerificationConstants.FAIL);
                        String message = "User ID is greater than 65535";
                        ErrorDescription errorDesc = new ErrorDescription(message);
                        UserIDResultSet.addErrorDescription(node, errorDesc);
                    }

                } catch (NumberFormatException n) {
                    // Output that is not an int, such as an error message or a number beyond int
                    // range, is recorded as FAIL with the same message as a too-large UID.
                    if (Trace.isLevelEnabled(5)) Trace.out("UID < 65535 checks failed : " + n.getMessage());
                    UserIDResultSet.addResult(node, VerificationConstants.FAIL);
                    String message = "User ID is greater than 65535";
                    ErrorDescription errorDesc = new ErrorDescription(message);
                    UserIDResultSet.addErrorDescription(node, errorDesc);
                }
            }
        }

		// Verdict reporting works the same way as in the kernel check.
		if(UserIDResultSet.allSuccess()) {
           ReportUtil.printResult("User ID < 65535 check passed");
           ReportUtil.sureblankln();
           return true;
        } else {
           ReportUtil.printResult("User ID < 65535 check failed");
           ReportUtil.sureblankln();
           return false;
       }
    }

}
