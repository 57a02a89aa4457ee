/*
 * Reads a gene-content file of header and content lines and a tab-separated symbol file, then
 * turns each strain's gene string into a '+'/'-' presence pattern over the ordered symbols. For
 * every pair of strains it counts which symbols tell them apart. It then drops, one at a time,
 * symbols that are never the only one-sided difference between two strains, taking the one with
 * the fewest differences first and rebuilding patterns after each drop. The reduced set is used to
 * form every two-strain diploid, OR their patterns and report combinations that share a pattern.
 * Pattern positions everywhere follow the key order of the LinkedHashMap symbol map.
 */
package misc;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Given a file, indicating the gene store at each haploid strain.
 * Caluate the popularity of each genetic differences into existing strains
 */
public class ResolveGeneContent {
	
	/**
	 * args[0] is the gene-content file and args[1] the symbol file.
	 */
	public static void main(String[] args) throws Exception{
		File geneContentFile = new File(args[0]);
		File symbolFile = new File(args[1]);
		Map<String, String> geneContentMap = parseGeneContent(geneContentFile);
		Map<String, String> geneSymbolMap = parseGeneSymbol(symbolFile);
		
		testGeneContent(geneContentMap, geneSymbolMap);
	}

	/**
	 * Both count maps start at zero per symbol. The first counts strain pairs whose patterns
	 * differ at that symbol, and the second counts pairs where that symbol was the only difference
	 * in one direction. It prints symbol, name and both counts, reduces the symbol set, and runs
	 * the diploid check on the reduced set. The returned patterns are the ones built from the full
	 * symbol set.
	 */
	private static Map<String, String> testGeneContent(Map<String, String> geneContentMap,
			Map<String, String> geneSymbolMap) {
		Map<String, Integer> geneWorkingMap = initCountMap(geneSymbolMap);
		Map<String, Integer> geneUniqueWorkingMap = initCountMap(geneSymbolMap);
		Map<String, String> patternMap = testGenePattern(geneContentMap, geneSymbolMap);
		
		buildStaticsPattern(geneSymbolMap, geneWorkingMap, geneUniqueWorkingMap, patternMap);
		
		for(String symbol:geneWorkingMap.keySet()){
			System.out.println(symbol+"->"+geneSymbolMap.get(symbol)+"\t"+
					geneWorkingMap.get(symbol)+"\t"+geneUniqueWorkingMap.get(symbol));
		}
		
		Map<String, String> newGeneSymbolMap = buildMinimumSet(geneContentMap, geneSymbolMap, geneWorkingMap, geneUniqueWorkingMap);
		testDiploidGeneContent(newGeneSymbolMap, geneContentMap);
		return patternMap;
	}

	/**
	 * The header row prints gene names, which are the map values in symbol order, and each diploid
	 * row prints one pattern character per column. Header and rows line up only because both
	 * follow that same symbol order.
	 */
	private static void testDiploidGeneContent(Map<String, String> geneSymbolMap, Map<String, String> geneContentMap) {
		List<DiploidType> diploidTypes = getDiploidTypes(geneContentMap);
		System.out.print("\t\t\t");
		for(String value:geneSymbolMap.values()){
			System.out.print(value+"\t");
		}
		System.out.println();
		getDiploidPattern(geneSymbolMap, geneContentMap, diploidTypes);
		for(DiploidType diploidType: diploidTypes){
			System.out.print(diploidType.getHaploid1()+"+"+diploidType.getHaploid2()+"\t");
			String pattern = diploidType.getPattern();
			for(int i=0;i<pattern.length();i++){
				System.out.print(pattern.charAt(i)+"\t");
			}
			System.out.println();
		}
		DiploidType diploidType1 = null;
		DiploidType diploidType2 = null;
		//check if there are same diploid pattern
		int totalPairs = 0;
		int unResolved = 0;
		Map<String, List<String>> ambigiousMap = new HashMap<String, List<String>>();
		// Each unordered pair of diploids is compared once, so with m diploids totalPairs ends at
		// m(m-1)/2; for example, 6 diploids give 15. unResolved counts matching pairs, not groups:
		// three diploids sharing one pattern add 3 to it but yield one ambiguity line with three
		// names.
		for(int i=0;i<diploidTypes.size()-1;i++){
			diploidType1 = diploidTypes.get(i);
			for(int j=i+1;j<diploidTypes.size();j++){
				diploidType2 = diploidTypes.get(j);
				totalPairs ++;
				if(diploidType1.getPattern().equals(diploidType2.getPattern())){
					unResolved ++;
					if(!ambigiousMap.containsKey(diploidType1.getPattern())){
						ambigiousMap.put(diploidType1.getPattern(), new ArrayList<String>());
					}
					// The contains checks keep each diploid name once per pattern, even when that
					// diploid takes part in several matching pairs.
					if(!ambigiousMap.get(diploidType1.getPattern()).contains(diploidType1.getHaploid1()+"+"+diploidType1.getHaploid2())){
						ambigiousMap.get(diploidType1.getPattern()).add(diploidType1.getHaploid1()+"+"+diploidType1.getHaploid2());
					}
					if(!ambigiousMap.get(diploidType1.getPattern()).contains(diploidType2.getHaploid1()+"+"+diploidType2.getHaploid2())){
						ambigiousMap.get(diploidType1.getPattern()).add(diploidType2.getHaploid1()+"+"+diploidType2.getHaploid2());
					}
				}
			}
		}
		System.out.println("Total diploid pairs "+totalPairs);
		System.out.println("Unresloved diploid pairs "+unResolved);
		// ambigiousMap is a HashMap, so the order of these lines does not follow diploid order.
		for(List<String> list : ambigiousMap.values()){
			System.out.print("Diploid Type Ambiguity : ");
			for(String type:list){
				System.out.print(type+" ");
			}
			System.out.print("\n");
		}
	}

