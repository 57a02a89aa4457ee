// Example of the SNP data steps: phred over a folder of chromatograms (CustomPhred), then
// cross_match of the trimmed reads against a backbone (CustomCrossMatch), with one SnpConfig.
// Each step writes its log into OUTPUT_DIR/<chromat folder name>/snp_data.
//   java -cp target/classes examples/SnpSteps.java CHROMAT_DIR BACKBONE OUTPUT_DIR
public class SnpSteps {
	public static void main(String[] args) throws Exception {
		SnpConfig config = new SnpConfig();
		new CustomPhred(args[0], args[2], config).runPhred();
		new CustomCrossMatch(args[0], args[1], args[2], config, new LogUtil("snp.log")).runCrossMatch();
	}
}
