/*
 * Plain holder of a read stretch's start and end, both settable after construction. Nothing checks
 * that the start comes before the end or that either lies in range.
 */
package fileOperation;

/**
 * A stretch of a read, from matchStart to matchEnd.
 */
public class MatchUnit {
	private int matchStart;
	private int matchEnd;

	public MatchUnit(int matchStart, int matchEnd) {
		this.matchStart = matchStart;
		this.matchEnd = matchEnd;
	}

	public int getMatchStart() {
		return matchStart;
	}

	public void setMatchStart(int matchStart) {
		this.matchStart = matchStart;
	}

	public int getMatchEnd() {
		return matchEnd;
	}

	public void setMatchEnd(int matchEnd) {
		this.matchEnd = matchEnd;
	}
}
