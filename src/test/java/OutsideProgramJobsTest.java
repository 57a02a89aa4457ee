/*
 * Drives jobs that start external tools through their main methods, on inputs written under the
 * test's temporary folder, and checks the files they leave behind. Helpers check primer tables,
 * cut the DNA block out of phd files, and build the sample clusters and amplicon folders that
 * several tests share. One test works in a fixed absolute folder outside the temporary one and
 * removes what it made in a finally block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * The jobs that call outside programs, run against the replacements that stubs/install links.
 */
public class OutsideProgramJobsTest extends ToolTest {
	/**
	 * A fixed 76-base read. It serves as chromatogram content and as a read that holds no vector.
	 */
	private static final String BASES = "ACGTTGCAAGCTTAGCATCGATCGGATCCATGCATGCAAGCTTGGCACTGGCCGTCGTTTTACAACGTCGTGACTG";

	/** Checks each primer row: the forward primer stands in the sequence at its start less offset. */
	private static int checkPrimerRows(String table, String sequence, int offset) {
		String[] rows = table.split("\n");
		// The header row is checked only for its first three column names.
		assertTrue(rows[0].startsWith("Forward Primer\tReverse Primer\tForward Primer Start"));
		for (int i = 1; i < rows.length; i++) {
			String[] cells = rows[i].split("\t");
			// Every data row must have exactly 11 tab-separated cells, and the row itself is the
			// failure message.
			assertEquals(rows[i], 11, cells.length);
			// Start is 1-based and includes the offset. With offset 1000, a start of 1501 means
			// the forward primer must first occur at index 500; indexOf finds only the first copy.
			assertEquals(rows[i], Integer.parseInt(cells[2]) - offset - 1, sequence.indexOf(cells[0]));
		}
		// Returns the number of data rows, the header excluded.
		return rows.length - 1;
	}

	@Test
	public void pickPrimerAddsTheOffsetToPrimerPositions() throws Exception {
		String sequence = randomSequence(4500, 3);
		write("masked.fa", ">chr\n" + sequence + "\n");
		// The third argument, 1000, is the offset that checkPrimerRows expects to find added to
		// every start.
		PickPrimer.main(new String[] {path("masked.fa"), path("primers.txt"), "1000"});
		assertEquals(2, checkPrimerRows(read(file("primers.txt")), sequence, 1000));
	}

	@Test
	public void pickPrimerInGapWritesPrimersOverItsPrimerFile() throws Exception {
		String sequence = randomSequence(5200, 5);
		write("gap.fa", ">gap\n" + sequence + "\n");
		// The old text would fail the header check if the job appended to the file instead of
		// replacing it.
		write("primers.txt", "old primers\n");
		PickPrimerInGap.main(new String[] {path("gap.fa"), path("primers.txt"), "id"});
		assertTrue(checkPrimerRows(read(file("primers.txt")), sequence, 0) >= 1);
	}

	@Test
	public void pickPrimerWraperRunsPickPrimerForEachRegion() throws Exception {
		String sequence = randomSequence(4500, 3);
		// The file name carries the range of the first position row. The second row, 5000 to 9000,
		// has no masked file, and the blank line between the rows must be passed over.
		write("masked/seq-100-4600.fa.masked", ">chr\n" + sequence + "\n");
		write("positions.txt", "chr1\t100\t4600\n\nchr1\t5000\t9000\n");
		PickPrimerWraper.main(new String[] {path("positions.txt"), path("masked"), path("primers")});
		assertEquals(Arrays.asList("primer-100-4600.txt"), Arrays.asList(file("primers").list()));
		// Only the 100 to 4600 region gets a primer file, and its starts carry 100 as the offset.
		assertEquals(2, checkPrimerRows(read(file("primers/primer-100-4600.txt")), sequence, 100));
	}

	@Test
	public void batchVectorScreenMasksTheVector() throws Exception {
		String vector = "GATTACAGGCCTTAAGCGCGATATCGGCATCGAAGCTTTTCGA";
		// read1 holds the first 38 bases of the vector between plain flanks. notes.txt sits in the
		// same folder, and read2 has no vector.
		write("fa/s1.fa", ">read1\nTTTTTTTTCCCCACACACAC" + vector.substring(0, 38) + "AAAGGGCCTTTTGGG\n>read2\n" + BASES + "\n");
		write("fa/notes.txt", "skipped");
		write("vector.seq", ">vector\n" + vector + "\n");
		fileOperation.BatchVectorScreen.main(new String[] {path("fa"), path("vector.seq")});
		// Newlines are removed before comparing, so the check does not depend on how the job wraps
		// the sequence lines.
		String screened = read(file("fa/s1.fa")).replace("\n", "");
		// Exactly the 38 vector bases must turn into X, with both flanks and read2 kept.
		assertTrue(screened, screened.startsWith(">read1TTTTTTTTCCCCACACACAC" + "X".repeat(38) + "AAAGGGCCTTTTGGG>read2"));
		assertTrue(file("fa/temp").isDirectory());
	}

