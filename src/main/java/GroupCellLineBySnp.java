/*
 * Picks informative SNP columns for each amplicon and scores how closely every listed cell line
 * matches the first one. Each amplicon's table, snpOutputDir/<amplicon>.txt, has a header whose
 * columns after the first read as name:quality, and from its fourth line on has one row per cell
 * line: the name, then one call per column. Columns are kept when their quality reaches
 * SNP_MIN_QUALITY and they are not rare. The kept columns are then compared allele by allele for
 * each pair, and the match and mismatch totals are printed.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import misc.FileManager;

public class GroupCellLineBySnp {
	//a snp is rare unless some minor allele is seen at least this many times
	private static int VARIATION_LIMIT = 2;
	private static int GROUP_NUMBER = 4;
	//snp positions with a lower header quality are not used
	private static int SNP_MIN_QUALITY = 30; 

	public static void main(String[] args) throws Exception {
		File ampliconList = new File(args[0]);
		File snpOutputDir = new File(args[1]);
		File cellLineFile = new File(args[2]);
		CompareNote note = null;
		
		String[] amplicons = FileManager.readTextFile(ampliconList).split("\n");
		Map<String, List> majorSnpMap = getCommonSnpPositionList(amplicons, snpOutputDir);
		
		String[] cellLines = FileManager.readTextFile(cellLineFile).split("\n");
		String cellLine1 = cellLines[0];
		System.out.println(cellLine1);
		// The set orders notes with a CompareNote acting as its comparator, so the printed order
		// comes from that comparator, not from the input order.
		TreeSet<CompareNote> treeSet = new TreeSet<CompareNote>(new CompareNote("header", 0, 0));
		
		// The loop starts at index 0, so the first cell line is also compared with itself and gets
		// a row with no mismatches.
		for(int i = 0; i < cellLines.length; i++){
			note = compareSnps(cellLine1, cellLines[i], majorSnpMap, snpOutputDir);
			treeSet.add(note);
		}
		
		for(CompareNote compareNote : treeSet){
			System.out.println(compareNote.getCellLine() + "\t" + compareNote.getMatchCount() + "\t" + compareNote.getMismatchCount());
		}
		
		
	}
	private static CompareNote compareSnps(String cellLine1, String cellLine2, Map<String, List> majorSnpMap, File snpOutputDir) {
		CompareNote compareNote = new CompareNote(cellLine2, 0, 0);
		
		List<Integer> posList = null;
		String[] data = null;
		String[] data1 = null;
		String[] data2 = null;
		int matchScore = 0;
		int misMatchScore = 0;
		String call1 = null;
		String call2 = null;
		for(String amplicon : majorSnpMap.keySet()){
			posList = majorSnpMap.get(amplicon);
			// The amplicon table is read again for each pair; rows are found by the cell-line name
			// in their first column.
			data = FileManager.readTextFile(new File(snpOutputDir, amplicon + ".txt")).split("\n");
			data1 = getDataByCellLine(data, cellLine1);
			data2 = getDataByCellLine(data, cellLine2);
			if(data1 == null || data2 == null){
				System.out.println("no cell line info " + cellLine1 + " or " + cellLine2 + " in " + amplicon);
				continue;
			}
			
			
			// Positions are column indexes into a whitespace-split row, as chosen by
			// getCommonSnpPositionList.
			for(int pos : posList){
				call1 = data1[pos];
				call2 = data2[pos];
				char read1a = call1.charAt(0);
				char read2a = call2.charAt(0);
				if(read1a == 'N' || read1a == '?' || read2a == 'N' || read2a == '?')
					continue;
				
				char read1b;
				// A slash after the first character marks a heterozygous call such as A/G, with
				// its second allele at index 2; a homozygous call uses its one allele twice.
				if(call1.indexOf("/") > 0)
					read1b = call1.charAt(2);
				else
					read1b = call1.charAt(0);
				char read2b;
				if(call2.indexOf("/") > 0)
					read2b = call2.charAt(2);
				else
					read2b = call2.charAt(0);
				
				// Each position is worth 2 points. For A/G against G/A both alleles agree, giving
				// match 2. For A/G against A/A one allele is shared, giving 1 match and 1
				// mismatch. For A/A against G/G the result is mismatch 2.
				if((read1a == read2a && read1b == read2b) || (read1a == read2b && read1b == read2a)){
					matchScore += 2;
				}else if(read1a == read2a ||read1a == read2b || read1b == read2b || read1b == read2a){
					matchScore += 1;
					misMatchScore += 1;
				}else{
					misMatchScore += 2;
				}
				
			}
		}
		compareNote.setMatchCount(matchScore);
		compareNote.setMismatchCount(misMatchScore);
		return compareNote;
	}
	
	/**
	 * The first row whose first token equals the name is returned; null tells compareSnps to skip
	 * the whole amplicon for this pair.
	 */
	private static String[] getDataByCellLine(String[] data, String cellLine) {
		String[] ret = null;
		for(String info : data){
			ret = info.split("\\s+");
			
			if(ret[0].equals(cellLine))
				return ret;
		}
		return null;
	}

	private static Map<String, List> getCommonSnpPositionList(
			String[] amplicons, File snpOutputDir) {
		File snpFile = null;
		String[] data = null;
		String[] header = null;
		String[] snps = null;
		List<Integer> posList = null;
		Integer quality = null;
		int totalCount = 0;
		Map<String, List> majorSnpMap = new HashMap<String, List>();
		
		for(String amplicon : amplicons){
			System.out.println(amplicon);
			snpFile = new File(snpOutputDir, amplicon + ".txt");
			data = FileManager.readTextFile(snpFile).split("\n");
			header = data[0].split("\\s+");
			
			//no snp columns or too few lines: no SNP information
			if(header.length <= 1 || data.length <= 3)
				continue;
			
			posList = new ArrayList<Integer>();
			for(int x = 1; x < header.length; x++){//first column is the name column, it is ignored.
				// Each header column after the first must hold a colon followed by an integer
				// quality.
				quality = new Integer(header[x].split(":")[1]);
				if(quality >= SNP_MIN_QUALITY && !isRareSnp(data, x))
					posList.add(x);
			}
			majorSnpMap.put(amplicon, posList);
			totalCount += posList.size();
		}
		System.out.println("total common snp " + totalCount);
		return majorSnpMap;
	}
	/**
	 * A column is rare when no allele other than the most frequent one occurs at least
	 * VARIATION_LIMIT times. For example, A=10 and G=1 is rare, while A=10 and G=2 is not.
	 */
	private static boolean isRareSnp(String[] data, int pos) {
		String[] snps = null;
		Map<String, Integer> countMap = new HashMap<String, Integer>();
		String call = null;
		String read1 = null;
		String read2 = null;
		// A row whose call starts with N or ? is skipped entirely, so it adds to no count.
		for(int i = 3; i < data.length; i++){//the first three lines are skipped
			call = data[i].split("\\s+")[pos].trim();
			if(call.indexOf("(") > 0)
				call = call.split("\\(")[0];//remove the quality score for each alleles from the snp information
			read1 = String.valueOf(call.charAt(0));

			if(read1.equals("N") || read1.equals("?"))
				continue;
			if(!countMap.containsKey(read1))
				countMap.put(read1, 0);
			countMap.put(read1, countMap.get(read1) + 1);
			
			if(call.indexOf("/") > 0){//heterozygous
				read2 = String.valueOf(call.charAt(2));
				if(!countMap.containsKey(read2))
					countMap.put(read2, 0);
				countMap.put(read2, countMap.get(read2) + 1);
			}
		}
		
		int maxCount = 0;
		String maxRead = null;
		// On a tie for the highest count, the allele kept is the first met in HashMap iteration
		// order.
		for(String read : countMap.keySet()){
			Integer count = countMap.get(read);
			if(count > maxCount){
				maxCount = count;
				maxRead = read;
			}
		}
		
		for(String read : countMap.keySet()){
			if(read.equals(maxRead))
				continue;
			
			if(countMap.get(read) >= VARIATION_LIMIT){
				return false;
				
			}
		}
		System.out.println("rare snp " + pos);
		return true;
		
	}
	
}
