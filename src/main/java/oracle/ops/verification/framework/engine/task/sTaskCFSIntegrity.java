/*
 * Checks a cluster file system on behalf of a TaskCFSIntegrity. It prints a heading from the Prvf
 * message bundle, asks sGPFSSharedVerifyStrategy whether m_fileSystem is shared across m_nodeList,
 * and records SUC or FAIL for all nodes on that task's result set. Only when sharing holds does it
 * run TaskSharedStorageAccess on the file system and upload those results, returning whether
 * everything in the set succeeded.
 */
package oracle.ops.verification.framework.engine.task;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.report.ReportUtil;
import oracle.ops.verification.framework.storage.sGPFSSharedVerifyStrategy;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * The sTaskCFSIntegrity checks the integrity of a given Cluster File System
 * (CFS): it verifies that the filesystem is shared across the nodes and then
 * checks shared storage access on it.
 */

public class sTaskCFSIntegrity {
	private static MessageBundle s_msgBundle =
		VerificationUtil.getMessageBundle(
		"Prvf");
	static final String LSEP = System.getProperty("line.separator");
	// Main class
	private TaskCFSIntegrity m_genTask;

	public sTaskCFSIntegrity(TaskCFSIntegrity genTask)	{
		m_genTask = genTask;

	}

	public boolean performCheck()
	{
		ReportUtil.sureprintln(
				LSEP + s_msgBundle.getMessage("4500", false));
		ReportUtil.sureblankln();

		sGPFSSharedVerifyStrategy verifyStrategy = new sGPFSSharedVerifyStrategy();

		// Any exception from the sharing test is treated like an unshared file system: FAIL for
		// all nodes and no storage access check.
		try {
			if (!verifyStrategy.isShared(
					m_genTask.m_fileSystem, m_genTask.m_nodeList)) {
				m_genTask.getResultSet().addResult(
	            		m_genTask.m_nodeList, VerificationConstants.FAIL);
				return false;
			} else {					// Upload result
				m_genTask.getResultSet().addResult(
	              		m_genTask.m_nodeList, VerificationConstants.SUC);
			}
		} catch (Exception e) {
			m_genTask.getResultSet().addResult(
				       		m_genTask.m_nodeList, VerificationConstants.FAIL);
			return false;
		}

		// Check SSA on the cluster filesystem
		TaskSharedStorageAccess taskSSAccess = new TaskSharedStorageAccess(m_genTask.m_nodeList);
		// The storage list holds just the one file system path.
		String fileSystemList[] = new String[1];
		fileSystemList[0]		= m_genTask.m_fileSystem;
		taskSSAccess.setStorageIDlist(fileSystemList);
		taskSSAccess.performTask();
		ResultSet ssaRset    = taskSSAccess.getResultSet();

		Trace.out("==== Uploading results from ssaRset");
		m_genTask.m_resultSet.uploadResultSet(ssaRset);
		return (m_genTask.m_resultSet.allSuccess());
    }
}
