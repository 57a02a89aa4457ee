import java.io.File;

import misc.FileManager;

/**
 * Collects the text of one step's log and writes it to a file of the given name.
 */
public class LogUtil {
	private String fileName;
	private StringBuilder text = new StringBuilder();

	public LogUtil(String fileName) {
		this.fileName = fileName;
	}

	/** Opens a section of the log. */
	public void enter(String line) {
		add(line);
	}

	public void add(String line) {
		text.append(line);
	}

	/** Closes a section of the log. */
	public void exit(String line) {
		add(line);
	}

	/** Writes the collected text to dir/fileName, replacing an older log. */
	public void write(String dir) {
		FileManager.writeTextFile(new File(dir, fileName), text.toString(), true);
	}
}
