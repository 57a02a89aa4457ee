import java.io.Serializable;

/**
 * Holds hit limits and parsing flags. The no-argument constructor keeps the defaults:
 * Integer.MAX_VALUE for both limits, alignments parsed, and results not returned as a map.
 */
public class ParseOption implements Serializable {

	private int hitLimit = Integer.MAX_VALUE;
	private int subHitLimit = Integer.MAX_VALUE;
	private boolean parseAlignments = true;
	private boolean resultAsMap = false;

	public ParseOption() {
	}

	/**
	 * initialize parser
	 * 
	 * @param hitLimit
	 *            num of hits to process, default to Integer.MAX_VALUE
	 * @param subHitLimit
	 *            num of sub hits from each hit to process, default to
	 *            Integer.MAX_VALUE
	 * @param parseAlignments
	 *            if true also parse sequence alignments, default to true
	 * @param resultAsMap
	 *            - if true, parsed results are available as key value map,
	 *            default to false
	 */
	public ParseOption(int hitLimit, int subHitLimit, boolean parseAlignments, boolean resultAsMap) {
		// Values are stored as given. Neither this constructor nor the setters check for zero or
		// negative limits.
		this.hitLimit = hitLimit;
		this.subHitLimit = subHitLimit;
		this.parseAlignments = parseAlignments;
		this.resultAsMap = resultAsMap;
	}

	public int getHitLimit() {
		return hitLimit;
	}

	public void setHitLimit(int hitLimit) {
		this.hitLimit = hitLimit;
	}

	public boolean isParseAlignments() {
		return parseAlignments;
	}

	public void setParseAlignments(boolean parseAlignments) {
		this.parseAlignments = parseAlignments;
	}

	public int getSubHitLimit() {
		return subHitLimit;
	}

	public void setSubHitLimit(int subHitLimit) {
		this.subHitLimit = subHitLimit;
	}

	public boolean isResultAsMap() {
		return resultAsMap;
	}

	public void setResultAsMap(boolean resultAsMap) {
		this.resultAsMap = resultAsMap;
	}
}
