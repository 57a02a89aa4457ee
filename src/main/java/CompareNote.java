import java.util.Comparator;

/**
 * Match and mismatch counts of one cell line against the reference line. As a comparator it puts
 * fewer mismatches first, then more matches; equal counts compare equal.
 */
public class CompareNote implements Comparator<CompareNote> {
	private String cellLine;
	private int matchCount;
	private int mismatchCount;

	public CompareNote(String cellLine, int matchCount, int mismatchCount) {
		this.cellLine = cellLine;
		this.matchCount = matchCount;
		this.mismatchCount = mismatchCount;
	}

	public int compare(CompareNote note1, CompareNote note2) {
		if (note1.getMismatchCount() != note2.getMismatchCount()) {
			return Integer.compare(note1.getMismatchCount(), note2.getMismatchCount());
		}
		return Integer.compare(note2.getMatchCount(), note1.getMatchCount());
	}

	public String getCellLine() {
		return cellLine;
	}

	public int getMatchCount() {
		return matchCount;
	}

	public void setMatchCount(int matchCount) {
		this.matchCount = matchCount;
	}

	public int getMismatchCount() {
		return mismatchCount;
	}

	public void setMismatchCount(int mismatchCount) {
		this.mismatchCount = mismatchCount;
	}
}
