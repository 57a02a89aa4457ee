/*
 * Serializable value object for one mismatch between a query and a target. It records a
 * one-character kind, a count, the query base with its quality, position and flanking text, and
 * the target position. It has only accessors and a type test.
 */
import java.io.Serializable;

public class Discrepancy implements Serializable{
	private char type;
	private int count;
	private String queryBase;
	private int queryQuality;
	private int queryPosition;
	private int targetPosition;
	private String queryFlanking;
		
	/**
	 * The parameter order differs from the field order: queryPosition comes before queryBase and
	 * queryQuality.
	 */
	public Discrepancy(char type, int count,
			int queryPosition, String queryBase, int queryQuality,
			int targetPosition, String queryFlanking) {
		super();
		this.type = type;
		this.count = count;
		this.queryPosition = queryPosition;
		this.queryBase = queryBase;
		this.queryQuality = queryQuality;
		this.targetPosition = targetPosition;
		this.queryFlanking = queryFlanking;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getQueryBase() {
		return queryBase;
	}
	public void setQueryBase(String queryBase) {
		this.queryBase = queryBase;
	}
	public String getQueryFlanking() {
		return queryFlanking;
	}
	public void setQueryFlanking(String queryFlanking) {
		this.queryFlanking = queryFlanking;
	}
	public int getQueryPosition() {
		return queryPosition;
	}
	public void setQueryPosition(int queryPosition) {
		this.queryPosition = queryPosition;
	}
	public int getQueryQuality() {
		return queryQuality;
	}
	public void setQueryQuality(int queryQuality) {
		this.queryQuality = queryQuality;
	}
	public int getTargetPosition() {
		return targetPosition;
	}
	public void setTargetPosition(int targetPosition) {
		this.targetPosition = targetPosition;
	}
	
	public char getType() {
		return type;
	}
	public void setType(char type) {
		this.type = type;
	}
	
	/**
	 * True exactly when the stored type character equals atype.
	 */
	public boolean isType(char atype) {
		if (this.type == atype)
			return true;
		return false;
	}
}
