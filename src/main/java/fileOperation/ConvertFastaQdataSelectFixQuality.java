/*
 * Picks listed reads out of a FASTQ file and writes each one as a PHD file in which every base
 * gets quality 20. It then runs the assembly command. main does the whole run itself: it creates
 * missing output folders, reads the name list, and reads the FASTQ file line by line. Each listed
 * record whose PHD file is not in the existing folder goes to writePhdFile. There is no record
 * cap, and existing output folders keep their files.
 */
package fileOperation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import misc.FileManager;
import misc.SystemCommand;

public class ConvertFastaQdataSelectFixQuality {

	static int BASE = 33;
	/**
	 * A name-list token must start with this text. There is no '>' form.
	 */
	static String PREFIX = "M00116";

	/**
	 * Four arguments: FASTQ file, output root, name-list file, and folder of existing PHD files.
	 */
	public static void main(String[] args) throws Exception {
		File fastaqFile = new File(args[0]);
		File outputRoot = new File(args[1]);
		File  names = new File(args[2]);
		File existPhdDir = new File(args[3]);
		File phdDir = makeDirs(outputRoot);

		List<String> fNames = getAllNames(names);
		BufferedReader reader = new BufferedReader(new FileReader(fastaqFile));
		try {
			String line;
			String name = null;
			String sequence = null;
			String qualityChars = null;
			boolean isSeq = false;
			

			while ((line = reader.readLine()) != null) {
				// The trimmed header, minus the '@' and its last two characters, must equal a
				// listed name, which getAllNames also shortened by two.
				if (line.startsWith("@")
						&& fNames.contains(line.trim().substring(1, line.trim().length()-2))) {
					name = ConvertFastaQdataSelectEd.generateName(line.trim().substring(1));
					qualityChars = null;
					isSeq = true;
					System.out.println("find name " + name);
				} else if (line.startsWith("+") && (line.trim().length() == 1 || fNames.contains(line.trim().substring(1)))) {
					isSeq = false;
				} else if (isSeq) {
					sequence = line.trim();
				} else {
					qualityChars = line.trim();
				}
				if (sequence != null && qualityChars != null) {
					// Every record not already in existPhdDir is written, with no limit on the
					// count.
					if (!isFileExist(existPhdDir, name)) {
						System.out.println("write name " + name);
						writePhdFile(phdDir, name, sequence, qualityChars);
					}
					sequence = null;
					qualityChars = null;
					name = null;
					isSeq = false;
				}

			}
			BatchVectorScreen.runCmd("/genome/bin/phredPhrap ",new File(outputRoot, "assembly"));
		} finally {
			reader.close();
		}
	}


	private static MatchUnit setTrimStartAndEnd(String qualityChars, double trimCutoff) {
		MatchUnit unit = new MatchUnit(0, 0);
		unit.setMatchStart(0);
		unit.setMatchEnd(qualityChars.length());
		
		return unit;
	}

	/**
	 * Returns 0 for an empty quality line, otherwise 1. The quality character is still read, so a
	 * quality line shorter than the converter's DNA block throws.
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
		// This converter is run through /usr/local/bin/perl with phdDir as its working folder.
		SystemCommand command = new SystemCommand("/usr/local/bin/perl /genome/bin/fasta2Phd.perl "
				+ tmpFile.getAbsolutePath(), phdDir,false);
		command.makeItSo();
		File phdFile = new File(phdDir, tmpFile.getName()+".phd.1");
		int beginDNA = 0;
		int endDNA = 0;
		
		StringBuilder out = new StringBuilder();
		String[] data = FileManager.readTextFile(phdFile).split("\n");
		// The last lines containing BEGIN_DNA and END_DNA mark the block that is rewritten.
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
		// Each DNA line needs three tokens. The base is kept, with "." turned into "n", the second
		// token becomes 20, and the third is kept.
		for (int i = beginDNA+1; i < endDNA; i++){
			String[] info = data[i].trim().split("\\s+");
			if(!info[0].equals(".")){
			out.append(info[0]).append(" ");
			}else{
				out.append("n").append(" ");
			}
			int quality = qualityChars.substring(unit.getMatchStart(), unit.getMatchEnd()).charAt(i-beginDNA-1);
			// every base gets the same fixed quality value
			quality = 20;
			out.append(quality).append(" ");			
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
	 * Reads the list file itself. Each line gives its first token starting with PREFIX, minus that
	 * token's last two characters.
	 */
	private static List<String> getAllNames(File fnames) {
		List<String> names = new ArrayList<String>();
		String[] lines = FileManager.readTextFile(fnames).split("\n");
		for (String line : lines) {
			String[] data = line.split("\\s+");
			for (String item : data) {
				if (item.startsWith(PREFIX)) {
					names.add(item.trim().substring(0, item.trim().length() - 2));
					break;
				}
			}
		}
		return names;
	}

	/**
	 * Creates only the missing folders. Files already in phd_dir and assembly are left in place
	 * and can be overwritten.
	 */
	private static File makeDirs(File outputRoot) {
		File phdDir = new File(outputRoot, "phd_dir");
		File assemblyDir = new File(outputRoot, "assembly");
		File chromatDir = new File(outputRoot, "chromat_dir");
		if (!phdDir.isDirectory()) {
			phdDir.mkdirs();
		}
		if (!assemblyDir.isDirectory()) {
			assemblyDir.mkdirs();
		}
		if (!chromatDir.isDirectory()) {
			chromatDir.mkdirs();
		}
		return phdDir;
	}

}
