/*
 * Reads a comma separated genotype table and rewrites it so that every child column is followed by
 * four extra columns. The first line labels each column from the third on as mom, dad, child or
 * something else. main builds a header from that line, copies blank rows, and writes one shared
 * name row for rows whose second field is 0. Every other row goes to contructDephaseData, which
 * remembers the latest mom and dad calls and hands each child call to addDephaseData to decide
 * which parent gave which allele. Problems are printed, and the result is written in one call at
 * the end.
 */
import java.io.File;

import misc.FileManager;

/**
 * Generates dephased results from parent/child allele calls in a comma
 * separated input file and writes them with a header to a comma separated
 * output file.
 */
public class ParentChildDephase {

	/**
	 * main entry point for this program
	 * 
	 * @param args
	 *            args[0] input file containing genotype pattern, args[1]
	 *            output file
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		File input = new File(args[0]);
		File output = new File(args[1]);

		// The first line gives the column roles and the third line gives the names used in printed
		// messages, so every later row must keep its columns in the same order.
		String[] lines = FileManager.readTextFile(input).split("\n");
		String[] relations = lines[0].trim().split(",");
		String[] names = lines[2].trim().split(",");

		StringBuilder out = new StringBuilder();

		constructHeader(relations, out);
		String nameRow = null;
		for (int i = 2; i < lines.length; i++) {
			String[] data = lines[i].split(",");
			if (data[0].trim().length() == 0) { // don't process empty row
				out.append(lines[i]).append("\n");
				continue;
			}
			out.append(data[0]).append(",").append(data[1]).append(",");

			// The first sample name row builds the expanded name row and every later one reuses
			// it. No newline is added here because constructNameRow already ends its text with
			// one.
			if (data[1].trim().equals("0")) { // sample name row
				if (nameRow == null) {
					nameRow = constructNameRow(data, relations);
				}
				out.append(nameRow);
				continue;
			}

			out.append(contructDephaseData(data, relations, names)).append("\n");
		}
		FileManager.writeTextFile(output, out.toString(), true);
	}

	/**
	 * Mom and dad values are echoed and remembered, and each child column yields five cells.
	 * Parent values survive across consecutive child columns, so siblings share them. They are
	 * cleared once a child column is followed by a non-child column, so the next family must
	 * supply its own parents.
	 */
	private static String contructDephaseData(String[] data, String[] relations, String[] names) {
		StringBuilder dataRow = new StringBuilder();
		String momAllele = null;
		String dadAllele = null;
		for (int i = 2; i < data.length; i++) {
			if (relations[i].trim().startsWith("child") && data[i].trim().length() > 0) {
				// A blank mom or dad cell falls to the last branch and leaves its parent null, so
				// the child is written unresolved: the call, an empty label, an empty fromMom, the
				// call in fromMomOrDad and an empty fromDad.
				if (momAllele == null || dadAllele == null) {  // missing parent records
					System.out.println("missing parent info can not dephase column " + (i + 1) + " " + data[0] + " "
							+ data[1]);
					dataRow.append(format(data[i])).append(",").append("").append(",").append("").append(",")
							.append(format(data[i])).append(",").append("").append(",");
				} else {
					boolean isError = addDephaseData(dataRow, format(momAllele), format(dadAllele),
							format(data[i]));
					if (isError) {
						System.out.println("error in allele call child " + names[i] + " " + data[0] + " " + data[1]
								+ " mom=" + format(momAllele) + " dad=" + format(dadAllele) + " child=" + format(data[i]));
					}
				}

				// Example: roles mom, dad, child, child keep the parents for the second child,
				// while roles child, mom clear them after the child.
				if (i + 1 < relations.length && relations[i + 1].trim().startsWith("child")) {
					continue;
				}
				momAllele = null;
				dadAllele = null;

			} else if (relations[i].trim().startsWith("child") && data[i].trim().length() == 0) {
				// A blank child cell still takes five cells so the row stays aligned with the
				// header.
				dataRow.append(data[i].trim()).append(",").append("").append(",").append("").append(",")
						.append(data[i].trim()).append(",").append("").append(",");
				if (i + 1 < relations.length && relations[i + 1].trim().startsWith("child")) {
					continue;
				}
				momAllele = null;
				dadAllele = null;
			} else if (relations[i].trim().startsWith("mom") && data[i].trim().length() > 0) {
				momAllele = data[i];
				dataRow.append(momAllele).append(",");
			} else if (relations[i].trim().startsWith("dad") && data[i].trim().length() > 0) {
				dadAllele = data[i];
				dataRow.append(dadAllele).append(",");
			} else {
				dataRow.append(data[i].trim()).append(",");
			}
		}
		return dataRow.toString();
	}

	/**
	 * Keeps the text before the first opening parenthesis, trimmed and upper-cased, so " a/g (x)"
	 * becomes "A/G"; every comparison in addDephaseData uses this form.
	 */
	private static String format(String allele) {
		return allele.split("\\(")[0].trim().toUpperCase();
	}

