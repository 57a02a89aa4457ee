package fileOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import misc.FileManager;

/**
 * Counts the reads of one sample that hold each searched sequence.
 */
public class StringMatch {

	/**
	 * The sample is the fasta file name before its first dot. seqFile is a FASTA file of ">key"
	 * records, and a key may repeat. For each record, in file order, the number of reads whose
	 * sequence contains the record's sequence, ignoring case, is added to the sample's list for
	 * that key.
	 */
	public static void match(File fasta, File seqFile, Map<String, Map<String, List<Integer>>> overallResult) {
		String sample = fasta.getName().split("\\.")[0];
		if (!overallResult.containsKey(sample)) {
			overallResult.put(sample, new LinkedHashMap<String, List<Integer>>());
		}
		Map<String, List<Integer>> result = overallResult.get(sample);
		List<String[]> reads = readFasta(fasta);
		for (String[] record : readFasta(seqFile)) {
			int count = 0;
			for (String[] read : reads) {
				if (read[1].indexOf(record[1]) >= 0) {
					count++;
				}
			}
			if (!result.containsKey(record[0])) {
				result.put(record[0], new ArrayList<Integer>());
			}
			result.get(record[0]).add(count);
		}
	}

	/**
	 * Gives each record as {name, upper-cased sequence}; a sequence may span several lines.
	 */
	private static List<String[]> readFasta(File fasta) {
		List<String[]> records = new ArrayList<String[]>();
		String[] record = null;
		for (String line : FileManager.readTextFile(fasta).split("\n")) {
			if (line.trim().startsWith(">")) {
				record = new String[] {line.trim().substring(1).trim(), ""};
				records.add(record);
			} else if (record != null) {
				record[1] += line.trim().toUpperCase();
			}
		}
		return records;
	}
}
