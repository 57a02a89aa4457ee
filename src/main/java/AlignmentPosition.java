/*
 * Plain mutable record for one alignment position: a string with two counts, two string-to-integer
 * maps, a zero-based index and the number of unknown columns before it. Every field is
 * package-visible, and each setter stores its value without any check.
 */
import java.util.Map;

public class AlignmentPosition {
	String common;
	
	int commonCount;
	
	int diffCount;

	/**
	 * The setter keeps the caller's map instance, so later changes made on either side are seen by
	 * both.
	 */
	Map<String, Integer> statsMap;
	
	Map<String, Integer> diffMap;
	
	/**
	 * 0 based
	 */
	int index;
	
	/**
	 * count unknown columns appearing before a position
	 */
	int unknownCount;
	
	
	
	public int getUnknownCount() {
		return unknownCount;
	}

	public void setUnknownCount(int unknownCount) {
		this.unknownCount = unknownCount;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getCommon() {
		return common;
	}

	public void setCommon(String common) {
		this.common = common;
	}

	public int getCommonCount() {
		return commonCount;
	}

	public void setCommonCount(int commonCount) {
		this.commonCount = commonCount;
	}

	public int getDiffCount() {
		return diffCount;
	}

	public void setDiffCount(int diffCount) {
		this.diffCount = diffCount;
	}

	public Map<String, Integer> getDiffMap() {
		return diffMap;
	}

	public void setDiffMap(Map<String, Integer> diffMap) {
		this.diffMap = diffMap;
	}

	public Map<String, Integer> getStatsMap() {
		return statsMap;
	}

	public void setStatsMap(Map<String, Integer> statsMap) {
		this.statsMap = statsMap;
	}
	


}
