import java.io.File;

/**
 * Names of the folders and files of the SNP data steps. Each run's folders lie under the output
 * folder, named after its chromat folder, and are made when asked for.
 */
public class FileHelper {
	public static final String PHRED_LOG = "phred.log";
	public static final String CROSS_MATCH_LOG = "cross_match.log";

	public static String snpDataDir(String outputDir, String chromatDir) {
		return makeDir(outputDir, chromatDir, "snp_data");
	}

	/** phred writes its poly files here. */
	public static String polyDir(String outputDir, String chromatDir, SnpConfig config) {
		return makeDir(outputDir, chromatDir, "poly_dir");
	}

	public static String fastaFile(String dir) {
		return new File(dir, "reads.fasta").getPath();
	}

	public static String qualFile(String dir) {
		return fastaFile(dir) + ".qual";
	}

	public static String fastaTrimFile(String dir) {
		return new File(dir, "reads.trim.fasta").getPath();
	}

	public static String qualTrimFile(String dir) {
		return fastaTrimFile(dir) + ".qual";
	}

	private static String makeDir(String outputDir, String chromatDir, String name) {
		File dir = new File(new File(outputDir, new File(chromatDir).getName()), name);
		dir.mkdirs();
		return dir.getPath();
	}
}
