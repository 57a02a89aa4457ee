/*
 * Works like extractMajorSequence, but writes every contig of at least 5000 bases instead of only
 * the longest. main falls back to a directory prefixed with "CII_" when the plain one is missing.
 * readAceFile collects the qualifying contig names in file order and calls getContig for each, and
 * parseConsense writes them as FASTA records numbered from 1. Each log line holds the input line,
 * the ACE file name, the contig names and the sequence lengths, each list item followed by "/".
 */
package fileOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import misc.FileManager;

public class extractMajorSequence2 {
	public static void main(String[] args) throws Exception {
		File input = new File(args[0]);
		File assemblyRoot = new File(args[1]);
		File logFile = new File(args[2]);
		File outFile = new File(args[3]);
		
		String[] lines = FileManager.readTextFile(input).split("\n");
		
		StringBuilder out = new StringBuilder();
		StringBuilder log = new StringBuilder();
		for (String line : lines) {
			log.append(line.trim());
			if (line.trim().length()==0) {
				continue;
			}
			
			String[] items = line.trim().split(",");
			File fosmidDir = new File(new File( new File (assemblyRoot, items[3].trim()), "temAssemblies"), items[2].trim());
			System.out.println(items[2].trim());
			if (!fosmidDir.exists() || !fosmidDir.isDirectory()) {
				// When both directories are missing, only the prefixed path is printed.
				fosmidDir = new File(new File( new File (assemblyRoot, items[3].trim()), "temAssemblies"), "CII_" + items[2].trim());
				if (!fosmidDir.exists() || !fosmidDir.isDirectory()) {
					System.out.println("skip " + line + " " + fosmidDir.getAbsolutePath());
					log.append("\n");
					continue;
				}
			}
			
			parseConsense(fosmidDir, items[2].trim(), log, out);
			log.append("\n");
		}
		
		FileManager.writeTextFile( logFile, log.toString(), true);
		FileManager.writeTextFile( outFile, out.toString(), true);
	}

	public static void parseConsense(File assemblyTopDir, String name, StringBuilder log, StringBuilder out)
	throws Exception{
		
		File aceFile = getLatestAceFile (new File(assemblyTopDir, "assembly"));
		if (aceFile == null) {
			System.out.println(assemblyTopDir.getName() +", No Ace File");
			log.append(",").append("No Ace File");
			return;
		}
		log.append(",").append(aceFile.getName());
		List<ConsensusSeq> consensusSeqs = readAceFile(aceFile, log);
		
		// Separates the contig-name list written by readAceFile from the length list that follows.
		log.append(",");
		
		int index = 1;
		// A file with no contig of 5000 bases or more yields an empty list, so this row writes no
		// FASTA record.
		for (ConsensusSeq consensusSeq : consensusSeqs) {
			log.append(consensusSeq.getSequence().getPadded().length())
			.append("/");
			
			// Records are named column 2, "_" and the 1-based position, e.g. F1_1 and F1_2 for two
			// qualifying contigs.
			out.append( ">").append(name + "_" + index).append("\n");
			out.append( consensusSeq .getSequence().getPadded()).append("\n");
			index++;
		}		
	}

	private static List<ConsensusSeq> readAceFile(File aceFile, StringBuilder log) {
		List<ConsensusSeq> sequences = new ArrayList<ConsensusSeq>();
		
		List<String> contigs = new ArrayList<String>();
		
		String[] lines = FileManager.readTextFile(aceFile).split("\n");
		String contig = null;
		log.append(",");
		for (String line : lines) {
			if (line.startsWith("CO Contig")) {
				String[] items = line.trim().split("\\s+");
				
				// keep only contigs of at least 5000 bases
				if (Integer.valueOf(items[2]) >= 5000) {
					contig = items[1].trim();
					contigs.add(contig);
					log.append(contig).append("/");
				}
			}
		}
		
		for (String con : contigs) {
			ConsensusSeq consensusSeq = getContig(lines, con, log);
			sequences.add(consensusSeq);
		}
		return sequences;
	}

	/**
	 * Rescans the lines from the start for each contig, so the work grows with the contig count
	 * times the file length.
	 */
	private static ConsensusSeq getContig(String[] lines, String contig, StringBuilder log) {
		ConsensusSeq consensusSeq = new ConsensusSeq();
		StringBuilder seq = new StringBuilder();
		StringBuilder qualSeq = new StringBuilder();
		
		boolean inParsingBlock = false;
		for (int i = 0; i < lines.length; i++) {
			// The trailing space keeps a name such as "Contig1" from matching "Contig10".
			if (lines[i].startsWith("CO " + contig + " ") && !inParsingBlock) {
				// CO line
				System.out.println("> " + contig);
				inParsingBlock = true;
				for (int j = i+1;j<lines.length;j++) {
					if (lines[j].trim().startsWith("BQ")) {
						// Backing i up by one makes the outer increment land on the BQ line, so
						// the quality branch handles it.
						i = j - 1;
						break;
					}
					seq.append(lines[j].trim());
				}
				// '*' pads are stripped, so the logged lengths count bases only.
				consensusSeq.getSequence().setPadded(seq.toString().replaceAll("\\*", ""));
				
			} else if( lines[i].trim().startsWith("BQ") && inParsingBlock) {
				for (int j = i+1;j<lines.length;j++) {
					if (lines[j].trim().startsWith("AF")) {
						i = j - 1;
						break;
					}
					qualSeq.append(" ").append(lines[j].trim());
				}
				consensusSeq.getSequence().setQual(qualSeq.toString().trim().split("\\s+"));
				
			} else if( lines[i].startsWith("CO ") && inParsingBlock) {
				// Reaching another CO line ends this contig's block.
				break;
			}
		} 
		return consensusSeq;
	}
	
	/**
	 * scan dir, and get latest ace file
	 * 
	 * @param assemblyDir
	 * @return the ace file with the highest index, or null if there is none or no such folder
	 */
	public static File getLatestAceFile(File assemblyDir){

		File[] afns = assemblyDir.listFiles();
		if (afns == null) {
			return null;
		}
		int index = 0;
		String name = null;
		for (File afn : afns) {
			if (afn.getName().indexOf(".fasta.screen.ace.") > -1) {
				String[] items = afn.getName().split("\\.");
				// Only one- or two-character suffixes are compared and the largest wins; if none
				// qualifies, null is returned.
				if (items[items.length-1].length() <= 2) {
					int thisIndex = Integer.valueOf(items[items.length-1]); 
					if (thisIndex > index) {
						index = thisIndex;
						name = afn.getName().substring(0, afn.getName().indexOf(".fasta.screen.ace."));
					}
				}
			}
		}
		if (index == 0) {
			return null;
		}
		return new File(assemblyDir, name + ".fasta.screen.ace." + index);
	}
	
}
