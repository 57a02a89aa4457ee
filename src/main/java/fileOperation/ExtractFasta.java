package fileOperation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the pad file of the bridge builders.
 */
public class ExtractFasta {

	/**
	 * Each non-blank line is "allele padAllele", white space between; the map gives, for an
	 * allele, the allele whose sequence it borrows.
	 */
	public static Map<String, String> getPadInfo(String[] lines) {
		Map<String, String> pad = new LinkedHashMap<String, String>();
		for (String line : lines) {
			if (line.trim().length() == 0) {
				continue;
			}
			String[] items = line.trim().split("\\s+");
			pad.put(items[0], items[1]);
		}
		return pad;
	}
}
