/*
 * Runs the external phred program twice on one chromatogram directory and then normalises what it
 * wrote. The first run writes full-length sequence and quality files and passes the poly directory
 * with -dd. The second run writes trimmed sequence and quality files using the configured trim
 * cutoff. Both command lines and their output are logged, all four files go through FileHandler
 * correction, and the log is then written into the snp data directory.
 */
import java.io.IOException;

public class CustomPhred {
	private String chromatDir;
	private String outputDir;
	private SnpConfig snpConfig;
	private LogUtil phredLog;

	public CustomPhred(String _chromatDir, String _outputDir,
			SnpConfig _snpConfig) {
		this.chromatDir = _chromatDir;
		this.outputDir = _outputDir;
		this.snpConfig = _snpConfig;
		this.phredLog = new LogUtil(FileHelper.PHRED_LOG);
	}

	public void runPhred() throws IOException {		
		System.out.println("\tphred...");
		phredLog.enter("<Script CustomPhred>\n");

		String snpDataDir = FileHelper.snpDataDir(outputDir, this.chromatDir);
		String polyDir = FileHelper.polyDir(outputDir, chromatDir, snpConfig);
		String fastaFile = FileHelper.fastaFile(snpDataDir);
		String qualFile = FileHelper.qualFile(snpDataDir);
		String fastaTrimFile = FileHelper.fastaTrimFile(snpDataDir);
		String qualTrimFile = FileHelper.qualTrimFile(snpDataDir);

		String cmd0 = "/genome/bin/phred -id " + this.chromatDir + " -sa " + fastaFile + " -qa " + qualFile
				+ " -dd " + polyDir;
		String cmd1 = "/genome/bin/phred -id " + this.chromatDir + " -sa " + fastaTrimFile + " -qa " + qualTrimFile
				+ " -trim_alt \"\" -trim_cutoff " + snpConfig.getTrimCutoff() + " -trim_fasta";
		// The two runs are sequential, and the log entries are added only after both have
		// returned, so the log order is cmd0, output0, cmd1, output1.
		String data0 = OsHelper.excuteCommand(cmd0);
		String data1 = OsHelper.excuteCommand(cmd1);
		this.phredLog.add(cmd0 + "\n");
		this.phredLog.add(data0);
		this.phredLog.add(cmd1 + "\n");
		this.phredLog.add(data1);
		// Correction happens only after both phred runs have finished, so that every file it edits
		// is complete.
		FileHandler.fastaCorrect(fastaFile);
		FileHandler.qualCorrect(qualFile);
		FileHandler.fastaCorrect(fastaTrimFile);
		FileHandler.qualCorrect(qualTrimFile);
		this.phredLog.add("Correct File Format...\n");
		this.phredLog.exit("</Script CustomPhred>\n");
		// Written last, so the saved log includes the exit marker.
		this.phredLog.write(snpDataDir);
	}

}