	/** The DNA block of a phd file: one "base quality position" line a base. */
	private static String phdBases(File phd) throws Exception {
		String text = read(phd);
		// The offset 10 skips the "BEGIN_DNA\n" marker itself, which is 10 characters, so the
		// result starts at the first base line.
		return text.substring(text.indexOf("BEGIN_DNA\n") + 10, text.indexOf("END_DNA"));
	}

	@Test
	public void convertFastaQdataSelectWritesPhdFilesOfListedReads() throws Exception {
		write("reads.fq", "@000000000-A1:1:1101:15590:1332/1\nGGGG\n+\n####\n"
				+ "@000000000-A1:1:1101:15589:1331/1\nACGT\n+\nII#5\n");
		// The names line keeps its '>' and a trailing word, yet it must still select the second
		// read. The first read is not listed.
		write("names.txt", ">000000000-A1:1:1101:15589:1331/1 listed\n");
		write("vector.fa", ">v\nACGT\n");
		fileOperation.ConvertFastaQdataSelect.main(new String[] {path("reads.fq"), path("out"), path("names.txt"),
				path("exist"), path("vector.fa"), "true"});
		// The phd name is built from the header's last fields joined by '-', with the "/1" suffix
		// becoming "-1".
		assertEquals(Arrays.asList("1101-15589-1331-1.phd.1"), Arrays.asList(file("out/phd_dir").list()));
		// The expected qualities are the FASTQ characters less 33: 'I' (73) gives 40, '#' gives 2
		// and '5' gives 20. Positions start at 5 and grow by 10 per base.
		assertEquals("a 40 5\nc 40 15\ng 2 25\nt 20 35\n", phdBases(file("out/phd_dir/1101-15589-1331-1.phd.1")));
		assertTrue(read(file("out/phd_dir/1101-15589-1331-1.phd.1")).startsWith("BEGIN_SEQUENCE 1101-15589-1331-1\n"));
		// The argument "true" makes the job copy the vector FASTA into the output folder as
		// vector.seq.
		assertEquals(">v\nACGT\n", read(file("out/vector.seq")));
	}

	@Test
	public void convertFastaQdataSelectSkipsReadsWithAnExistingPhd() throws Exception {
		write("reads.fq", "@000000000-A1:1:1101:15589:1331/1\nACGT\n+\nIIII\n");
		write("names.txt", "000000000-A1:1:1101:15589:1331/1\n");
		// A phd of the same name already in the exist folder means the read is skipped, so phd_dir
		// stays empty.
		write("exist/1101-15589-1331-1.phd.1", "old");
		fileOperation.ConvertFastaQdataSelect.main(new String[] {path("reads.fq"), path("out"), path("names.txt"),
				path("exist"), path("none"), "false"});
		assertEquals(0, file("out/phd_dir").list().length);
	}

	@Test
	public void convertFastaQdataSelectEdNamesReadsFromTheWholeHeader() throws Exception {
		write("reads.fq", "@M00474:86:000000000-A1:1:1101:15590:1332 2:N:0:1\nGGG\n+\n###\n"
				+ "@M00474:86:000000000-A1:1:1101:15589:1331 2:N:0:1\nACG\n+\n+5I\n");
		// The names line has a leading '@' and lacks the header's text after the space. The read
		// still matches, and its phd name ends in -2 while the read headers carry "2:N".
		write("names.txt", "@M00474:86:000000000-A1:1:1101:15589:1331\n");
		fileOperation.ConvertFastaQdataSelectEd.main(new String[] {path("reads.fq"), path("out"), path("names.txt"),
				path("exist"), "false"});
		// The quality string "+5I" gives 10, 20 and 40 under the same offset of 33.
		assertEquals("a 10 5\nc 20 15\ng 40 25\n", phdBases(file("out/phd_dir/1101-15589-1331-2.phd.1")));
	}

	@Test
	public void convertFastaQdataSelectFixQualityGivesEveryBase20() throws Exception {
		write("reads.fq", "@M00116:1:1101:15590:1332/1\nGGG\n+\n###\n"
				+ "@M00116:1:1101:15589:1331/1\nACGT\n+M00116:1:1101:15589:1331\nII#5\n"
				+ "@M00116:1:1101:15591:1333/1\nGT\n+\nII\n");
		write("names.txt", "M00116:1:1101:15589:1331/1\nM00116:1:1101:15591:1333/1\n");
		fileOperation.ConvertFastaQdataSelectFixQuality.main(new String[] {path("reads.fq"), path("out"),
				path("names.txt"), path("exist")});
		// Every base gets quality 20, whatever the quality string held ('I', '#' and '5' here).
		assertEquals("a 20 5\nc 20 15\ng 20 25\nt 20 35\n", phdBases(file("out/phd_dir/1101-15589-1331-1.phd.1")));
		assertEquals("g 20 5\nt 20 15\n", phdBases(file("out/phd_dir/1101-15591-1333-1.phd.1")));
	}

