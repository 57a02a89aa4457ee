// Example of fileOperation.XMLUtility: one of the toolbox's beans, a misc.Snp, written to XML and
// read back.
//   java -cp target/classes examples/XmlRoundTrip.java
import fileOperation.XMLUtility;
import misc.Snp;

public class XmlRoundTrip {
	public static void main(String[] args) {
		Snp snp = new Snp();
		snp.setLocalName("snp1");
		snp.setRs("rs1042522");
		snp.setPosition(215);
		snp.setRare(true);
		String xml = XMLUtility.toXMLString(snp);
		System.out.println(xml);
		Snp back = XMLUtility.decode(xml);
		System.out.println("read back: " + back.getLocalName() + " " + back.getRs() + " " + back.getPosition()
				+ " rare=" + back.isRare());
	}
}
