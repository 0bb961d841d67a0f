package oracle.ops.verification.framework.network;

import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.command.VerificationCommand;

/**
 * Platform specific VerificationCommand handler using ping
 */
class sCommandHandler extends CommandHandler implements NetworkConstants {
	private static final String PING = "/usr/sbin/ping";

	private static final String PING_OPT_TIMEOUT = "-w";

	private static final String PING_COUNT = "-c 1";

	private static final String PING_OPT_SRC = "-I";

	/**
	 * Description: Method to generate ping command
	 * 
	 * @param strNode
	 *            on which to run ping
	 * @param strNodeDest
	 *            destination node to ping
	 * @return cmd to run the ping command
	 */
	@Override
	protected VerificationCommand genReachCmd(String strNode,
			String strNodeDest) {

		VerificationCommand cmd = null;

		String[] arg = new String[2];
		// Worked example for destination "host2": arg[1] becomes " /usr/sbin/ping -c 1 -w3 host2",
		// with the timeout joined directly to "-w".
		String[] command = { PING, PING_COUNT, PING_OPT_TIMEOUT
				+ String.valueOf(getTimeOut()), strNodeDest };
		String[] env = null;

		// The command runs on strNode through "-runexe", and the whole ping line travels as one
		// string, so the spaces built here are part of it.
		arg[0] = "-runexe";
		arg[1] = " " + command[0] + " " + command[1] + " " + command[2] + " "
				+ command[3];

		cmd = new VerificationCommand(strNode, arg, env);

		return cmd;
	}

	/**
	 * Description: Method to generate ping command using a source IP
	 * 
	 * @param strNode
	 *            to run ping on
	 * @param strSrcIP
	 *            source IP address
	 * @param strDestIP
	 *            IP address to ping
	 * @return ping command
	 */
	@Override
	protected VerificationCommand genIPConCmd(String strNode,
			String strSrcIP, String strDestIP) {

		VerificationCommand cmd = null;

		String arg[] = new String[2];
		// Here the timeout is separated by a space, giving " /usr/sbin/ping -c 1 -w 3 -I srcIP
		// destIP", with the source address after "-I".
		String command[] = { PING, PING_COUNT, PING_OPT_TIMEOUT + " "
				+ String.valueOf(getTimeOut()), PING_OPT_SRC, strSrcIP,
				strDestIP };
		String env[] = null;

		arg[0] = "-runexe";
		arg[1] = " " + command[0] + " " + command[1] + " " + command[2] + " "
				+ command[3] + " " + command[4] + " " + command[5];

		cmd = new VerificationCommand(strNode, arg, env);

		return cmd;
	}

	/**
	 * Description: Method to parse result of command
	 * 
	 * @param cmd
	 *            command to be parsed
	 * @return boolean depending upon whether or not ping was successful
	 */
	@Override
	protected boolean parseConCmd(VerificationCommand cmd) {

		int iExitCode = 0;
		boolean succ = true;

		// Only an exit code of 0 counts as reachable. Any other code is traced along with the
		// output and reported as failure.
		if (iExitCode != cmd.getVfyCode()) {
			succ = false;
			Trace.out("vfyCmd returned: " + cmd.getVfyCode());
			Trace.out("vfyCmd output: " + cmd.getOutput());
		}

		return succ;
	}

	/**
	 * Description: Method to get the ping timeout
	 * 
	 * @return int timeout value
	 */
	private static int getTimeOut() {
		// Fixed value, used for "-w" by both generated commands.
		return 3;

	}

}
