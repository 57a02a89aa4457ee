/*
 * Mutable holder that pairs two diploid types with two resolution flags and a list of primer
 * names. Its string form prints the haploids of both types.
 */
import java.util.List;

import misc.DiploidType;

public class AmbiguityPair {
	private DiploidType diploidType1;
	private DiploidType diploidType2;
	/**
	 * Both flags start false, and nothing here keeps them consistent with each other.
	 */
	private boolean isResolved;
	private boolean isUnResolvable;
	/**
	 * The list is stored and returned as the same instance, not a copy.
	 */
	private List<String> workingPrimers;
	
	public List<String> getWorkingPrimers() {
		return workingPrimers;
	}

	public void setWorkingPrimers(List<String> workingPrimers) {
		this.workingPrimers = workingPrimers;
	}

	public boolean isUnResolvable() {
		return isUnResolvable;
	}

	public void setUnResolvable(boolean isUnResolvable) {
		this.isUnResolvable = isUnResolvable;
	}

	public DiploidType getDiploidType1() {
		return diploidType1;
	}
	
	public void setDiploidType1(DiploidType diploidType1) {
		this.diploidType1 = diploidType1;
	}
	
	public DiploidType getDiploidType2() {
		return diploidType2;
	}
	
	public void setDiploidType2(DiploidType diploidType2) {
		this.diploidType2 = diploidType2;
	}
	
	public boolean isResolved() {
		return isResolved;
	}
	
	public void setResolved(boolean isResolved) {
		this.isResolved = isResolved;
	}
	
	/**
	 * Needs both diploid types to be set, or it throws NullPointerException. Types with haploids
	 * a, b and c, d print as "a+b c+d".
	 */
	@Override
	public String toString() {
		return diploidType1.getHaploid1() + "+" + diploidType1.getHaploid2() + " " + diploidType2.getHaploid1() + "+"
				+ diploidType2.getHaploid2();
	}
}
