/*
 * Mutable result of an ambiguity test: the pairs found, a list of primer names and two flags. It
 * has no logic beyond its accessors.
 */
import java.util.List;

public class AmbiguityTestResult {
	private List<AmbiguityPair> ambiguityPairs;
	private List<String> workingPrimers;
	private boolean isAllResolved;
	/**
	 * Starts true, while the all-resolved flag starts false, so a result counts as testable until
	 * it is set otherwise.
	 */
	private boolean isTestable = true;
	
	public boolean isTestable() {
		return isTestable;
	}

	public void setTestable(boolean isTestable) {
		this.isTestable = isTestable;
	}

	public boolean isAllResolved() {
		return isAllResolved;
	}
	
	public void setAllResolved(boolean isAllResolved) {
		this.isAllResolved = isAllResolved;
	}
	
	public List<AmbiguityPair> getAmbiguityPairs() {
		return ambiguityPairs;
	}
	
	public void setAmbiguityPairs(List<AmbiguityPair> ambiguityPairs) {
		this.ambiguityPairs = ambiguityPairs;
	}
	
	public List<String> getWorkingPrimers() {
		return workingPrimers;
	}
	
	public void setWorkingPrimers(List<String> workingPrimers) {
		this.workingPrimers = workingPrimers;
	}
}
