/*
 * Holds one SNP's local name, rs string, integer position and rare flag as a mutable bean whose
 * accessors read and write the fields without checks.
 */
package misc;

public class Snp {
	//SNP
	private String localName;
	private String rs;	
	private int position;
	private boolean isRare;

	public boolean isRare() {
		return isRare;
	}
	public void setRare(boolean isRare) {
		this.isRare = isRare;
	}
	public String getLocalName() {
		return localName;
	}
	public void setLocalName(String localName) {
		this.localName = localName;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getRs() {
		return rs;
	}
	public void setRs(String rs) {
		this.rs = rs;
	}
}