	/**
	 * add dephased allele call of a child to row data, comparing the child call
	 * with the calls of both parents; a missing call is marked as N
	 * 
	 * @param dataRow
	 * @param momAllele
	 * @param dadAllele
	 * @param childAllele
	 * @return true if the child call doesn't match the parent calls
	 */
	private static boolean addDephaseData(StringBuilder dataRow, String momAllele, String dadAllele, String childAllele) {
		// A call of length 1 is one allele, and a call of length 3 holds two alleles at positions
		// 0 and 2. If the parents settle the origin, the alleles go into fromMom and fromDad. If
		// they can't, the call goes into fromMomOrDad. If they contradict it, the label cell is
		// filled and true is returned.
		String fromMom = null;
		String fromDad = null;
		boolean isError = false;
		String msg = "error";

		// If any call starts with '-', a mismatch is labelled warning instead of error, but true
		// is still returned.
		if (momAllele.charAt(0) == '-' || dadAllele.charAt(0) == '-' || childAllele.charAt(0) == '-') {
			msg = "warning"; // deletion calls are marked as warning instead of error
		}

		if (childAllele.trim().charAt(0) == 'N') { // missing call
			dataRow.append(childAllele).append(",").append("").append(",").append("").append(",").append(childAllele)
					.append(",").append("").append(",");
			return isError;
		} else if ((momAllele.trim().charAt(0) == 'N' || dadAllele.trim().charAt(0) == 'N')
				&& childAllele.trim().length() == 1) { // one of parents' alleles is
														// N, single child allele
														// is taken from both parents
			fromMom = childAllele;
			fromDad = childAllele;
		} else if ((momAllele.trim().charAt(0) == 'N' || dadAllele.trim().charAt(0) == 'N')
				&& childAllele.length() == 3) { // one of parents' alleles is N,
												// child has an allele pair
			if (momAllele.trim().length() == 3 && (momAllele.equalsIgnoreCase(childAllele)
					|| (momAllele.charAt(0) == childAllele.charAt(2) && momAllele.charAt(2) == childAllele.charAt(0)))) {
				// child has the same allele pair as mom
				dataRow.append(childAllele).append(",").append("").append(",").append("").append(",").append(childAllele)
						.append(",").append("").append(",");
				return isError;
			} else if (dadAllele.trim().length() == 3 && (dadAllele.equalsIgnoreCase(childAllele)
					|| (dadAllele.charAt(0) == childAllele.charAt(2) && dadAllele.charAt(2) == childAllele.charAt(0)))) {
				// child has the same allele pair as dad
				dataRow.append(childAllele).append(",").append("").append(",").append("").append(",").append(childAllele)
						.append(",").append("").append(",");
				return isError;
			} else if (dadAllele.trim().length() == 3) {
				dataRow.append(childAllele).append(",").append(msg).append(",").append("").append(",").append(childAllele)
						.append(",").append("").append(",");
				return true;
			} else if (momAllele.trim().charAt(0) != 'N' && momAllele.length() == 1
					&& childAllele.indexOf(momAllele.trim().charAt(0)) >= 0) {
				// Example: mom A, dad N, child G/A. A is in the child, so fromMom is A; the
				// child's first allele G differs from A, so fromDad is G.
				fromMom = momAllele;
				fromDad = String.valueOf(childAllele.charAt(0) == momAllele.charAt(0) ? childAllele.charAt(2) : childAllele
						.charAt(0));
			} else if (dadAllele.trim().charAt(0) != 'N' && dadAllele.length() == 1
					&& childAllele.indexOf(dadAllele.trim().charAt(0)) >= 0) {
				fromMom = String.valueOf(childAllele.charAt(0) == dadAllele.charAt(0) ? childAllele.charAt(2) : childAllele
						.charAt(0));
				fromDad = dadAllele;
			} else if (momAllele.trim().charAt(0) == 'N' && dadAllele.trim().charAt(0) == 'N') {
				// all missing in both parents
				dataRow.append(childAllele).append(",").append("").append(",").append("").append(",").append(childAllele)
						.append(",").append("").append(",");
				return isError;
			} else {
				dataRow.append(childAllele).append(",").append(msg).append(",").append("").append(",").append(childAllele)
						.append(",").append("").append(",");
				return true;
			}
		} else if (childAllele.length() == 3) {
			// child has an allele pair
			if (momAllele.indexOf(childAllele.charAt(0)) >= 0 && dadAllele.indexOf(childAllele.charAt(0)) < 0) {
				fromMom = String.valueOf(childAllele.charAt(0));
				if (dadAllele.indexOf(childAllele.charAt(2)) < 0) {
					isError = true;
					dataRow.append(childAllele).append(",").append(msg).append(",").append("").append(",")
							.append(childAllele).append(",").append("").append(",");
					return isError;
				} else {
					fromDad = String.valueOf(childAllele.charAt(2));
				}
			} else if (momAllele.indexOf(childAllele.charAt(0)) < 0 && dadAllele.indexOf(childAllele.charAt(0)) >= 0) {
				fromDad = String.valueOf(childAllele.charAt(0));
				if (momAllele.indexOf(childAllele.charAt(2)) < 0) {
					isError = true;
					dataRow.append(childAllele).append(",").append(msg).append(",").append("").append(",")
							.append(childAllele).append(",").append("").append(",");
					return isError;
				} else {
					fromMom = String.valueOf(childAllele.charAt(2));
				}
			} else if (momAllele.indexOf(childAllele.charAt(2)) >= 0 && dadAllele.indexOf(childAllele.charAt(2)) < 0) {
				fromMom = String.valueOf(childAllele.charAt(2));
				if (dadAllele.indexOf(childAllele.charAt(0)) < 0) {
					isError = true;
					dataRow.append(childAllele).append(",").append(msg).append(",").append("").append(",")
							.append(childAllele).append(",").append("").append(",");
					return isError;
				} else {
					fromDad = String.valueOf(childAllele.charAt(0));
				}
			} else if (momAllele.indexOf(childAllele.charAt(2)) < 0 && dadAllele.indexOf(childAllele.charAt(2)) >= 0) {
				fromDad = String.valueOf(childAllele.charAt(2));
				if (momAllele.indexOf(childAllele.charAt(0)) < 0) {
					isError = true;
					dataRow.append(childAllele).append(",").append(msg).append(",").append("").append(",")
							.append(childAllele).append(",").append("").append(",");
					return isError;
				} else {
					fromMom = String.valueOf(childAllele.charAt(0));
				}
			} else if ((momAllele.indexOf(childAllele.charAt(0)) < 0 && dadAllele.indexOf(childAllele.charAt(0)) < 0)
					|| (momAllele.indexOf(childAllele.charAt(2)) < 0 && dadAllele.indexOf(childAllele.charAt(2)) < 0)) {
				isError = true;
				dataRow.append(childAllele).append(",").append(msg).append(",").append("").append(",").append(childAllele)
						.append(",").append("").append(",");
				return isError;
			} else {
				// Both alleles are in both parents, as with mom A/G, dad A/G, child A/G, so the
				// call goes to fromMomOrDad without an error.
				dataRow.append(childAllele).append(",").append("").append(",").append("").append(",")
						.append(childAllele).append(",").append("").append(",");
				return isError;
			}
		} else if (childAllele.length() == 1) {
			// A single-allele child is accepted only when both parent calls contain it, and it is
			// then credited to both.
			if (momAllele.indexOf(childAllele.charAt(0)) >= 0 && dadAllele.indexOf(childAllele.charAt(0)) >= 0) {
				fromMom = childAllele;
				fromDad = childAllele;
			} else {
				isError = true;
				dataRow.append(childAllele).append(",").append(msg).append(",").append("").append(",").append(childAllele)
						.append(",").append("").append(",");
				return isError;
			}
		}
		dataRow.append(childAllele).append(",").append("").append(",").append(fromMom).append(",").append("")
				.append(",").append(fromDad).append(",");
		return false;
	}

