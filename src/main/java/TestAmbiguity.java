import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import misc.FileManager;

/**
 * Reads the sequences of one type from an alignment file.
 */
public class TestAmbiguity {

	/**
	 * Lines starting with '*' and blank lines are skipped; every other line holds a name and one
	 * chunk. Only names starting with type are kept, keyed by the text after their first '*'.
	 * Chunks of one name are joined in file order and upper-cased, with every alignment character
	 * kept, so columns stay aligned.
	 */
	public static Map<String, String> parseAlignmentFile(File fastaAlignmentFile, String type) {
		Map<String, String> sequenceMap = new LinkedHashMap<String, String>();
		String[] lines = FileManager.readTextFile(fastaAlignmentFile).split("\n");
		for (String line : lines) {
			if (line.trim().indexOf('*') == 0 || line.trim().length() == 0)
				continue;
			String[] data = line.trim().split("\\s+");
			String name = data[0].trim();
			if (!name.startsWith(type))
				continue;
			String key = name.substring(name.indexOf('*') + 1);
			String sequence = sequenceMap.containsKey(key) ? sequenceMap.get(key) : "";
			sequenceMap.put(key, sequence + data[1].trim().toUpperCase());
		}
		return sequenceMap;
	}
}
