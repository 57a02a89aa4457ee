import misc.SystemCommand;

/**
 * Runs shell command lines.
 */
public class OsHelper {

	/**
	 * Runs the line through /bin/sh -c, so redirections work, waits for it and returns what it
	 * printed on standard output.
	 */
	public static String excuteCommand(String cmd) {
		SystemCommand command = new SystemCommand(new String[] {"/bin/sh", "-c", cmd}, null, false);
		command.makeItSo();
		return command.getOutput();
	}
}
