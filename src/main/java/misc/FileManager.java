package misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Whole-file text reading and writing through file channels, as UTF-8.
 */
public class FileManager {
	private final static String UTF_8 = "UTF-8";

	/**
	 * Returns the whole file as text, or null when it cannot be read.
	 */
	public static String readTextFile(File src) {
		try (FileChannel channel = new FileInputStream(src).getChannel()) {
			ByteBuffer byteBuffer = ByteBuffer.allocate((int) channel.size());
			while (byteBuffer.hasRemaining() && channel.read(byteBuffer) > 0) {
			}
			return new String(byteBuffer.array(), UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns false only when dest exists and isOverWrite is false. Missing parent directories
	 * are created, and a null srcData writes an empty file.
	 */
	public static boolean writeTextFile(File dest, String srcData, boolean isOverWrite) {
		if (!isFileReadyForWrite(dest, isOverWrite)) {
			return false;
		}
		try (FileChannel channel = new FileOutputStream(dest).getChannel()) {
			channel.write(ByteBuffer.wrap((srcData == null ? "" : srcData).getBytes(UTF_8)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	public static boolean copyFile(File src, File dest, boolean isOverWrite) {
		if (!isFileReadyForWrite(dest, isOverWrite)) {
			return false;
		}
		try (FileChannel in = new FileInputStream(src).getChannel();
				FileChannel out = new FileOutputStream(dest).getChannel()) {
			long done = 0;
			while (done < in.size()) {
				done += in.transferTo(done, in.size() - done, out);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	public static boolean delete(File file) {
		return file.delete();
	}

	private static boolean isFileReadyForWrite(File dest, boolean isOverWrite) {
		if (dest.isFile() && !isOverWrite) {
			return false;
		}
		File parent = dest.getAbsoluteFile().getParentFile();
		if (!parent.isDirectory()) {
			parent.mkdirs();
		}
		return true;
	}
}