	/** Two samples with the A2 and A2bridge reads, and a typing and a skipped ruleset. */
	private void writeClusters() throws Exception {
		for (String sample : new String[] {"S1", "S2"}) {
			write("cluster/" + sample + "/fasta/A2", ">r\nACGT\n");
			write("cluster/" + sample + "/fasta/A2bridge", ">r\nACGT\n");
		}
		write("rules/Aexon2bridge.fa", ">A\nACGT\n");
		write("rules/Aexon23.fa", ">A\nACGT\n");
	}

	private String typedLines(String output) throws Exception {
		// Sample order in the output is not fixed, so lines are sorted. The temporary root is then
		// stripped so expected paths are relative.
		String[] lines = read(file(output)).split("\n");
		Arrays.sort(lines);
		return String.join("\n", lines).replace(tmp.getRoot().getPath() + "/", "");
	}

	@Test
	public void batchTyperTypesEachSampleWithEachRuleset() throws Exception {
		writeClusters();
		fileOperation.BatchTyper.main(new String[] {path("cluster"), path("typed.txt"), path("rules"), "true"});
		// Only the Aexon2bridge ruleset yields rows, one per sample, and each row names the A2
		// input rather than A2bridge.
		assertEquals("cluster/S1/fasta/A2\tAexon2bridge\ncluster/S2/fasta/A2\tAexon2bridge", typedLines("typed.txt"));
		// The typed input file must be left unchanged.
		assertEquals(">r\nACGT\n", read(file("cluster/S1/fasta/A2")));
	}

	@Test
	public void batchTyper2KeepsBridgeInTheInputName() throws Exception {
		writeClusters();
		fileOperation.BatchTyper2.main(new String[] {path("cluster"), path("typed.txt"), path("rules")});
		assertEquals("cluster/S1/fasta/A2bridge\tAexon2bridge\ncluster/S2/fasta/A2bridge\tAexon2bridge",
				typedLines("typed.txt"));
	}

	@Test
	public void batchTyperShortTypesEachSampleWithEachRuleset() throws Exception {
		writeClusters();
		fileOperation.BatchTyperShort.main(new String[] {path("cluster"), path("typed.txt"), path("rules"), "false",
				"150"});
		assertEquals("cluster/S1/fasta/A2\tAexon2bridge\ncluster/S2/fasta/A2\tAexon2bridge", typedLines("typed.txt"));
	}

	private void writeAmpliconData() throws Exception {
		// Puts a chromatogram of BASES in amplicon amp1's chromat_dir, creates its edit_dir and
		// poly_dir, and lists amp1 in amps.txt.
		writeChromatogram("data/amp1/chromat_dir/r1.scf", BASES, 0);
		file("data/amp1/edit_dir").mkdirs();
		file("data/amp1/poly_dir").mkdirs();
		write("amps.txt", "amp1\n");
	}

	@Test
	public void runPolyphredPrepWritesPolyFiles() throws Exception {
		writeAmpliconData();
		RunPolyphredPrep.main(new String[] {path("amps.txt"), path("data"), path("dest")});
		String poly = read(file("data/amp1/poly_dir/r1.scf.poly"));
		// The poly file must hold one line per base plus one more, 77 lines for 76 bases. Its
		// second line starts with the first base of BASES.
		assertEquals(BASES.length() + 1, poly.split("\n").length);
		assertTrue(poly, poly.split("\n")[1].startsWith("A "));
	}

	@Test
	public void miscRunPolyphredPrepWritesPolyFiles() throws Exception {
		writeAmpliconData();
		// The third argument names a file the test never writes.
		misc.RunPolyphredPrep.main(new String[] {path("amps.txt"), path("data"), path("backbone.fa")});
		assertEquals(BASES.length() + 1, read(file("data/amp1/poly_dir/r1.scf.poly")).split("\n").length);
	}