	/**
	 * A diploid has a symbol when either haploid has it, so a position is '+' if either haploid
	 * pattern has '+' there. For example, '+-' and '-+' give '++', and '--' and '-+' give '-+'.
	 * Both haploid patterns come from the same symbol map, so they have the same length.
	 */
	private static void getDiploidPattern(Map<String, String> geneSymbolMap,
			Map<String, String> geneContentMap, List<DiploidType> diploidTypes) {
		String pattern1 = null;
		String pattern2 = null;
		String pattern = null;
		for(DiploidType diploidType : diploidTypes){
			pattern = "";
			pattern1 = testPattern(geneContentMap.get(diploidType.getHaploid1()), geneSymbolMap);
			pattern2 = testPattern(geneContentMap.get(diploidType.getHaploid2()), geneSymbolMap);

			for(int i=0;i<pattern1.length();i++){
				if(pattern1.charAt(i) == '+' || pattern2.charAt(i) =='+'){
					pattern += '+';
				}else{
					pattern +='-';
				}
			}
			diploidType.setPattern(pattern);
		}		
	}

	/**
	 * Each strain is paired with itself and every later strain, because j starts at i. So n
	 * strains give n(n+1)/2 diploids; for example, 3 strains give 6, including the 3 self-pairs,
	 * in key order.
	 */
	private static List<DiploidType> getDiploidTypes(Map<String, String> geneContentMap) {
		List<DiploidType> diploidTypes = new ArrayList<DiploidType>();
		String hType1 = null;
		String hType2 = null;
		DiploidType diploidType = null;
		Object[] types = geneContentMap.keySet().toArray();
		for(int i=0;i<types.length;i++){
			hType1 = (String) types[i];
			for(int j=i;j<types.length;j++){
				hType2 = (String) types[j];
				diploidType = new DiploidType(hType1, hType2);
				diploidTypes.add(diploidType);
			}
		}
		return diploidTypes;
	}

	/**
	 * Each unordered pair of strains is visited once, in pattern-map order, and its differences
	 * are added into the two count maps. With fewer than two strains no pair is visited and all
	 * counts stay zero.
	 */
	private static void buildStaticsPattern(
			Map<String, String> geneSymbolMap,
			Map<String, Integer> geneWorkingMap,
			Map<String, Integer> geneUniqueWorkingMap,
			Map<String, String> patternMap) {
		String pattern1 = null;
		String pattern2 = null;
		String content1 = null;
		String content2 = null;	
		Object[] contents = patternMap.keySet().toArray();
		for(int i=0;i<contents.length-1;i++){
			content1 = (String) contents[i];
			pattern1 = patternMap.get(content1);
			for(int j=i+1;j<contents.length;j++){
				content2 = (String) contents[j];
				pattern2 = patternMap.get(content2);
				populateWorkingMap(geneSymbolMap, pattern1, pattern2,
						geneWorkingMap, geneUniqueWorkingMap,content1, content2);
			}
		}
	}

