/*
 * Checks a tab-separated table of typing calls against their resolved types and prints each row
 * whose resolved pair does not match its pair of calls. main filters rows and passes each to
 * validateThisLine, which shortens both resolved names with correctName and accepts the row when
 * the calls match in either order under the substring test of isSameBaseType. parseThisLine,
 * processType, processWarning and output form a separate tallying path: per-locus count maps and
 * incomplete-coverage maps are filled row by row, then rendered as a two-section report for each
 * locus.
 */
package fileOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import misc.FileManager;

public class ValidateResolvedType {
	public static void main(String[] args) throws Exception {
		File inputFile = new File(args[0]);
		
		System.out.println("parsing " + inputFile.getName());
		String[] data = FileManager.readTextFile(inputFile).split("\n");
		
		for (String line : data) {
			// Rows starting with "Catalog" are treated as headers. Blank rows and rows with fewer
			// than six tab columns are also skipped, because validateThisLine reads indexes 1 to
			// 5.
			if (line.startsWith("Catalog")) {
				continue;
			}
			if (line.trim().length()==0) {
				continue;
			}
			String[] items = line.split("\t");
			if (items.length < 6) {
				continue;
			}
			validateThisLine(items, line);
		}
	}
	private static void validateThisLine(String[] items, String line) {
		String sample = items[1].trim();
		String type1 = items[2].trim();
		String type2 = items[3].trim();
		String resolvedType1 = items[4].trim();
		String resolvedType2 = items[5].trim();
		// Both resolved names are cut to at most three colon fields first, so a four-field
		// resolution can still match a three-field call.
		resolvedType1 = correctName(resolvedType1);
		resolvedType2 = correctName(resolvedType2);

		// The two columns may list the alleles in either order, so both a straight and a crossed
		// pairing are accepted; an accepted row prints nothing.
		if ((isSameBaseType(type1, resolvedType1) && isSameBaseType(type2, resolvedType2)) 
				|| (isSameBaseType(type1, resolvedType2) && isSameBaseType(type2, resolvedType1))) {
		} else {
			System.out.println("Not valid resolving: " + line);
		}
	}
	/**
	 * Returns true when rType equals type or contains it anywhere, e.g. "01:02" against "01:02:03"
	 * gives true, while "01:03" against "01:02:03" gives false.
	 */
	private static boolean isSameBaseType(String type,
			String rType) {
		if (type.equals(rType)) {
			return true;
		}
		if (rType.indexOf(type)>=0) {
			return true;
		}
		return false;
	}
	/**
	 * Keeps the text before the first "/" and drops a fourth colon field.
	 * "01:02:03:04/01:02:03:05" becomes "01:02:03", while "01:02" is returned unchanged.
	 */
	private static String correctName(String fullName) {

		String name = fullName.split("/")[0];
		String[] fields = name.split(":");
		boolean isEight = false;
		if (fields.length == 4) {
			isEight = true;
		}
		String baseName = name;
		if (isEight) {
			baseName = fields[0] + ":" + fields[1] + ":" + fields[2];
		}
		return baseName;
	}
	/**
	 * Per locus, the 8-digit section lists each three-field group with its full types and counts,
	 * and the 6-digit section lists the remaining types. A type found in
	 * typeIncompleteCoverageCountMap also gets its incomplete-coverage count and sample list; any
	 * other type gets two empty columns.
	 */
	private static void output(File outFile,
			Map<String, Map<String, Map<String, Integer>>> bigTypeMap,
			Map<String, Map<String, Integer>> sixDigitTypeMap,
			Map<String, Integer> typeIncompleteCoverageCountMap,
			Map<String, List<String>> incompleteCoverageSampleMap) {
		
		StringBuilder out = new StringBuilder();
		for (String locus : bigTypeMap.keySet()) {
			out.append("locus").append("\t").append(locus)
			.append("\n");
			out.append("8digitResolving\n");
			
			out.append("TypeGroup").append("\t").append("ResolvedType").append("\t").append("count")
			.append("\t").append("incompleteCoverageTypeCount").append("\t").append("incompleteCoverageSampleName")
			.append("\n");
			Map<String, Map<String, Integer>> baseTypeMap = bigTypeMap.get(locus);
			for (String baseType : baseTypeMap.keySet()) {
				
				Map<String, Integer> countMap = baseTypeMap.get(baseType);
				for (String resolvedType : countMap.keySet()) {
					out.append(baseType).append("\t").append(resolvedType)
					.append("\t").append(countMap.get(resolvedType))
					.append("\t");
					if (typeIncompleteCoverageCountMap.containsKey(resolvedType)) {
					out.append(typeIncompleteCoverageCountMap.get(resolvedType))
					.append("\t").append(incompleteCoverageSampleMap.get(resolvedType).toString()).append("\n");	
					} else {
						out.append("").append("\t").append("").append("\n");
					}
				}
			}
			out.append("6digitCount\n");
			
			out.append("Type").append("\t").append("count").append("\t")
			.append("incompleteCoverageTypeCount").append("\t").append("incompleteCoverageSampleName")
			.append("\n");
			Map<String, Integer> typeMap = sixDigitTypeMap.get(locus);
			for (String baseType : typeMap.keySet()) {
				
				// An empty key comes from a blank call whose fallback warning column was also
				// blank.
				if (baseType.trim().length()==0) {
					out.append("NoResolvingType").append("\t")
					.append(typeMap.get(baseType))
					.append("\t");
					if (typeIncompleteCoverageCountMap.containsKey(baseType)) {
						out.append(typeIncompleteCoverageCountMap.get(baseType))
						.append("\t")
						.append(incompleteCoverageSampleMap.get(baseType)).append("\n");
					} else {
						out.append("").append("\t").append("").append("\n");
					}
					continue;
				}
				out.append(baseType).append("\t")
				.append(typeMap.get(baseType))
				.append("\t");
				if (typeIncompleteCoverageCountMap.containsKey(baseType)) {
					out.append(typeIncompleteCoverageCountMap.get(baseType))
					.append("\t")
					.append(incompleteCoverageSampleMap.get(baseType)).append("\n");	
					
				} else {
					out.append("").append("\t").append("").append("\n");
				}
				
			}
			out.append("\n");
		}
		
		System.out.println(out.toString());
		FileManager.writeTextFile(outFile, out.toString(), true);
	}
	/**
	 * Column 0 is the sample name, 1 the locus and 2 and 3 the calls; warnings in 4 and 5 are
	 * optional and default to empty.
	 */
	private static void parseThisLine(
			String[] items,
			Map<String, Map<String, Map<String, Integer>>> bigTypeMap,
			Map<String, Map<String, Integer>> sixDigitTypeMap, Map<String, Integer> typeIncompleteCoverageCountMap, Map<String, List<String>> incompleteCoverageSampleMap, String line) {
		String locus = items[1].trim();
		String type1 = items[2].trim();
		String type2 = items[3].trim();
		String warning1 = "";
		String warning2 = "";
		if (items.length > 4) {
			warning1 = items[4].trim();
		}
		if (items.length > 5) {
			warning2 = items[5].trim();
		}
		
		if (!bigTypeMap.containsKey(locus)) {
			bigTypeMap.put(locus, new TreeMap<String, Map<String,Integer>>());
			sixDigitTypeMap.put(locus, new TreeMap<String, Integer>());
		}
		
		processType(type1, bigTypeMap.get(locus),
				sixDigitTypeMap.get(locus), line, 1);
		processWarning(items[0].trim(),
				typeIncompleteCoverageCountMap, incompleteCoverageSampleMap, type1, warning1);
		
		// When the two calls are identical, the row adds only one count and at most one warning
		// entry.
		if (!(type1.equals(type2))) {
			processType(type2, bigTypeMap.get(locus),
					sixDigitTypeMap.get(locus), line, 2);
			processWarning(items[0].trim(),
					typeIncompleteCoverageCountMap, incompleteCoverageSampleMap, type2, warning2);			
		}
	}
	private static void processWarning(String name,
			Map<String, Integer> typeIncompleteCoverageCountMap,
			Map<String, List<String>> incompleteCoverageSampleMap, String type,
			String warning) {

		// Only warnings containing "incomplete coverage" are recorded. A type's count and its
		// sample list are created and grown together, so the count equals the list length.
		if (warning.indexOf("incomplete coverage")>-1) {
			if (!typeIncompleteCoverageCountMap.containsKey(type)) {
				typeIncompleteCoverageCountMap.put(type, 0);
				incompleteCoverageSampleMap.put(type, new ArrayList<String>());
			}
			typeIncompleteCoverageCountMap.put(type, typeIncompleteCoverageCountMap.get(type)+1);
			incompleteCoverageSampleMap.get(type).add(name.trim());
		}
	}
	private static void processType(String type,
			Map<String, Map<String, Integer>> bigTypeMap,
			Map<String, Integer> sixDigitTypeMap, String line, int index) {
		// A call with four colon fields before any "/" is counted under its full text, inside the
		// group of its first three fields; e.g. "01:02:03:04" adds one to key "01:02:03:04" in
		// group "01:02:03". Any other call goes to the flat map.
		String name = type.split("/")[0];
		String[] fields = name.split(":");
		boolean isEight = false;
		if (fields.length == 4) {
			isEight = true;
		}
		if (isEight) {
			String baseName = fields[0] + ":" + fields[1] + ":" + fields[2];
			if (!bigTypeMap.containsKey(baseName)) {
				bigTypeMap.put(baseName, new TreeMap<String, Integer>());
			}
			if (!bigTypeMap.get(baseName).containsKey(type)) {
				bigTypeMap.get(baseName).put(type, 0);
			}
			
			int count = bigTypeMap.get(baseName).get(type) + 1;
			bigTypeMap.get(baseName).put(type, count);
		} else {
			if (type.trim().length()==0) {
				// no type given: fall back to the warning column of this allele
				String[] items = line.split("\t");
				// index is 1 or 2, so the fallback reads column 4 for the first call and column 5
				// for the second.
				type = items[index+3].trim();
			}
			if (!sixDigitTypeMap.containsKey(type)) {
				sixDigitTypeMap.put(type, 0 );
			}
			int count = sixDigitTypeMap.get(type) + 1;
			sixDigitTypeMap.put(type, count);
		}
	}
}
