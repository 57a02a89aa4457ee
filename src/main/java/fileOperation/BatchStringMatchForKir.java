/*
 * Averages match counts for every .fa file in a directory and writes them as tab-separated tables.
 * main sorts the directory listing and can keep only names holding "GC". It passes each kept file,
 * with the sequence file, to StringMatch.match, and all calls share one map from sample to gene to
 * a list of integer counts. writeOutput then writes one row of per-gene averages for each sample.
 * Unless the copy-only flag is set, it also writes pnResult.txt next to the output, holding a +, -
 * or ? call for each key site.
 */
package fileOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import misc.FileManager;

public class BatchStringMatchForKir {

static int BASE = 33;
static String COPY = "GC";
/**
 * calculatePn calls an average at or above this positive and one at or below MAX_NEG negative, so
 * averages from 26 to 79 give "?".
 */
static int MIN_POS = 80;
static int MAX_NEG = 25;

	private static final String N_RESULT = "?";
	private static final String POSITIVE = "+";
	private static final String NEGATIVE = "-";

	
	public static void main(String[] args) throws Exception {
		
		File fastaqFileDir = new File(args[0]); 
		File kirSeqFile = new File(args[1]); 
		File pnDeterminSiteFile = new File(args[2]);
		File output = new File(args[3]);
		// Boolean(String) gives true only for "true" in any case; any other text means false, so
		// the pn table is written.
		boolean isForCopyOnly = new Boolean(args[4]);
		
		File[] fastaFiles = fastaqFileDir.listFiles();
		Arrays.sort(fastaFiles);
		
		Map<String, String> geneKeySiteMap = parseGeneKeySiteFile(pnDeterminSiteFile);
		
	    Map<String, Map<String, List<Integer>>> overallResult = new LinkedHashMap<String, Map<String, List<Integer>>>();
		for (File fastaFile : fastaFiles) {
			
			if (!fastaFile.getName().endsWith("fa")) {
				System.out.println("Skip " + fastaFile.getName());
				continue;
			}
	    
			
			if ( isForCopyOnly && !isCopyFile( fastaFile.getName() ) ) {
				System.out.println("Skip " + fastaFile.getName());
				continue;
			}
		
		
			System.out.println(fastaFile.getName());
			StringMatch.match(fastaFile, kirSeqFile, overallResult);
		}
		
		writeOutput(overallResult, output, geneKeySiteMap, isForCopyOnly);
		

	}

	private static boolean isCopyFile(String name) {
		System.out.println(name + " " + name.indexOf(COPY) );
		// A name passes only if "GC", in any case, appears after its first character, because
		// index 0 fails the test; the printed index uses the unconverted name, so it can be -1
		// even when the name passes.
		if ( name.endsWith("fa") &&  name.toUpperCase().indexOf( COPY ) > 0  ) {
			return true;
		}
		return false;
	}

	/**
	 * Each line's first token becomes a column label and its second the gene key looked up in the
	 * results; a blank or one-token line throws ArrayIndexOutOfBoundsException, and a repeated
	 * label keeps its first position with the later value.
	 */
	private static Map<String, String> parseGeneKeySiteFile(
			File pnDeterminSiteFile) {
		Map<String, String> geneKeySiteMap = new LinkedHashMap<String, String>();
		String[] lines = FileManager.readTextFile(pnDeterminSiteFile).split("\n");
		for (String line : lines) {
			geneKeySiteMap.put(line.trim().split("\\s+")[0], line.trim().split("\\s+")[1]);
		}
		
		return geneKeySiteMap;
	}

	private static void writeOutput(
			Map<String, Map<String, List<Integer>>> overallResult,
			File output, Map<String, String> geneKeySiteMap, boolean isForCopyOnly) {
		
		
		StringBuilder note = new StringBuilder();
		List<String> name = new ArrayList<String>();
	
		for ( String sample : overallResult.keySet()) {
		
			Map<String, List<Integer>> result = overallResult.get(sample);
			
			// The header is built only from the first sample's gene keys, so every sample must
			// list the same genes in the same order or cells fall under the wrong headers.
			if (name.size() == 0) {
				note.append("cellLine");
				for (String genes : result.keySet()) {
					name.add(genes);
					note.append("\t").append(genes);
				}
				note.append("\n");
			}
		
			note.append(sample);
			for (String genes : result.keySet()) {
				note.append("\t");
				// A cell holds the integer average, then the raw counts when there are several;
				// [3, 4] gives 3(3, 4, ).
				note.append(calculateAverage(result.get(genes)));
				note.append(formatCount(result.get(genes)));
			
			}
			note.append("\n");
		}
		
		FileManager.writeTextFile(output, note.toString(), true);
		
		
		if (!isForCopyOnly){
			

			
			
			{
				
				StringBuilder note2 = new StringBuilder();
				name = new ArrayList<String>();

				File summaryPnFile = new File(output.getParentFile(), "pnResult.txt");
				
				for ( String sample : overallResult.keySet()) {
					
					Map<String, List<Integer>> result = overallResult.get(sample);
					
					
					if ( name.size() == 0 ) {

						note2.append("cellLine");
						for (String genes : geneKeySiteMap.keySet()) {
							name.add(genes);
							note2.append("\t").append(genes);
						}
						note2.append("\n");
					}
				
					
					note2.append(sample);
					for (String genes : geneKeySiteMap.keySet()) {
						note2.append("\t");
						// A key site missing from this sample leaves an empty cell, because the
						// tab is already appended, and is logged.
						if (result.get(geneKeySiteMap.get(genes)) == null) {
							System.out.println(genes +  " ??? "  + geneKeySiteMap.get(genes));
							continue;
						}
						
						note2.append(calculatePn(result.get(geneKeySiteMap.get(genes))));
					
					}
					note2.append("\n");
				}
				
				FileManager.writeTextFile(summaryPnFile, note2.toString(), true);
				
			}
			
		}

			
	}

	/**
	 * [30, 90] averages to 60 and gives "?"; [10, 20] gives 15 and "-"; [80, 81] truncates to 80
	 * and gives "+"; an empty list throws ArithmeticException.
	 */
	private static String calculatePn(List<Integer> counts) {
		int total = 0;
		for (Integer count : counts) {
			total += count;
		}
		
		int ave = total / counts.size();
		
		if( ave <= MAX_NEG ) return NEGATIVE;
		if( ave >= MIN_POS ) return POSITIVE;
		
	
		return N_RESULT;
	}

	private static Object formatCount(List<Integer> list) {
		
		// With one count the average already equals it, so nothing is added.
		if (list.size() == 1) {
			return "";
		}
		
		
		String out = "(";
		for (Integer count : list) {
			out += count;
			out += ", ";
		}
		out += ")";
		return out;
	}

	private static Object calculateAverage(List<Integer> list) {
		int total = 0;
		for (Integer count : list) {
			total += count;
		}
		return total / list.size();
	}

	private static String generateDirName(String name) {

		return name.split("\\.")[0];
	}
}
