/*
 * Test base that gives each test its own temporary folder, writes input files into it as UTF-8 and
 * captures what a program prints on System.out. It also builds repeatable random DNA sequences and
 * writes synthetic SCF chromatograms whose peaks sit at known points. The TemporaryFolder rule
 * must be active before file, path or write is used, since all three resolve against its root.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Input files for the programs under test, in a temporary folder, and what the programs print.
 */
public abstract class ToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected File file(String path) {
		return new File(tmp.getRoot(), path);
	}

	protected String path(String path) {
		return file(path).getPath();
	}

	protected File write(String path, String text) throws Exception {
		return write(file(path), text);
	}

	protected static File write(File file, String text) throws Exception {
		// Creating the parent folders lets tests write nested paths such as "a/b.txt".
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	protected static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	protected interface Program {
		void run() throws Exception;
	}

	/** Runs the program and returns what it printed on System.out. */
	protected static String printed(Program program) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush sends each print straight to the buffer, and the finally block restores the
		// real stream even when the program throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			program.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	/** A repeatable random DNA sequence. */
	protected static String randomSequence(int length, long seed) {
		java.util.Random random = new java.util.Random(seed);
		StringBuilder seq = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// A given seed always yields the same sequence.
			seq.append("ACGT".charAt(random.nextInt(4)));
		}
		return seq.toString();
	}

	/**
	 * Writes an SCF (version 2) chromatogram of the bases: one clean peak of 12 points a base, and
	 * peaks three times as high in the other channels under the first and last noisyEnds bases.
	 */
	protected File writeChromatogram(String path, String bases, int noisyEnds) throws Exception {
		int spacing = 12;
		// The extra spacing leaves room for the last peak's tail: 3 bases give 48 points with
		// peaks at 6, 18 and 30.
		int points = bases.length() * spacing + spacing;
		int[][] trace = new int[4][points];
		for (int i = 0; i < bases.length(); i++) {
			int channel = "ACGT".indexOf(bases.charAt(i));
			int peak = spacing / 2 + i * spacing;
			boolean noisy = i < noisyEnds || i >= bases.length() - noisyEnds;
			// Each peak spans peak-8 to peak+8, clipped to the trace; neighbouring windows
			// overlap, so their heights add.
			for (int x = Math.max(0, peak - 8); x < Math.min(points, peak + 9); x++) {
				int height = (int) (1000 * Math.exp(-Math.pow((x - peak) / 2.5, 2)));
				for (int other = 0; other < 4; other++) {
					// Under a noisy base the three other channels get three times the called
					// channel's height, so the called base is outweighed.
					trace[other][x] += other == channel ? height : noisy ? 3 * height : 0;
				}
			}
		}
		byte[] comments = "NAME=test\n\0".getBytes(StandardCharsets.US_ASCII);
		int samplesOffset = 128;
		// Each sample point holds four 2-byte channel values, so it takes 8 bytes after the
		// 128-byte header.
		int basesOffset = samplesOffset + points * 8;
		File file = file(path);
		file.getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeBytes(".scf");
			for (int value : new int[] {points, samplesOffset, bases.length(), 0, 0, basesOffset, comments.length,
					basesOffset + bases.length() * 12}) {
				out.writeInt(value);
			}
			out.writeBytes("2.00");
			out.writeInt(2);
			// The header so far is 44 bytes, and zeros fill the rest of its 128 bytes.
			out.write(new byte[128 - 44]);
			for (int x = 0; x < points; x++) {
				for (int channel = 0; channel < 4; channel++) {
					out.writeShort(trace[channel][x]);
				}
			}
			for (int i = 0; i < bases.length(); i++) {
				// Each base record is 12 bytes: the peak position, four confidence bytes (40 for
				// the called channel), the base letter and three zero bytes.
				out.writeInt(spacing / 2 + i * spacing);
				for (int channel = 0; channel < 4; channel++) {
					out.writeByte("ACGT".charAt(channel) == bases.charAt(i) ? 40 : 0);
				}
				out.writeByte(bases.charAt(i));
				out.write(new byte[3]);
			}
			out.write(comments);
		}
		return file;
	}
}
