/*
 * Reads a multi-record FASTA file and writes each record to the output file again with "AG" put in
 * front of its sequence. Records keep their input order because they are stored in a
 * LinkedHashMap.
 */
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class CutFasta {
	
	public static void main(String[] args) throws Exception{
		File backbone = new File(args[0]);
		File output = new File(args[1]);
		Map<String,String> seqMap = getSequences(backbone);
		StringBuilder builder = new StringBuilder();
		// The builder is never cleared, so each write call passes every record seen so far, and
		// the last call carries the complete set.
		for (String name : seqMap.keySet()){			
			builder.append(">");
			builder.append(name);builder.append("\n");
			builder.append("AG"+seqMap.get(name));builder.append("\n");
			misc.FileManager.writeTextFile(output, builder.toString(), true);
		}
	}

	/**
	 * Expects each sequence on the single line directly after its header, and reads only that
	 * line. A duplicate name keeps its first position but takes the later sequence.
	 */
	private static Map<String, String> getSequences(File fastaFile) {
		Map<String,String> sequences = new LinkedHashMap<String,String>();
		String[] lines = misc.FileManager.readTextFile(fastaFile).split("\n");
		for (int i=0;i<lines.length;i++) {
			if (lines[i].trim().length() !=0 && lines[i].trim().startsWith(">")){
				String name = lines[i].trim().substring(1);
				String sequence = lines[i+1].trim();
				sequences.put(name,sequence);
			}
		}
		return sequences;
	}

	public static String getSequenceFromFasta(File fasta) {
		String[] lines = misc.FileManager.readTextFile(fasta).split("\n");
		StringBuilder seq = new StringBuilder();
		// Starts at index 1 so the header line is skipped, and joins the remaining trimmed lines
		// into one sequence.
		for (int i = 1; i < lines.length; i++) {
			seq.append(lines[i].trim());
		}
		return seq.toString();
	}
	
	private static void cut(String seq, int start, int end,
			File output) {
		StringBuilder builder = new StringBuilder();
		builder.append(">").append(output.getName());builder.append("\n");
		builder.append(seq.substring(start, end));
		misc.FileManager.writeTextFile(output, builder.toString(), true);
	}
	
}
