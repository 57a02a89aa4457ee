/**
 * Settings of the SNP data steps.
 */
public class SnpConfig {
	/** phred's trimming cutoff, an error probability. */
	private double trimCutoff = 0.05;

	/** cross_match's gap opening penalty. */
	private int gapInitPenalty = -3;

	public double getTrimCutoff() {
		return trimCutoff;
	}

	public int getGapInitPenalty() {
		return gapInitPenalty;
	}
}
