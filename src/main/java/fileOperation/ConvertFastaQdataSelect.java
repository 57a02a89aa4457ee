/*
 * Picks listed reads out of a FASTQ file, writes each one as a PHD file, and then runs an assembly
 * command. process empties or creates the output folders, copies an optional vector file, and
 * builds the name list. It then reads the FASTQ file line by line and passes each listed record to
 * writePhdFile, unless its PHD file is already in the existing folder. writePhdFile turns the
 * bases into a temporary FASTA file, runs a Perl converter in phd_dir, and rewrites that output
 * with the read's Phred+33 qualities. Read names come from ConvertFastaQdataSelectEd.generateName.
 */
package fileOperation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import misc.FileManager;
import misc.SystemCommand;

public class ConvertFastaQdataSelect {

	/**
	 * This is subtracted from each quality character's code: 'I' (73) gives 40 and '!' (33) gives
	 * 0.
	 */
	static int BASE = 33;
	static String PREFIX = "000000";
	/**
	 * This cap applies when withLimit is true. The loop stops after the write that makes count
	 * exceed it, so 61 records are written.
	 */
	static int LIMIT = 60;

	/**
	 * Arguments, in order: FASTQ file, output root, name-list file, folder of PHD files already
	 * made, vector file, and "true" or "false" for withLimit.
	 */
	public static void main(String[] args) throws Exception {
		File fastaqFile = new File(args[0]);
		File outputRoot = new File(args[1]);
		File  names = new File(args[2]);
		File existPhdDir = new File(args[3]);
		File vectorfn = new File(args[4]);
		boolean withLimit = new Boolean(args[5]);
		String nameList = FileManager.readTextFile(names);
		process(fastaqFile, outputRoot, nameList, existPhdDir, vectorfn, withLimit);
	}

	public static void process(File fastaqFile, File outputRoot, String nameList, File existPhdDir, File vectorfn, boolean withLimit) throws FileNotFoundException, IOException, Exception {
		File phdDir = makeDirs(outputRoot);
		if (vectorfn.exists()) {
			File vector = new File(outputRoot, "vector.seq");
			FileManager.copyFile(vectorfn, vector, true);
		}
		List<String> fNames = getAllNames(nameList);
		BufferedReader reader = new BufferedReader(new FileReader(fastaqFile));
		try {
			String line;
			String name = null;
			String sequence = null;
			String qualityChars = null;
			boolean isSeq = false;
			int count = 0;
			
			
			while ((line = reader.readLine()) != null) {
				// The trimmed header, minus the '@' and its last two characters, must equal a
				// listed name, which getAllNames also shortened by two. For example, "@000000AB/1"
				// and the list token "000000AB/1" both give "000000AB".
				if (line.startsWith("@")
						&& fNames.contains(line.trim().substring(1, line.trim().length()-2))) {
					name = ConvertFastaQdataSelectEd.generateName(line.trim().substring(1));
					qualityChars = null;
					isSeq = true;
					System.out.println("find name " + name);
				} else if (line.startsWith("+") && line.trim().length() == 1) {
					isSeq = false;
				} else if (isSeq) {
					sequence = line.trim();
				} else {
					qualityChars = line.trim();
				}
				// Fires as soon as both a sequence and a quality line are held; all four fields
				// are reset afterwards, and a listed header drops a quality line held before it.
				if (sequence != null && qualityChars != null) {
					// A record whose PHD file is already in existPhdDir is skipped and does not
					// count toward either cap.
					if (!isFileExist(existPhdDir, name)) {
						count++;
						System.out.println("write name " + name);
						writePhdFile(phdDir, name, sequence, qualityChars);
						if (count > LIMIT && withLimit) {
							System.out.println("reach max number selected ");
							break;
						}
						// Without withLimit the cap is 300, so at most 301 records are written.
						if (count > 300 && !withLimit) {
							System.out.println("reach max number selected ");
							break;
						}
					}
					sequence = null;
					qualityChars = null;
					name = null;
					isSeq = false;
				}

			}
			// This runs after a cap is reached too, because break only leaves the while loop.
			BatchVectorScreen.runCmd("/genome/bin/phredPhrap ",new File(outputRoot, "assembly"));
		} finally {
			reader.close();
		}
	}


	/**
	 * The range always covers the whole quality string, so start equals end only for an empty
	 * quality line.
	 */
	private static MatchUnit setTrimStartAndEnd(String qualityChars, double trimCutoff) {
		MatchUnit unit = new MatchUnit(0, 0);
		unit.setMatchStart(0);
		unit.setMatchEnd(qualityChars.length());
		
		return unit;
	}