	/**
	 * Each call picks one symbol to drop, rebuilds the patterns and both count maps over the
	 * remaining symbols, and calls itself again. It stops when getRemoveSymbol finds no symbol
	 * with a zero unique count, then prints the final counts and returns that symbol map. Since
	 * each call removes one symbol, recursion depth is at most the number of symbols.
	 */
	private static Map<String, String> buildMinimumSet(
			Map<String, String> geneContentMap,
			Map<String, String> geneSymbolMap,
			Map<String, Integer> geneWorkingMap,
			Map<String, Integer> geneUniqueWorkingMap) {
		String removeSymbol = getRemoveSymbol(geneWorkingMap, geneUniqueWorkingMap);
		Map<String, String> newGeneSymbolMap = null;
		if(removeSymbol == null){
			for(String symbol:geneWorkingMap.keySet()){
				System.out.println(symbol+"->"+geneSymbolMap.get(symbol)+"\t\t"+
						geneWorkingMap.get(symbol)+"\t"+geneUniqueWorkingMap.get(symbol));
			}
			return geneSymbolMap;
		}else{
			System.out.println("remove "+removeSymbol);
			newGeneSymbolMap = makeNewGeneSymbolMap(geneSymbolMap, removeSymbol);
			Map<String, Integer> newGeneWorkingMap = initCountMap(newGeneSymbolMap);
			Map<String, Integer> newGeneUniqueWorkingMap = initCountMap(newGeneSymbolMap);
			Map<String, String> patternMap = testGenePattern(geneContentMap, newGeneSymbolMap);
			buildStaticsPattern(newGeneSymbolMap, newGeneWorkingMap, newGeneUniqueWorkingMap, patternMap);
			return buildMinimumSet(geneContentMap, newGeneSymbolMap, newGeneWorkingMap, newGeneUniqueWorkingMap);
		}
	}
	/**
	 * The input map is left unchanged, and the kept symbols stay in their original order in a new
	 * LinkedHashMap, so later patterns keep the same relative positions.
	 */
	private static Map<String, String> makeNewGeneSymbolMap(
			Map<String, String> geneSymbolMap, String removeSymbol) {
		Map<String, String> newGeneSymbolMap = new LinkedHashMap<String, String>();
		for(String key:geneSymbolMap.keySet()){
			if(!key.equals(removeSymbol)){
				newGeneSymbolMap.put(key, geneSymbolMap.get(key));
			}
		}
		return newGeneSymbolMap;
	}
	/**
	 * Among symbols whose unique count is zero, it picks the one with the lowest difference count,
	 * and the strict > keeps the earliest symbol on a tie. For example, zero-unique symbols X(4),
	 * Y(2) and Z(2) give Y. It returns null when every symbol has a nonzero unique count or the
	 * map is empty.
	 */
	private static String getRemoveSymbol(Map<String, Integer> geneWorkingMap,
			Map<String, Integer> geneUniqueWorkingMap) {
		String removeSymbol = null;
		for(String symbol:geneUniqueWorkingMap.keySet()){
			if(geneUniqueWorkingMap.get(symbol) == 0){
				if(removeSymbol == null){
					removeSymbol = symbol;
				}else{
					if(geneWorkingMap.get(removeSymbol) > geneWorkingMap.get(symbol)){
						removeSymbol = symbol;
					}
				}
			}
		}
		return removeSymbol;
	}

