/*
 * Command-line tool that checks haplotype pair names from a tab-separated batch file against
 * groups of equivalent ambiguous pairs. The arguments are a type prefix, an alignment file, the
 * ambiguity file, a symbol file and the batch file. First, names whose part after "*" is in
 * neither the alignment nor the symbol map are reported. Then each pair name is counted into its
 * group, trying the reversed pair when the given order is absent. Finally, any group in which two
 * or more members were seen is printed.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import misc.FileManager;

public class DiploidAmbigiutyFinder {

	public static void main(String[] args) throws Exception{
		String type = args[0];
		File fastaAlignmentFile = new File(args[1]);
		File ambiguityFile = new File(args[2]);
		File symbolFile = new File(args[3]);
		File batchFile =  new File(args[4]);
		Map<String,String> sequenceMap = TestAmbiguity.parseAlignmentFile(fastaAlignmentFile,type);
		
		String[] ambiguities = FileManager.readTextFile(ambiguityFile).split("\n");
		String[] data = FileManager.readTextFile(batchFile).trim().split("\n");
		Map<String,List> symbolMap = parseSymbolFile(symbolFile,type);
		checkDataNames(data,sequenceMap,symbolMap);
		// Each line of the ambiguity file becomes one group, so the order of groups follows the
		// order of the lines.
		List<Map<String, Integer>> ambiguitiesList = initAmbiguitiesList(ambiguities);
		populateList(data,ambiguitiesList,ambiguityFile);
		findAmbiguities(ambiguitiesList);
	}

	/**
	 * A group is printed once, at its second nonzero member.
	 */
	private static void findAmbiguities(
			List<Map<String, Integer>> ambiguitiesList) {
		// The groups are HashMaps, so which member triggers the print is unspecified, but the
		// whole group is printed with all its counts.
		for (Map<String,Integer> map : ambiguitiesList){
			boolean find = false;
			for (String name : map.keySet()){
				if (map.get(name) >0){
					if (!find){
						find = true;
					} else {
						printMap(map);
						break;
					}
				}
			}
		}		
	}

	private static void printMap(Map<String,Integer> map) {
		System.out.println("find both answer -------------");
		for (String name : map.keySet()){
			System.out.println(name + " " + map.get(name));
		}
	}

	/**
	 * Each batch line needs at least three tab-separated fields, and only third-field names
	 * containing "+" are counted. Lookups are substring tests on the whole ambiguity file text,
	 * not exact matches per item. For example, "B+A" is counted as "A+B" when only "A+B" occurs in
	 * the file.
	 */
	private static void populateList(String[] data,
			List<Map<String, Integer>> ambiguitiesList,
			File ambiguityFile) {
		String ambiguities = FileManager.readTextFile(ambiguityFile);
		
		String name = null;
		String[] hNames = null;
		String aName = null;
		for (String line : data){
			name = line.split("\t")[2].trim();
			if (name.indexOf("+") != -1){
				if (ambiguities.indexOf(name) <0){
					hNames = name.split("\\+");
					aName = hNames[1].trim() + "+" + hNames[0].trim();
					if (ambiguities.indexOf(aName) >-1) 
						name = aName;
				}
				
				if (ambiguities.indexOf(name) > -1){
					updateList(name,ambiguitiesList);
				} else
					System.out.println("can't find " + name);
			}
		}
	}

	/**
	 * Increments the name in every group that contains it, so a name listed in two groups is
	 * counted in both.
	 */
	private static void updateList(String name, List<Map<String, Integer>> ambiguitiesList) {
		boolean find = false;
		for (Map<String,Integer> map : ambiguitiesList){
			if (map.containsKey(name)){
				map.put(name, map.get(name)+1);
				find = true;
			}
		}
		if (!find)
			System.out.println("error in finding " + name);
		
	}

	private static List<Map<String, Integer>> initAmbiguitiesList(
			String[] ambiguities) {
		List<Map<String,Integer>> ambiguitiesList = new ArrayList<Map<String,Integer>>();
		Map<String,Integer> map = null;
		for (String ambiguity : ambiguities){
			// A new map per line; a blank line still adds an empty group, and an empty group never
			// prints.
			map = new HashMap<String,Integer>();
			for (String item : ambiguity.split(",")){
				if (item.trim().length() >0 ){
					map.put(item.trim(), 0);					
				}
			}
			ambiguitiesList.add(map);			
		}
		return ambiguitiesList;
	}

	/**
	 * The untrimmed third field is split on "+", and each part must contain "*". The text after
	 * the first "*" is what gets looked up. lineNo counts batch lines from 1.
	 */
	private static void checkDataNames(String[] data,
			Map<String, String> sequenceMap, Map<String, List> symbolMap) {
		String name = null;
		String[] hNames = null;
		String aName = null;
		int lineNo = 1;		
		for (String line : data){
			name = line.split("\t")[2];
			hNames = name.split("\\+");
			for (String hName : hNames){
				aName = hName.split("\\*")[1];
				if (!sequenceMap.containsKey(aName)){
					if (!symbolMap.containsKey(aName))
						System.out.println("correct name " + aName + " at line " + lineNo);
				}
			}
			lineNo++;
		}		
	}
	
	/**
	 * Uses only lines whose first comma field starts with type. The key is the part of that field
	 * after "*", and the value lists the same part of each later field that also starts with type.
	 * For example, with type "A", the line "A*01,A*02,B*03" maps "01" to ["02"].
	 */
	public static Map<String,List> parseSymbolFile(
			File symbolFile, String type) {		
		Map<String,List> symbolMap = new HashMap<String,List>();
		String[] lines = FileManager.readTextFile(symbolFile).split("\n");
		String[] info = null;
		List<String> list = null;
		for (String line : lines){			
			info = line.trim().split(",");
			if (info[0].startsWith(type)){
				list = new ArrayList<String>();
				for (int j=1;j<info.length;j++){
					if (info[j].trim().startsWith(type))
						list.add(info[j].trim().split("\\*")[1]);
				}				
				symbolMap.put(info[0].trim().split("\\*")[1], list);
			}
		}
		return symbolMap;
	}
}
