/*
 * Builds bridge sequences that join exon 1 to the start of exon 2 for one organism. It writes them
 * as FASTA, plus a list of names whose bridges are identical. getSequences loads the organism's
 * exon 1 file and the A, B and C exon 2 files, and combineAndCutSequences pairs them by name into
 * one insertion-ordered map. outputAmb and writeFastaOutput both read that map.
 */
package fileOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import misc.FileManager;

public class GenerateCIbridge12{

	public static void main(String[] args) throws Exception{
		File inputDir1 = new File(args[0]);
		File inputDir2 = new File(args[1]);
		File outputDir = new File(args[2]);
		
		String org = args[3];
		
		File exon1file = new File(inputDir1, org + "-exon1.fa");
		File exon2Afile = new File(inputDir2, "A-exon2.fa");
		File exon2Bfile = new File(inputDir2, "B-exon2.fa");
		File exon2Cfile = new File(inputDir2, "C-exon2.fa");
		File output12file = new File(outputDir, org + "-bridge12.fa");
		File output12ambfile = new File(outputDir, org + "-bridge12-hap-amb.txt");
		
		Map<String, String> exon1map = getSequences(exon1file);
		Map<String, String> exon2Amap = getSequences(exon2Afile);
		Map<String, String> exon2Bmap = getSequences(exon2Bfile);
		Map<String, String> exon2Cmap = getSequences(exon2Cfile);
		
		
		Map<String, String> output12 = 
				new LinkedHashMap<String, String>();
		
		combineAndCutSequences(exon1map, exon2Amap, exon2Bmap, exon2Cmap, output12);
		outputAmb(output12,output12ambfile);
		writeFastaOutput(output12, output12file);
		

		
	}

	/**
	 * Writes each entry as a header line of ">" plus its name, then its sequence on one line, in
	 * map insertion order.
	 */
	private static void writeFastaOutput(Map<String, String> output12, File outfile) {
		StringBuilder sb = new StringBuilder();
		for(String name: output12.keySet()) {
			sb.append(">").append(name).append("\n");
			sb.append(output12.get(name)).append("\n");
		}
		
		FileManager.writeTextFile(outfile, sb.toString(), true);
		
	}

	private static void combineAndCutSequences(Map<String, String> exon1map, 
			Map<String, String> exon2Amap, Map<String, String> exon2Bmap,
			Map<String, String> exon2Cmap, Map<String, String> output12) {
		for(String seq1 : exon1map.keySet()) {
			
			// indexOf > 0 skips only names containing "sudo" after their first character; a name
			// that starts with it is kept.
			if(seq1.indexOf("sudo") > 0) continue;
			
			String seq2 = null;
			// A name found in several exon 2 files takes A first, then B, then C.
			if(exon2Amap.containsKey(seq1)) {
				seq2 = exon2Amap.get(seq1);
			}else if(exon2Bmap.containsKey(seq1)) {
				seq2 = exon2Bmap.get(seq1);
			}else if(exon2Cmap.containsKey(seq1)) {
				seq2 = exon2Cmap.get(seq1);
			}
			
			// Names with no exon 2 are dropped, and an exon 2 shorter than 68 characters would
			// make the substring below throw.
			if(seq2 == null) continue;
			// exon 1, a spacer of ten X, then the first 68 bases of exon 2
			output12.put(seq1, exon1map.get(seq1) + "XXXXXXXXXX" + seq2.substring(0, 50 + 18));
		}
		
	}

	/**
	 * Expects single-line records: each ">" line takes just the next line as its sequence, so a
	 * header on the last line throws. A repeated name keeps its first position but gets the later
	 * sequence.
	 */
	private static Map<String, String> getSequences(File exon1file) {
		Map<String, String> exon1map = new LinkedHashMap<String,String>();
		
		String[] lines = FileManager.readTextFile(exon1file).split("\n");
		
		for(int i = 0; i < lines.length; i ++) {
			if(lines[i].trim().length() == 0) {
				continue;
			}
			
			if(lines[i].trim().startsWith(">")) {
				String name = lines[i].trim().substring(1);
				String sequence = lines[i+1].trim();
				
				exon1map.put(name, sequence);
			}
		}
		
		return(exon1map);
	}

	/**
	 * Groups names by identical bridge in first-seen order and writes one line per group of two or
	 * more. Each line is the first name plus "R", then each name after a tab; x and y sharing a
	 * bridge give xR, x, y.
	 */
	private static void outputAmb(Map<String, String> output12, File outfile) {
		StringBuilder sb = new StringBuilder();
		
		Map<String, List<String>> output12seqName = new LinkedHashMap<String, List<String>>();
		for(String output : output12.keySet()) {
			if(!output12seqName.containsKey(output12.get(output))) {
				output12seqName.put(output12.get(output), new ArrayList<String>());
			}
			
			output12seqName.get(output12.get(output)).add(output);
		}
		
		for(String seq : output12seqName.keySet()) {
			if(output12seqName.get(seq).size() > 1) {
				sb.append(createOutput(output12seqName.get(seq))).append("\n");
			}
		}
		
		FileManager.writeTextFile(outfile, sb.toString(), true);
		
	}

	private static String createOutput(List<String> list) {
		String out = list.get(0) + "R";
		for(String n : list) {
			out += "\t" + n;
		}
		
		return out;
	}

}
