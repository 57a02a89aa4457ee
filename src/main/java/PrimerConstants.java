/**
 * Primer constants for primer design/ordering/upload
 * TODO:
 * How to set the constants in database?
 * Where is the enum class?
 *
 */
public class PrimerConstants {
	
	//for primer melt temp check --- 
	public static final double DELTAH_INIT = 0.0;
	/**
	 * R is the gas constant in cal/(K·mol).
	 */
	public static final double DELTAS_INIT = -10.8;
	public static final double R = 1.987;
	/**
	 * Nearest neighbor model: the 16 possible two-base motifs, with their
	 * deltaH and deltaS values at the same index in DELTAH_LIST and DELTAS_LIST.
	 */
	public static final String[] ATGC_LIST = {"AA", "TT", "AT", "TA", "CA", "AC",
		"GT", "TG", "CT", "TC", "GA", "AG", "CG", "GC", "GG", "CC"} ;
	/**
	 * Paired with ATGC_LIST by index, so all three arrays must keep the same length and order. For
	 * example, "GC" at index 13 has deltaH -11.1 and deltaS -26.7.
	 */
	public static final double[] DELTAH_LIST = {-9.1, -9.1, -8.6, -6.0, -5.8, -6.5, 
		-6.5, -5.8, -7.8, -5.6, -5.6, -7.8, -11.9, -11.1, -11.0, -11.0};
	public static final double[] DELTAS_LIST = {-24.0, -24.0, -23.9, -16.9, -12.9, -17.3, 
		-17.3, -12.9, -20.8, -13.5, -13.5, -20.8, -27.8, -26.7, -26.6, -26.6};
	
	//for workflow --
	public static final String UPLOAD_STATUS = "UPLOADED";
	public static final String ORDERED_STATUS = "ORDERED";
	public static final String RECEIVED_STATUS = "RECEIVED";
	
	//for upload/order --
	public static final String PRIMER_NAME = "PRIMER_NAME";
	public static final String SEQUENCE = "SEQUENCE";
	public static final String SUB_PROJECT_NAME = "SUB_PROJECT_NAME";
	/**
	 * The header text differs from the constant's name, and uploaded files must use "LAB_USER".
	 */
	public static final String DESIGNER_NAME = "LAB_USER";
	public static final String COORDINATE = "COORDINATE";
	public static final String AMOUNT = "AMOUNT(NMOLE)";
	public static final String COST = "COST($)";
	
	/**
	 * Both forms list the same four bases, so change them together.
	 */
	public static final char[] VALID_SEQUENCE_CHAR = {'A', 'G', 'C', 'T'};
	public static final String VALID_SEQUENCE_CHAR_STRING = "AGCT";
	
	public static final String PRIMER_DIRECTION_FORWARD = "F";
	public static final String PRIMER_DIRECTION_REVERSE = "R";
	
	/**
	 * Column headers an uploaded file must contain for each kind of upload.
	 */
	public static final String[] UPLOAD_DESIGN_REQUIRED_HEADERS = 
		{PRIMER_NAME, SEQUENCE, SUB_PROJECT_NAME, DESIGNER_NAME};
	public static final String[] UPLOAD_ORDER_REQUIRED_HEADERS = 
		{PRIMER_NAME, SEQUENCE};
	public static final String[] RECEIVE_PLATE_REQUIRED_HEADERS = 
		{COORDINATE, PRIMER_NAME, AMOUNT, COST};
}
