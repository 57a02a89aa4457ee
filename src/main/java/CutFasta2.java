/*
 * Command-line tool that cuts one slice out of a FASTA sequence and writes it to its own FASTA
 * file. The arguments are a name, the input file, start, end and the output directory. The whole
 * file is read into a string, the lines after the first are joined into one sequence, and the
 * slice is written out with its file name as the header.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class CutFasta2 {
	private final static String UTF_8 = "UTF-8";
	
	public static void main(String[] args) throws Exception{
		String name = args[0];
		File fasta = new File(args[1]);
		// Positions are 0-based; start is inclusive and end is exclusive, as substring uses them.
		int start = new Integer(args[2]);
		int end = new Integer(args[3]);
		File outputDir =  new File(args[4]);
		
		File newFile = null;
		
		String backbone = getSequenceFromFasta(fasta);
		// The file name uses the requested end, not the clipped one: for a 1500-base sequence with
		// start 1000 and end 2000, the file is name-1000-2000.fa and holds 500 bases.
		newFile = new File(outputDir, name + "-" + start + "-" + end + ".fa");
		// Only end is clipped to the length; a start greater than the length makes substring
		// throw.
		cut(backbone,start, Math.min(backbone.length(),end),newFile);
	}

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
	 * Sizes the buffer to the file length and decodes it as UTF-8. On an IOException it prints the
	 * trace and returns null, and the channel is closed in every case.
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
	 * Returns false only when dest is an existing regular file and overwriting is off. Otherwise
	 * it creates any missing parent directories and returns true.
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
	 * A FileOutputStream replaces any existing content, and null data produces an empty file. The
	 * result reflects only the readiness check: an IOException during the write is printed and
	 * true is still returned.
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