	@Test
	public void customPhredAndCrossMatchRunTheSnpSteps() throws Exception {
		// At the trim cutoff 0.05, ttuner keeps bases 3 to 71 of this read, counting from 0.
		writeChromatogram("chromat/r1.scf", BASES, 10);
		write("backbone.fa", ">backbone\r\n\r\nGGGGGGGGGGTTTTTTTTTT\r\n" + BASES + "CCCCCAAAAA\r\n");
		SnpConfig config = new SnpConfig();
		new CustomPhred(path("chromat"), path("out"), config).runPhred();
		new CustomCrossMatch(path("chromat"), path("backbone.fa"), path("out"), config, new LogUtil("snp.log"))
				.runCrossMatch();
		// The untrimmed FASTA header gives the length 76 and the numbers 6 and 63, and the
		// sequence wraps after 50 bases.
		assertEquals(">r1.scf 76 6 63\n" + BASES.substring(0, 50) + "\n" + BASES.substring(50) + "\n",
				read(file("out/chromat/snp_data/reads.fasta")));
		// Bases 3 to 71 make 69 bases, so substring(3, 72) is expected, with 3 and 69 in the
		// header.
		assertEquals(">r1.scf 76 3 69\n" + BASES.substring(3, 72) + "\n",
				read(file("out/chromat/snp_data/reads.trim.fasta")));
		// The trimmed quality record must hold one value per trimmed base, 69 in all.
		assertEquals(69, read(file("out/chromat/snp_data/reads.trim.fasta.qual")).split("\n")[1].split(" ").length);
		assertTrue(file("out/chromat/poly_dir/r1.scf.poly").isFile());
		String phredLog = read(file("out/chromat/snp_data/phred.log"));
		// The phred log must show the default trim cutoff of SnpConfig and end with the closing
		// tag.
		assertTrue(phredLog, phredLog.contains("-trim_cutoff 0.05") && phredLog.endsWith("</Script CustomPhred>\n"));
		assertEquals(">backbone\nGGGGGGGGGGTTTTTTTTTT\n" + BASES + "CCCCCAAAAA\n", read(file("backbone.fa")));
		String crossMatchLog = read(file("out/chromat/snp_data/cross_match.log"));
		// The cross_match log must carry SnpConfig's gap opening penalty of -3 and a hit for read
		// r1.scf.
		assertTrue(crossMatchLog, crossMatchLog.contains("-gap_init -3 ") && crossMatchLog.contains("Query= r1.scf"));
		// Sbjct position 24 comes from the 20 backbone bases before BASES plus the trimmed read's
		// first base at index 3: 20 + 3 + 1 = 24 counted from 1. The match shown runs over BASES 3
		// to 62.
		assertTrue(crossMatchLog, crossMatchLog.matches("(?s).*Sbjct  24 +" + BASES.substring(3, 63) + ".*"));
	}

	@Test
	public void retriveFosmidFromTraceArchiveFetchesAndUnpacksPages() throws Exception {
		// The job works in a fixed absolute folder outside the temporary one, so the test makes
		// the traces subfolder there itself.
		File library = new File("/home/groups/GeMS/TeamFiles/user1/forsmidLibrary");
		File traces = new File(library, "traces");
		traces.mkdirs();
		try {
			for (String id : new String[] {"1001", "1002"}) {
				write(new File(traces, id + ".fasta"), ">" + id + "\nACGT\n");
				write(new File(traces, id + ".qual"), ">" + id + "\n20 20 20 20\n");
			}
			misc.RetriveFosmidFromTraceArchive.main(new String[] {});
			// page1.bin is expected to list both trace ids, one per line.
			assertEquals("1001\n1002\n", read(new File(library, "page1.bin")));
			assertEquals(">1002\nACGT\n", read(new File(library, "1002.fasta")));
			assertTrue(read(new File(library, "data1.xml")).contains("<ti>1001</ti>"));
			// The last page, 58, is expected empty, while its data58.xml file is still created.
			assertEquals("", read(new File(library, "page58.bin")));
			assertTrue(new File(library, "data58.xml").isFile());
		} finally {
			// Everything made in the library folder is removed with rm -rf, except query_tracedb,
			// even when an assertion fails.
			for (File made : library.listFiles()) {
				if (!made.getName().equals("query_tracedb")) {
					new ProcessBuilder("rm", "-rf", made.getPath()).start().waitFor();
				}
			}
		}
	}

	@Test
	public void myTestMovesListedFilesToTrimSeq() throws Exception {
		write("src/chr1.seq", "ACGT");
		write("src/chr2.seq", "GGCC");
		file("dest").mkdirs();
		// The blank line in the list must be passed over.
		write("chrs.txt", "chr1.seq\n\nchr2.seq\n");
		MyTest.main(new String[] {path("chrs.txt"), path("src"), path("dest")});
		// Each listed file is expected under dest with ".seq" replaced by ".trim.seq".
		assertEquals("ACGT", read(file("dest/chr1.trim.seq")));
		assertEquals("GGCC", read(file("dest/chr2.trim.seq")));
		// An empty src shows the files were moved, not copied.
		assertEquals(0, file("src").list().length);
	}
}
