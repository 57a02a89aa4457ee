/*
 * Holds a pair of haploid names together with optional pattern, sequence list, binding-site
 * positions and reverse-complement text. The constructor sets only the two haploids, so the other
 * fields stay null until their setters run.
 */
package misc;

import java.util.List;

public class DiploidType {
	/**
	 * The fields have package access, so other classes in misc can read and change them without
	 * the accessors.
	 */
	String haploid1;
	String haploid2;
	String pattern;
	List<String> sequences;
	List<Integer> bindingSite;
	String revComps;
	
	public String getPattern() {
		return pattern;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	public DiploidType(String haploid1, String haploid2) {
		super();
		this.haploid1 = haploid1;
		this.haploid2 = haploid2;
	}
	public String getHaploid1() {
		return haploid1;
	}
	public void setHaploid1(String haploid1) {
		this.haploid1 = haploid1;
	}
	public String getHaploid2() {
		return haploid2;
	}
	public void setHaploid2(String haploid2) {
		this.haploid2 = haploid2;
	}
	
	public List<String> getSequences() {
		return sequences;
	}
	public void setSequences(List<String> sequences) {
		this.sequences = sequences;
	}
	public List<Integer> getBindingSite() {
		return bindingSite;
	}
	public void setBindingSite(List<Integer> bindingSite) {
		this.bindingSite = bindingSite;
	}
	public String getRevComps() {
		return revComps;
	}
	public void setRevComps(String revComps) {
		this.revComps = revComps;
	}	
}
