package fileOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * One contig of an ace file: its consensus sequence and the reads behind it.
 */
public class ConsensusSeq {
	private Sequence sequence = new Sequence();
	private List<String> readSequences = new ArrayList<String>();

	public Sequence getSequence() {
		return sequence;
	}

	public List<String> getReadSequences() {
		return readSequences;
	}

	/**
	 * A consensus sequence with its base qualities.
	 */
	public static class Sequence {
		private String padded;
		private String[] qual;

		public String getPadded() {
			return padded;
		}

		public void setPadded(String padded) {
			this.padded = padded;
		}

		public void setQual(String[] qual) {
			this.qual = qual;
		}
	}
}
