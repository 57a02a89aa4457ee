/*
 * Splits a report into two tab separated files. A line whose trimmed text ends in USD starts a
 * block: the line goes to the first output, and its first whitespace-separated token becomes the
 * block's key. Every other non-empty line is prefixed with that key and a tab, then buffered. The
 * buffer is appended to the second output when the next block starts or the input ends. Both
 * outputs are first overwritten with header rows, and later writes reopen the files in append
 * mode, so the headers must come first.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class ParseFile {
	private static final String UTF_8 = "UTF-8";
	private static final String SEPARATOR = "\t";
	private static final String CUSIP_LINE_END = "USD";
	private static final String HEADER1_1 = "Cusip";
	private static final String HEADER1_2 = "No_payments";
	private static final String HEADER1_3 = "Int_rate";
	private static final String HEADER1_4 = "Mat_date";
	private static final String HEADER1_5 = "Acq_date";
	private static final String HEADER1_6 = "Acq_price";
	private static final String HEADER1_7 = "Misc";
	private static final String HEADER2_1 = "cusip";
	private static final String HEADER2_2 = "Date";
	private static final String HEADER2_3 = "Par";
	private static final String HEADER2_4 = "Price";
	private static final String HEADER2_5 = "Priciple_CF";
	private static final String HEADER2_6 = "Int_CF";
	private static final String HEADER2_7 = "Int_on_Assets";
	private static final String HEADER2_8 = "MV";
	private static final String HEADER2_9 = "BV";
	private static final String HEADER2_10 = "Accrued_Int";
	private static final String HEADER2_11 = "YTM";
	private static final String HEADER2_12 = "Book_Yield";
	private static final String HEADER2_13 = "PSA%";
	private static final String HEADER2_14 = "G_L";
	private static final String HEADER2_15 = "Accrued_Int_chg";
	private static final String HEADER2_16 = "Amort";
	private static final String HEADER2_17 = "Principle_CF_MBS_ABS";
	private static final String HEADER2_18 = "Prepay_CF_MBS";
	private static final String HEADER2_19 = "CPR%";
	private static final String HEADER2_20 = "Runoff_YTM";
	private static final String HEADER2_21 = "Runoff_BY";

	public static void main(String[] args) throws Exception {
		File input = new File(args[0]);
		File output1 = new File(args[1]);
		File output2 = new File(args[2]);

		StringBuilder builder1 = new StringBuilder();
		StringBuilder builder2 = new StringBuilder();

		constructHeader1(builder1);
		constructHeader2(builder2);
		// Passing true overwrites earlier output, so each run starts from the headers alone.
		writeTextFile(output1, builder1.toString(), true);
		writeTextFile(output2, builder2.toString(), true);

		BufferedReader indexReader = new BufferedReader(new FileReader(input));
		try {
			String cusip = null;
			String line;

			List<String> thisBlockData = new ArrayList<String>();

			while ((line = indexReader.readLine()) != null) {
				if (!line.trim().endsWith(CUSIP_LINE_END)) {
					if (line.trim().length() > 0) {
						// Lines before the first USD line get a single space as key and a printed
						// notice. The buffer is not cleared at the first USD line, so they are
						// written together with the first block's lines.
						if (cusip == null) {
							System.out.println("don't know cusip for " + line.trim());
							thisBlockData.add(" " + SEPARATOR + line.trim());
							continue;
						}

						thisBlockData.add(cusip + SEPARATOR + line.trim());
					}
				} else { // cusip line starts a new block of data

					// The first heading has no earlier block, so nothing is flushed here.
					if (cusip == null) { // first cusip line
						cusip = line.trim().split("\\s+")[0];
						appendToCusipFile(output1, line.trim());
						continue;
					}

					// need to process previous block before start of new block
					// data
					appendToDetailFile(output2, thisBlockData, cusip);

					cusip = line.trim().split("\\s+")[0];
					thisBlockData = new ArrayList<String>();
					appendToCusipFile(output1, line.trim());
				}
			}

			// process last block data
			appendToDetailFile(output2, thisBlockData, cusip);
		} finally {
			indexReader.close();
		}
	}

	/**
	 * Opens the file in append mode, writes each buffered line followed by a newline, and closes
	 * it; the key is already part of every line.
	 */
	private static void appendToDetailFile(File targetFile, List<String> thisBlockData, String cusip) throws Exception {
		BufferedWriter writer;

		writer = new BufferedWriter(new FileWriter(targetFile, true));
		for (String line : thisBlockData) {
			writer.write(line);
			writer.write("\n");
		}
		writer.close();
	}

	/**
	 * Appends one heading line to the first output.
	 */
	private static void appendToCusipFile(File targetFile, String data) throws Exception {
		BufferedWriter writer;
		writer = new BufferedWriter(new FileWriter(targetFile, true));
		writer.write(data);
		writer.write("\n");

		writer.close();
	}

	/**
	 * Seven names, tab separated and ended by a newline; constructHeader2 does the same with
	 * twenty-one names for the second output.
	 */
	private static void constructHeader1(StringBuilder builder) {
		builder.append(HEADER1_1).append(SEPARATOR);
		builder.append(HEADER1_2).append(SEPARATOR);
		builder.append(HEADER1_3).append(SEPARATOR);
		builder.append(HEADER1_4).append(SEPARATOR);
		builder.append(HEADER1_5).append(SEPARATOR);
		builder.append(HEADER1_6).append(SEPARATOR);
		builder.append(HEADER1_7).append("\n");
	}

	private static void constructHeader2(StringBuilder builder) {
		builder.append(HEADER2_1).append(SEPARATOR);
		builder.append(HEADER2_2).append(SEPARATOR);
		builder.append(HEADER2_3).append(SEPARATOR);
		builder.append(HEADER2_4).append(SEPARATOR);
		builder.append(HEADER2_5).append(SEPARATOR);
		builder.append(HEADER2_6).append(SEPARATOR);
		builder.append(HEADER2_7).append(SEPARATOR);
		builder.append(HEADER2_8).append(SEPARATOR);
		builder.append(HEADER2_9).append(SEPARATOR);
		builder.append(HEADER2_10).append(SEPARATOR);
		builder.append(HEADER2_11).append(SEPARATOR);
		builder.append(HEADER2_12).append(SEPARATOR);
		builder.append(HEADER2_13).append(SEPARATOR);
		builder.append(HEADER2_14).append(SEPARATOR);
		builder.append(HEADER2_15).append(SEPARATOR);
		builder.append(HEADER2_16).append(SEPARATOR);
		builder.append(HEADER2_17).append(SEPARATOR);
		builder.append(HEADER2_18).append(SEPARATOR);
		builder.append(HEADER2_19).append(SEPARATOR);
		builder.append(HEADER2_20).append(SEPARATOR);
		builder.append(HEADER2_21).append("\n");
	}

	/**
	 * A failure while closing is printed rather than thrown, so the caller still returns its own
	 * result.
	 */
	private static void closeFileDestination(FileChannel fileChannel) {
		if (fileChannel != null) {
			try {
				fileChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Write any text file.
	 * 
	 * @param dest
	 *            - destination file to which srcData need to be written
	 * @param srcData
	 *            - String data to write
	 * @param isOverWrite
	 *            - weather to overwrite the file if it exists previously
	 * @return false if the file exists and must not be overwritten, else true
	 */
	public static boolean writeTextFile(File dest, String srcData, boolean isOverWrite) {
		return writeAnyFile(dest, srcData, isOverWrite, true);
	}

	/**
	 * Returns false without writing when isFileReadyForWrite refuses. Otherwise a new
	 * FileOutputStream replaces the file's contents with the UTF-8 bytes of srcData, or with
	 * nothing when srcData is null. An IOException is printed and true is still returned, and the
	 * channel is closed in every case.
	 */
	private static boolean writeAnyFile(File dest, String srcData, boolean isOverWrite, boolean isTextOnly) {
		if (!isFileReadyForWrite(dest, isOverWrite))
			return false;

		FileChannel destFileChannel = null;
		try {
			destFileChannel = new FileOutputStream(dest).getChannel();

			// srcData can be empty "" if user need to delete file contect
			if (srcData == null) {
				System.out.println("srcData=null");
				destFileChannel.write(ByteBuffer.wrap("".getBytes(UTF_8)));
			} else {
				destFileChannel.write(ByteBuffer.wrap(srcData.getBytes(UTF_8)));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeFileDestination(destFileChannel);
		}
		return true;
	}

	/**
	 * Refuses only when dest already exists as a regular file and overwriting is off; otherwise it
	 * creates any missing parent directories and allows the write.
	 */
	private static boolean isFileReadyForWrite(File dest, boolean isOverWrite) {
		if (dest.exists() && dest.isFile() && !isOverWrite)
			return false;
		// check if the directory exists else create it and then try to save the
		// file
		File parent = dest.getParentFile();
		if (parent != null && !parent.isDirectory())
			parent.mkdirs();
		return true;
	}
}