	/**
	 * Position i of each pattern belongs to the i-th key of geneSymbolMap, which is why the keys
	 * are taken as an array. plusMinus counts positions where the first strain has '+' and the
	 * second '-', and minusPlus counts the reverse.
	 */
	private static void populateWorkingMap(
			Map<String, String> geneSymbolMap, String pattern1,
			String pattern2, Map<String, Integer> geneWorkingMap, Map<String,Integer> geneUniqueWorkingMap,
			String content1, String content2) {
		Object[] symbols = geneSymbolMap.keySet().toArray();	
		int plusMinus = 0;
		int minusPlus = 0;
		String symbol = null;
		for(int i=0;i<symbols.length;i++){
			symbol = (String) symbols[i];
			if(pattern1.charAt(i) != pattern2.charAt(i)){
				geneWorkingMap.put(symbol, geneWorkingMap.get(symbol)+1);
				if(pattern1.charAt(i) == '+'){
					plusMinus ++;
				}else{
					minusPlus++;
				}
			}
		}
		
		// Identical patterns print both messages, since zero and zero also meet the second test.
		if(plusMinus == 0 && minusPlus == 0){
			System.out.println("no diff between "+content1+" and "+content2);
		}
		if(plusMinus == 0 || minusPlus == 0){
			System.out.println("partially resolve "+content1+" and "+content2 );
		}
		// A direction with exactly one difference marks that symbol as the sole separator of the
		// pair. For example, '+-+' against '--+' differ only at position 0 with plusMinus 1, so
		// symbol 0 gains one in both maps.
		if(plusMinus == 1){
			for(int i=0;i<symbols.length;i++){
				symbol = (String) symbols[i];
				if(pattern1.charAt(i) != pattern2.charAt(i)){
					if(pattern1.charAt(i) == '+'){
						geneUniqueWorkingMap.put(symbol, geneUniqueWorkingMap.get(symbol)+1);
					}	
				}
			}
		}
		if(minusPlus == 1){
			for(int i=0;i<symbols.length;i++){
				symbol = (String) symbols[i];
				if(pattern1.charAt(i) != pattern2.charAt(i)){
					if(pattern1.charAt(i) == '-'){
						geneUniqueWorkingMap.put(symbol, geneUniqueWorkingMap.get(symbol)+1);
					}	
				}
			}
		}
	}
	/**
	 * One character is added per symbol in map order: '+' when the symbol occurs anywhere in the
	 * gene string as a plain substring, '-' otherwise. For example, symbols a, b and c against
	 * genes 'ac' give '+-+'.
	 */
	private static String testPattern(String genes,
			Map<String, String> geneSymbolMap) {
		String pattern = "";
		for(String symbol:geneSymbolMap.keySet()){
			if(genes.indexOf(symbol)>-1){
				pattern +="+";
			}else{
				pattern +="-";
			}
		}
		return pattern;
	}
	private static Map<String, String> testGenePattern(Map<String, String> geneContentMap,
			Map<String, String> geneSymbolMap) {
		// A LinkedHashMap keeps strains in file order, so the later pair loops and diploid lists
		// follow that order.
		Map<String, String> patternMap = new LinkedHashMap<String, String>();
		String pattern = null;
		String genes = null;
		for(String key:geneContentMap.keySet()){
			pattern = "";
			genes = geneContentMap.get(key);
			patternMap.put(key, testPattern(genes, geneSymbolMap));
		}
		return patternMap;
	}

	/**
	 * initialize popularity counts
	 */
	private static Map<String, Integer> initCountMap(
			Map<String, String> geneSymbolMap) {
		// A LinkedHashMap keeps counts in symbol order, matching the pattern positions that
		// populateWorkingMap indexes by.
		Map<String, Integer> geneMap = new LinkedHashMap<String, Integer>();
		for(String key:geneSymbolMap.keySet()){
			geneMap.put(key, 0);
		}
		
		return geneMap;
	}

	/**
	 * Each header line starts with '>' and holds the strain name, and the next line is its gene
	 * content, which i++ then skips. The loop stops one line early so text[i+1] stays in range, so
	 * a header on the final line is ignored. A repeated strain name overwrites the earlier
	 * content.
	 */
	private static Map<String, String> parseGeneContent(File geneContentFile) {
		Map<String, String> geneContentMap = new LinkedHashMap<String, String>();
		String[] text = FileManager.readTextFile(geneContentFile).trim().split("\n");
		for(int i=0;i<text.length-1;i++){
			if(text[i].charAt(0) == '>'){
				geneContentMap.put(text[i].substring(1).trim(), text[i+1].trim());
				System.out.println(text[i].substring(1).trim()+" "+text[i+1].trim());
				i++;
			}
		}
		
		return geneContentMap;
	}

	/**
	 * Each line holds the gene name in column 0 and its symbol in column 1, and the symbol becomes
	 * the key. A repeated symbol therefore keeps its first position but takes the last name.
	 */
	private static Map<String, String> parseGeneSymbol(File symbolFile) {
		Map<String, String> geneSymbolMap = new LinkedHashMap<String, String>();
		String[] text = FileManager.readTextFile(symbolFile).trim().split("\n");
		for(String info:text){
			geneSymbolMap.put(info.split("\t")[1], info.split("\t")[0]);
			System.out.println(info.split("\t")[1]+" -> "+info.split("\t")[0]);
		}
		
		return geneSymbolMap;
	}
}
