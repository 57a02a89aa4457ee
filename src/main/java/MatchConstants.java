import java.io.Serializable;

/**
 * Changing any value changes the text it produces or matches, so values such as "gap_penalities"
 * must keep their spelling.
 */
public class MatchConstants  implements Serializable {
	public static final String PROGRAM = "program";
	public static final String CROSS_MATCH = "cross_match";
	public static final String VERSION = "version";
	public static final String GAP_PENALTIES = "gap_penalities";
	
	public static final String QUERY_ID = "queryId";
	public static final String PLUS = "plus";
	public static final String TARGET_STRAND = "targetStrand";
	public static final String UNKNOW = "Unknow";
	public static final String LEFT_P = "(";
	
	public static final char S = 'S';
	public static final char D = 'D';
	public static final char I = 'I';
	
}
