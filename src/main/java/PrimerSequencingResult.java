/**
 * Result of alignment for each primer sequencing result
 *
 */
public class PrimerSequencingResult {
	
	/**
	 * A plain holder with no logic, where each of the four fields changes only through its setter.
	 * Until set, the position reads 0, the sequence null and both flags false, and nothing keeps
	 * the two flags from both being true.
	 */
	private int BindingPosistion;
	private String sequence;
	private boolean isReverseComplement;
	private boolean isUnknown;

	public int getBindingPosistion() {
		return BindingPosistion;
	}

	public void setBindingPosistion(int bindingPosistion) {
		BindingPosistion = bindingPosistion;
	}

	public boolean isReverseComplement() {
		return isReverseComplement;
	}

	public void setReverseComplement(boolean isReverseComplement) {
		this.isReverseComplement = isReverseComplement;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public boolean isUnknown() {
		return isUnknown;
	}

	public void setUnknown(boolean isUnknown) {
		this.isUnknown = isUnknown;
	}
}
