/*
 * Adds a readable name to each row of a tab-separated result file, using a code-to-name map read
 * from the ">" lines of a ruleset file.
 */
package fileOperation;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import misc.FileManager;

public class covertName {
	public static void main(String[] args) throws Exception {
		File resultFile = new File(args[0]);
		File rulesetFile = new File(args[1]);
		File outputFile = new File(args[2]);
		
		StringBuilder record = new StringBuilder();
		Map<String, String> typeNameMap = parseTypeName(rulesetFile);
		
		String[] result = FileManager.readTextFile(resultFile).split("\n");
		
		// Starting at 1 skips the header row. "No Result" rows are copied without an extra column.
		for (int i = 1; i < result.length; i++) {
			if (result[i].indexOf("No Result")>=0) {
				record.append(result[i].trim()).append("\n");
			} else {
				String[] items = result[i].split("\t");
				String type = items[2].trim();
				
				// A code missing from the map appends the text "null", since StringBuilder prints
				// a null reference that way.
				record.append(result[i].trim()).append("\t")
				.append(typeNameMap.get(type)).append("\n");
			}
		}

		FileManager.writeTextFile( outputFile, record.toString(), true);
		
	}
	private static Map<String, String> parseTypeName(File rulesetFile) {
		Map<String, String> typeNameMap = new LinkedHashMap<String, String>();
		String[] result = FileManager.readTextFile(rulesetFile).split("\n");
		
		for (String line : result) {
			if (line.trim().startsWith(">")) {
				// Strips ">" and splits on "_", so ">X_Y_Z" maps X to Y; a repeated code keeps its
				// last name.
				String[] items = line.trim().substring(1).split("_");
				typeNameMap.put(items[0].trim(), items[1].trim());
				System.out.println(items[0].trim()+" -> " + items[1].trim());
			}
		}
		return typeNameMap;
	}
}
