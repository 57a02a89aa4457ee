/*
 * Mutable holder for annotation data about one sequence. It carries three lists of SequencePiece,
 * a list of Snp and the sequence length, plus one boolean per list that says whether that layer
 * should be drawn. There is no constructor logic, so lists stay null, flags false and the length 0
 * until the setters are called.
 */
import java.util.List;

import misc.Snp;

public class GeneAnnotationVO {
	/**
	 * Lists are stored and returned as the same references passed in, so a caller that changes a
	 * list changes what this object holds.
	 */
	private List<SequencePiece> repeatMasked;
	private List<SequencePiece> intronExons;
	private List<SequencePiece> amplicons;
	private List<Snp> snps;
	/**
	 * These flags are independent of the lists; a flag can be true while its list is still null.
	 */
	private boolean isDrawRepeatMask;
	private boolean isDrawAmplicon;
	private boolean isDrawSnp;
	private boolean isDrawIntronExon;
	private int sequenceLength;
	public int getSequenceLength() {
		return sequenceLength;
	}
	public void setSequenceLength(int sequenceLength) {
		this.sequenceLength = sequenceLength;
	}
	public List<SequencePiece> getAmplicons() {
		return amplicons;
	}
	public void setAmplicons(List<SequencePiece> amplicons) {
		this.amplicons = amplicons;
	}
	public List<SequencePiece> getIntronExons() {
		return intronExons;
	}
	public void setIntronExons(List<SequencePiece> intronExons) {
		this.intronExons = intronExons;
	}
	public boolean isDrawAmplicon() {
		return isDrawAmplicon;
	}
	public void setDrawAmplicon(boolean isDrawAmplicon) {
		this.isDrawAmplicon = isDrawAmplicon;
	}
	public boolean isDrawIntronExon() {
		return isDrawIntronExon;
	}
	public void setDrawIntronExon(boolean isDrawIntronExon) {
		this.isDrawIntronExon = isDrawIntronExon;
	}
	public boolean isDrawRepeatMask() {
		return isDrawRepeatMask;
	}
	public void setDrawRepeatMask(boolean isDrawRepeatMask) {
		this.isDrawRepeatMask = isDrawRepeatMask;
	}
	public boolean isDrawSnp() {
		return isDrawSnp;
	}
	public void setDrawSnp(boolean isDrawSnp) {
		this.isDrawSnp = isDrawSnp;
	}
	public List<Snp> getSnps() {
		return snps;
	}
	public void setSnps(List<Snp> snps) {
		this.snps = snps;
	}
	
	public List<SequencePiece> getRepeatMasked() {
		return repeatMasked;
	}
	public void setRepeatMasked(List<SequencePiece> repeatMasked) {
		this.repeatMasked = repeatMasked;
	}
	
	
}
