/*
 * Runs the external cross_match program on a trimmed FASTA file against a backbone file, and
 * records the command and its output in a dedicated log.
 */
import java.io.IOException;

public class CustomCrossMatch {
	/** Chromat directory */
	private String chromatDir;
	
	/** Backbone file. */
	private String backbone;
	
	/** Output Directory*/
	private String outputDir;
	
	/** Snp score Config. */
	private SnpConfig config;
	
	/** Main log. */
	private LogUtil log;
	
	/** Cross match log. */
	private LogUtil crossMatchLog;
	
	private SnpConfig snpConfig;
	
	
	public CustomCrossMatch(final String chromatDir, final String backbone, final String outputDir, final SnpConfig config, final LogUtil log){
		this.chromatDir = chromatDir;
		this.backbone = backbone;
		this.outputDir = outputDir;
		this.config = config;
		this.log = log;
		this.crossMatchLog = new LogUtil(FileHelper.CROSS_MATCH_LOG);
		// This is a fresh default config. The gap penalty in the command comes from the config
		// passed in, not from this one.
		snpConfig = new SnpConfig();
	}
	
	/**
	 * CROSS MATCH.
	 * @throws IOException 
	 */
	public void runCrossMatch() throws IOException{
		System.out.println("\tcross match...");
		crossMatchLog.enter("<Script CustomCrossMatch>\n");
		
		final String snpDataDir = FileHelper.snpDataDir(this.outputDir, this.chromatDir); 
		final String fastaTrimFile = FileHelper.fastaTrimFile(snpDataDir);
		
		
		crossMatchLog.add("Correct Backbone File Format...\n");
		// The backbone is corrected in place before the command is built, so cross_match reads the
		// corrected file.
		FileHandler.fastaCorrect(this.backbone);
		
		final String cmd = "/genome/bin/cross_match -gap_init " + this.config.getGapInitPenalty() + " " + fastaTrimFile
				+ " " + this.backbone + " -discrep_lists";
		
		final String data = OsHelper.excuteCommand(cmd);
		
		crossMatchLog.add(cmd + "\n");
		crossMatchLog.add(data);
		crossMatchLog.exit("</Script CustomCrossMatch>\n");
		// The log is written only after the command returns, so an exception from the command
		// leaves it unwritten.
		crossMatchLog.write(snpDataDir);
	}
	
}
