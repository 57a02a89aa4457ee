package misc;

import java.io.File;
import java.io.IOException;

/**
 * Runs one command in a directory, draining its output and error streams until it ends.
 */
public class SystemCommand {
	private String[] command;
	private File dir;
	private boolean isEcho;
	private int exitValue = -1;
	private StringBuffer output = new StringBuffer();

	/**
	 * The command line is split on white space and runs without a shell.
	 */
	public SystemCommand(String command, File dir, boolean isEcho) {
		this(command.trim().split("\\s+"), dir, isEcho);
	}

	/**
	 * A null dir runs the command in the current directory.
	 */
	public SystemCommand(String[] command, File dir, boolean isEcho) {
		this.command = command;
		this.dir = dir;
		this.isEcho = isEcho;
	}

	public void makeItSo() {
		try {
			Process proc = new ProcessBuilder(command).directory(dir).start();
			proc.getOutputStream().close();
			StreamReaderThread outThread = new StreamReaderThread(proc.getInputStream(), output, isEcho);
			StreamReaderThread errThread = new StreamReaderThread(proc.getErrorStream(), new StringBuffer(), isEcho);
			outThread.start();
			errThread.start();
			exitValue = proc.waitFor();
			outThread.join();
			errThread.join();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public int getExitValue() {
		return exitValue;
	}

	/**
	 * What the command printed on standard output.
	 */
	public String getOutput() {
		return output.toString();
	}
}