	/**
	 * Each child name gets the same four labels as the header, and other cells are copied as they
	 * are.
	 */
	private static String constructNameRow(String[] data, String[] relations) {
		StringBuilder nameRow = new StringBuilder();
		for (int i = 2; i < data.length; i++) {
			if (relations[i].trim().startsWith("child")) {
				nameRow.append(data[i].trim()).append(",").append(ERROR_WARNING).append(",").append(FROM_MOM)
						.append(",").append(FROM_MOM_OR_DAD).append(",").append(FROM_DAD).append(",");
			} else {
				nameRow.append(data[i]).append(",");
			}
		}
		nameRow.append("\n");
		return nameRow.toString();
	}

	/**
	 * column headers inserted after each child column for the dephase result
	 */
	private static String FROM_MOM = "fromMom";
	private static String FROM_DAD = "fromDad";
	private static String FROM_MOM_OR_DAD = "fromMomOrDad";
	/**
	 * These labels follow each child column in the header and the name row, in the order of the
	 * cells addDephaseData writes after the call.
	 */
	private static String ERROR_WARNING = "Error/Warnning";

	/**
	 * The first two role labels are copied verbatim, then each child label is expanded to five
	 * columns as in constructNameRow.
	 */
	private static void constructHeader(String[] relations, StringBuilder out) {
		out.append(relations[0]).append(",").append(relations[1]).append(",");
		for (int i = 2; i < relations.length; i++) {
			if (relations[i].trim().startsWith("child")) {
				out.append(relations[i].trim()).append(",").append(ERROR_WARNING).append(",").append(FROM_MOM)
						.append(",").append(FROM_MOM_OR_DAD).append(",").append(FROM_DAD).append(",");
			} else {
				out.append(relations[i]).append(",");
			}
		}
		out.append("\n");
	}

}
