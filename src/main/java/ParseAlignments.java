/*
 * Reads aligned sequences through TestAmbiguity.parseAlignmentFile and counts the characters at
 * each of the first FULL_SIZE alignment positions. It then writes a tab separated report of the
 * positions where one call dominates. buildCommonSites gathers per-position counts into
 * AlignmentPosition objects. isCommonSite decides whether each is kept and fills in its common and
 * differing calls, and main formats the kept ones.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import misc.FileManager;

public class ParseAlignments {
	/**
	 * Only positions 1 to FULL_SIZE are examined; a sequence shorter than a position adds nothing
	 * to that position's counts.
	 */
	private static int FULL_SIZE = 341;
	private static int DIFF_CUTOFF = 2;

	/**
	 * main entry point for this program
	 * 
	 * @param args
	 *            args[0] - sequence layout type
	 *            args[1] - sequence alignments
	 *            args[2] - parsed result
	 * @throws Exception
	 * 
	 */
	public static void main(String[] args) throws Exception {
		String type = args[0];
		File fastaAlignmentFile = new File(args[1]);
		File outputFile = new File(args[2]);

		Map<String, String> sequenceMap = TestAmbiguity.parseAlignmentFile(fastaAlignmentFile, type);
		StringBuilder stringBuffer = new StringBuilder();
		List<AlignmentPosition> positions = buildCommonSites(sequenceMap);
		stringBuffer.append("CommonPosition\t").append("CommonAllele\t").append("CommonCount\t")
				.append("DiffAllele/Count\t").append("UnknownCount\n");
		for (AlignmentPosition p : positions) {
			stringBuffer.append(p.getIndex()).append("\t").append(p.getCommon()).append("\t").append(p.getCommonCount())
					.append("\t").append(formatDiffMap(p.getDiffMap())).append("\t").append(p.getUnknownCount())
					.append("\n");
		}

		FileManager.writeTextFile(outputFile, stringBuffer.toString(), true);
	}

	/**
	 * Writes each entry as call-count followed by a comma, in HashMap order.
	 */
	private static String formatDiffMap(Map<String, Integer> diffMap) {
		StringBuilder builder = new StringBuilder();
		for (String call : diffMap.keySet()) {
			builder.append(call).append("-").append(diffMap.get(call)).append(",");
		}
		return builder.toString();
	}

	private static List<AlignmentPosition> buildCommonSites(Map<String, String> sequenceMap) {
		List<AlignmentPosition> positions = new ArrayList<AlignmentPosition>();
		String call = null;
		for (int i = 0; i < FULL_SIZE; i++) {
			AlignmentPosition alignmentPosition = new AlignmentPosition();
			Map<String, Integer> statsMap = new HashMap<String, Integer>();
			for (String seq : sequenceMap.values()) {
				if (i >= seq.length())
					continue;
				call = String.valueOf(seq.charAt(i));

				// Prints every sequence whose fifth character is I.
				if (i == 4 && call.equals("I")) {
					System.out.println(seq);
				}
				int count = 1;
				if (statsMap.containsKey(call)) {
					count = statsMap.get(call) + 1;
				}
				statsMap.put(call, count);
			}

			alignmentPosition.setStatsMap(statsMap);
			if (isCommonSite(alignmentPosition)) {
				// Reported positions are 1-based.
				alignmentPosition.setIndex(i + 1);
				positions.add(alignmentPosition);
			}
		}
		return positions;
	}

	/**
	 * The most frequent call other than * wins, and * is counted separately as unknown. On a tie,
	 * the call met first in HashMap order wins. The site is rejected if any other call occurs more
	 * than DIFF_CUTOFF times. Example: A=10, G=2, *=3 keeps the site with common A, diff G-2 and
	 * unknown 3, while A=10, G=3 rejects it.
	 */
	private static boolean isCommonSite(AlignmentPosition alignmentPosition) {
		Map<String, Integer> statsMap = alignmentPosition.getStatsMap();
		int commonCount = 0;
		int unKnownCount = 0;
		String common = null;
		for (String call : statsMap.keySet()) {
			if (call.equals("*")) {
				unKnownCount = statsMap.get(call);
				continue;
			}
			if (statsMap.get(call) > commonCount) {
				commonCount = statsMap.get(call);
				common = call;
			}
		}
		// no known call at this position
		if (common == null) {
			return false;
		}
		int diffCount = 0;
		Map<String, Integer> diffMap = new HashMap<String, Integer>();
		for (String call : statsMap.keySet()) {
			if (call.equals("*") || call.equals(common))
				continue;
			if (statsMap.get(call) > DIFF_CUTOFF) {
				return false;
			}
			diffMap.put(call, statsMap.get(call));
			diffCount += statsMap.get(call);
		}

		alignmentPosition.setCommon(common);
		alignmentPosition.setCommonCount(statsMap.get(common));
		alignmentPosition.setDiffCount(diffCount);
		alignmentPosition.setDiffMap(diffMap);
		alignmentPosition.setUnknownCount(unKnownCount);
		return true;
	}
}
