import java.io.File;

import misc.FileManager;

/**
 * Format corrections of FASTA and quality files, made in place.
 */
public class FileHandler {

	public static void fastaCorrect(String fileName) {
		removeBlankLines(fileName);
	}

	public static void qualCorrect(String fileName) {
		removeBlankLines(fileName);
	}

	/**
	 * Drops carriage returns and blank lines.
	 */
	private static void removeBlankLines(String fileName) {
		File file = new File(fileName);
		StringBuilder text = new StringBuilder();
		for (String line : FileManager.readTextFile(file).replace("\r", "").split("\n")) {
			if (line.trim().length() > 0) {
				text.append(line).append("\n");
			}
		}
		FileManager.writeTextFile(file, text.toString(), true);
	}
}
