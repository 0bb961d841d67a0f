/*
 * Groups nodes by their core file naming setting. The lscore query runs on every node through
 * GlobalExecution, filling rsltSet. Each node whose command succeeded is filed in node_pattern
 * under core or core.pid through VerificationUtil.updateResultMap. Nodes whose command failed are
 * left out of the map.
 */
package oracle.ops.verification.framework.engine.task;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.global.GlobalExecution;
import oracle.ops.verification.framework.util.VerificationUtil;

public class sTaskCoreFileNameConsistency {

    private final String   CORE_PATTERN_CMD = "/bin/lscore \\| /usr/bin/grep \\'naming specification:\\'";

    /**
     * Package-private, so only classes in this package can create the checker.
     */
    sTaskCoreFileNameConsistency() {
    }

    public void checkCoreFileNameConsistency(String nodeList[], ResultSet rsltSet, Hashtable node_pattern) {
        GlobalExecution globalExec = new GlobalExecution();
        globalExec.runGenericCmd(nodeList, CORE_PATTERN_CMD, rsltSet);
        Hashtable rsltTab = rsltSet.getResultTable();
        for (Enumeration e = rsltTab.keys(); e.hasMoreElements();) {
            // Reset for each node, so core applies unless this node's output says on.
            String token = "core";
            String node = (String)e.nextElement();
            Result result = (Result)rsltTab.get(node);
            if ( result.getStatus() == VerificationConstants.SUC ) {
                String output = VerificationUtil.fetchVerificationValue((String)result.getResultInfoSet().
                                                                     firstElement());
                output = output.trim();
                // Core file naming "on" means the pid is appended to core file names
                if ( output != null && output.length() > 0 ) {
                    // The text after the first colon decides: naming specification: on gives
                    // core.pid, while off or a line with no colon keeps core.
                    int index = output.indexOf( ':' );
                    if ( index != -1 && index + 1 < output.length() ) {
                        if ( output.substring( index + 1 ).trim().equals( "on" ) )
                            token = "core.pid";
                    }
                }
                if ( Trace.isLevelEnabled(1) ) Trace.out( "Core Pattern on " + token + "  Node " + node );
                VerificationUtil.updateResultMap( node_pattern, token, node);
            }
        }
    }

}
