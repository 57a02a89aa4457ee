/*
 * Command-line tool that splits a FASTA sequence into consecutive chunks of a fixed length, with
 * one FASTA file per chunk. The arguments are a name, the input file, the chunk length and the
 * output directory. The file is read into a string and the lines after the first are joined into
 * one sequence. Each chunk is then written under a name-start-end.fa file whose name also serves
 * as its header.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class CutFasta3 {
	private final static String UTF_8 = "UTF-8";
	
	public static void main(String[] args) throws Exception{
		String name = args[0];
		File fasta = new File(args[1]);
		// Must be positive: a zero unit makes the chunk count divide by zero. An empty sequence
		// gives zero chunks, so no file is written.
		int unit = new Integer(args[2]);
		File outputDir =  new File(args[3]);
		
		File newFile = null;
		
		String backbone = getSequenceFromFasta(fasta);
		// Length 2500 with unit 1000 gives 3 files: 0-1000, 1000-2000 and 2000-3000, the last cut
		// to 2500. Length 2000 gives 2 files.
		int numberFiles = (backbone.length()+unit-1)/unit;
		int start = 0;
		int end =0;
		// start moves forward by exactly unit each round. The file name keeps the unclipped end,
		// so the last chunk of a 2500-base sequence is name-2000-3000.fa and holds 500 bases.
		for (int i= 0;i<numberFiles;i++){
			end = start + unit;
			newFile = new File(outputDir, name + "-" + start + "-" + end + ".fa");
			cut(backbone,start, Math.min(backbone.length(),end),newFile);
			start = end;
		}		
	}

	/**
	 * Skips the first line as the header and concatenates the rest after trimming, then prints the
	 * total length.
	 */
	private static String getSequenceFromFasta(File fasta) {
		String[] lines = readTextFile(fasta).split("\n");
		StringBuilder seq = new StringBuilder();
		for (int i = 1; i < lines.length; i++) {
			seq.append(lines[i].trim());
		}
		System.out.println("Total : " + seq.length());
		return seq.toString();
	}
	
	public static String readTextFile(File src) {
		return readAnyFile(src, true);
	}
	
	/**
	 * Allocates a buffer the size of the file and decodes it as UTF-8. It returns null after
	 * printing the trace when an IOException occurs, and the channel is always closed.
	 */
	private static String readAnyFile(File src,
			boolean isTextOnly) {
		FileChannel srcFileChannel = null;
		ByteBuffer byteBuffer = null;
		String data = null;
		try {
			srcFileChannel =(new FileInputStream(src)).getChannel();
			byteBuffer = ByteBuffer.allocate((int)srcFileChannel.size());
			srcFileChannel.read(byteBuffer);
			data = new String(byteBuffer.array(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeFileDestination(srcFileChannel);
		}
		return data;
	}
	
	private static void closeFileDestination(FileChannel fileChannel) {
		if (fileChannel != null) {
			try {
				fileChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private static void cut(String seq, int start, int end,
			File output) {
		StringBuilder builder = new StringBuilder();
		builder.append(">").append(output.getName());builder.append("\n");
		builder.append(seq.substring(start, end));
		writeTextFile(output, builder.toString(), true);
	}
	
	public static boolean writeTextFile(File dest, String srcData, boolean isOverWrite) {
		return writeAnyFile(dest, srcData, isOverWrite, true);
	}
	
	/**
	 * Refuses only an existing regular file when overwriting is off. Otherwise it creates missing
	 * parent directories and reports ready.
	 */
	private static boolean isFileReadyForWrite(File dest, boolean isOverWrite) {
		if (dest.exists() && dest.isFile()) {
			if (isOverWrite == false) {
				return false;
			}
		}
		if (!dest.getParentFile().isDirectory()) {
			dest.getParentFile().mkdirs();
		}
		return true;
	}
	
	/**
	 * Opening a FileOutputStream truncates existing content, and null data writes an empty file.
	 * An IOException is printed and the method still returns true.
	 */
	private static boolean writeAnyFile(File dest, String srcData, boolean isOverWrite, boolean isTextOnly) {
		if (isFileReadyForWrite(dest, isOverWrite) == false) {
			return false;
		}
		FileChannel destFileChannel = null;
		try {
			destFileChannel = (new FileOutputStream(dest)).getChannel();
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
}