	/**
	 * Returns 0 and writes nothing when the quality line is empty; otherwise it returns 1. The
	 * quality line must be at least as long as the converter's DNA block, or charAt throws.
	 */
	public static int writePhdFile(File phdDir, String name, String sequence, String qualityChars) throws Exception {
		MatchUnit unit = setTrimStartAndEnd(qualityChars, 0.025);
		if (unit.getMatchStart() == unit.getMatchEnd()) {
			return 0;
		}
		

		File tmpFile = File.createTempFile("chromat", "fa");
		StringBuilder builder = new StringBuilder();
		builder.append(">").append(name).append("\n");
		builder.append(sequence.substring(unit.getMatchStart(), unit.getMatchEnd()));
		FileManager.writeTextFile(tmpFile, builder.toString(), true);
		// The converter runs in phd_dir, and the code expects its output there as the temporary
		// file's name plus ".phd.1".
		SystemCommand command = new SystemCommand("/usr/bin/perl /genome/bin/fasta2Phd.perl "
				+ tmpFile.getAbsolutePath(), phdDir,false);
		command.makeItSo();
		File phdFile = new File(phdDir, tmpFile.getName()+".phd.1");
		int beginDNA = 0;
		int endDNA = 0;
		
		StringBuilder out = new StringBuilder();
		String[] data = FileManager.readTextFile(phdFile).split("\n");
		// A later match overwrites an earlier one. If neither marker is found, both indexes stay 0
		// and no DNA lines are rewritten.
		for (int i = 0; i < data.length; i++) {
			if (data[i].indexOf("BEGIN_DNA") >= 0) {
				beginDNA = i;
			}
			if (data[i].indexOf("END_DNA") >= 0) {
				endDNA = i;
			}
		}

		out.append("BEGIN_SEQUENCE " + name);
		for (int i = 1; i <= beginDNA; i++) {
			out.append(data[i].trim()).append("\n");
		}
		// Each DNA line needs at least three tokens. The base is kept, with "." turned into "n";
		// the second token is replaced by the FASTQ quality; the third is kept. For example, "a 10
		// 0" with quality 'I' becomes "a 40 0".
		for (int i = beginDNA+1; i < endDNA; i++){
			String[] info = data[i].trim().split("\\s+");
			if(!info[0].equals(".")){
			out.append(info[0]).append(" ");
			}else{
				out.append("n").append(" ");
			}
			int quality = qualityChars.substring(unit.getMatchStart(), unit.getMatchEnd()).charAt(i-beginDNA-1);
			out.append(quality - BASE).append(" ");			
			out.append(info[2]).append("\n");
		}
		for (int i = endDNA; i < data.length; i++) {
			out.append(data[i].trim()).append("\n");
		}

		FileManager.writeTextFile(phdFile, out.toString(), true);
		phdFile.renameTo(new File(phdDir, name + ".phd.1"));
		FileManager.delete(tmpFile);
		return 1;
	}

	private static boolean isFileExist(File existPhdDir, String name) {
		File phdFile = new File(existPhdDir, name + ".phd.1");
		if (phdFile.exists()) {
			System.out.println("exist " + name);
			return true;
		}
		return false;
	}

	/**
	 * Each line gives at most one name: its first token that starts with PREFIX or with '>' plus
	 * PREFIX, with the '>' and the last two characters removed. Duplicates are kept.
	 */
	private static List<String> getAllNames(String fnames) {
		List<String> names = new ArrayList<String>();
		String[] lines = fnames.split("\n");
		for (String line : lines) {
			String[] data = line.split("\\s+");
			for (String item : data) {
				if (item.startsWith(PREFIX)) {
					names.add(item.trim().substring(0, item.trim().length() - 2));
					break;
				}else if(item.startsWith(">" + PREFIX)){
					names.add(item.trim().substring(1, item.trim().length()-2));
					break;
				}
			}
		}
		System.out.println("total "+ names.size());
		return names;
	}

	private static File makeDirs(File outputRoot) {
		File phdDir = new File(outputRoot, "phd_dir");
		File assemblyDir = new File(outputRoot, "assembly");
		File chromatDir = new File(outputRoot, "chromat_dir");
		phdDir.delete();
		if (!phdDir.isDirectory()) {
			phdDir.mkdirs();
		}else {
			String cmd = "rm " + phdDir.getAbsolutePath() + "/*";
			String[] commandArray = {
					"bash", "-c", cmd
				};
			  SystemCommand command = new SystemCommand(commandArray,null, true);
			  command.makeItSo();
		}
		if (!assemblyDir.isDirectory()) {
			assemblyDir.mkdirs();
		}else {
			String cmd = "rm " + assemblyDir.getAbsolutePath() + "/*";
			String[] commandArray = {
					"bash", "-c", cmd
				};
			  SystemCommand command = new SystemCommand(commandArray,null, true);
			  command.makeItSo();
		}
		if (!chromatDir.isDirectory()) {
			chromatDir.mkdirs();
		}
		return phdDir;
	}

}
