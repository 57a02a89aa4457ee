/*
 * Runs jobs that need no outside program through their main methods, on small hand-made inputs in
 * the temporary folder, and compares the output files or the returned printed text with exact
 * expected strings. Helpers build shared fixtures: paired reads with barcodes, a type A alignment,
 * read samples with a key FASTA, ace files and a 96-well plate. printedInGerman swaps the default
 * locale for one job and restores it afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

import fileOperation.XMLUtility;
import misc.Snp;

/**
 * The jobs that call no outside program, and XMLUtility.
 */
public class SelfContainedJobsTest extends ToolTest {

	/**
	 * The blank line between the records is dropped, and each sequence gets "AG" put in front of
	 * it.
	 */
	@Test
	public void cutFastaPrefixesEachSequence() throws Exception {
		write("in.fa", ">a\nACGT\n\n>b\nGGCC\n");
		CutFasta.main(new String[] {path("in.fa"), path("out.fa")});
		assertEquals(">a\nAGACGT\n>b\nAGGGCC\n", read(file("out.fa")));
	}

	@Test
	public void cutFasta2CutsOneRangeClampedToTheEnd() throws Exception {
		// The input's two sequence lines are joined into 14 bases.
		write("in.fa", ">x\nACGTACGTAC\nGGTT\n");
		CutFasta2.main(new String[] {"chr1", path("in.fa"), "2", "100", path("out")});
		// The range 2 to 100 is cut off at the sequence end, giving the 12 bases from index 2. The
		// file name keeps the requested end of 100, and no newline follows the sequence.
		assertEquals(">chr1-2-100.fa\nGTACGTACGGTT", read(file("out/chr1-2-100.fa")));
	}

	@Test
	public void cutFasta3CutsConsecutivePieces() throws Exception {
		write("in.fa", ">x\nACGTACGTAC\nGGTT\n");
		CutFasta3.main(new String[] {"chr1", path("in.fa"), "5", path("out")});
		// Pieces of 5 over 14 bases give 0 to 5, 5 to 10 and 10 to 15. The last piece holds only 4
		// bases but is still named with 15.
		assertEquals(">chr1-0-5.fa\nACGTA", read(file("out/chr1-0-5.fa")));
		assertEquals(">chr1-5-10.fa\nCGTAC", read(file("out/chr1-5-10.fa")));
		assertEquals(">chr1-10-15.fa\nGGTT", read(file("out/chr1-10-15.fa")));
		assertEquals(3, file("out").list().length);
	}

	@Test
	public void generateAmpliconAppendsStartEndAndSequence() throws Exception {
		String forward = "GATTACAGATTACAGGCCTA";
		String site = "AAAACCCCGGGGTTTTACGT";
		// amp3's forward primer stands at 600 and again at 1720, more than 1000 bases before its
		// reverse primer, so its amplicon begins at the later copy.
		String forward3 = "CCGTAATGCCTTTCCCTAAC";
		// The positions follow from the lengths. amp1's forward primer sits at 100, and its site
		// at 100 + 20 + 180 = 300 ends at 320. forward3 sits at 600 and again at 600 + 20 + 1100 =
		// 1720, and the final 20-base site sits at 1720 + 20 + 50 = 1790 and ends at 1810.
		String sequence = randomSequence(100, 7) + forward + randomSequence(180, 8) + site + randomSequence(280, 9)
				+ forward3 + randomSequence(1100, 10) + forward3 + randomSequence(50, 11) + "AGAGTTTTTCGAACTCGTGT"
				+ randomSequence(10, 12);
		// The chromosome is written in lower case, yet the expected amplicon text is upper case.
		write("chr.fa", ">chr\n" + sequence.toLowerCase() + "\n");
		// Each reverse primer is the reverse complement of its site in the sequence. amp2's
		// primers occur nowhere.
		write("primers.txt", "amp1," + forward + ",var1,ACGTAAAACCCCGGGGTTTT\namp2,TTTTTTTTTTTTTTTTTTTTTT,var2,CCCCCCCCCCCCCCCCCCCCCC"
				+ "\namp3," + forward3 + ",var3,ACACGAGTTCGAAAAACTCT");
		GenerateAmplicon.main(new String[] {path("primers.txt"), path("chr.fa"), path("out.txt")});
		// Found amplicons get start, end and sequence appended. amp2's row is echoed without them.
		assertEquals("amp1," + forward + ",var1,ACGTAAAACCCCGGGGTTTT,100,320," + sequence.substring(100, 320) + "\n"
				+ "amp2,TTTTTTTTTTTTTTTTTTTTTT,var2,CCCCCCCCCCCCCCCCCCCCCC\n"
				+ "amp3," + forward3 + ",var3,ACACGAGTTCGAAAAACTCT,1720,1810," + sequence.substring(1720, 1810) + "\n",
				read(file("out.txt")));
	}

	@Test
	public void getSequenceFromAlignmentWritesOneFileEachWithoutGaps() throws Exception {
		String first = "ACGTACGTAC".repeat(4);
		// The comment line and the blank line are passed over. A*01's second chunk has gaps and
		// lower case.
		write("align.txt", "* comment\nA*01  " + first + "\nA*02  GG\n\nA*01  --acgtacgtac--acgtacgtac\n");
		GetSequenceFromAlignment.main(new String[] {path("align.txt"), path("out")});
		// A*01's 60 bases are written as a 50-base line and a 10-base line, with gaps removed,
		// upper-cased and no final newline. The output file is named after the allele.
		assertEquals(">A*01\n" + first + "ACGTACGTAC\nACGTACGTAC", read(file("out/A*01")));
		assertEquals(">A*02\nGG", read(file("out/A*02")));
	}

	@Test
	public void mergerPrimerKeepsOneHeader() throws Exception {
		write("primers/p1.txt", "Header\nrow1\nrow2\n");
		write("primers/p2.txt", "Header\nrow3\n");
		// A file holding only the header adds no rows.
		write("primers/p3.txt", "Header\n");
		MergerPrimer.main(new String[] {path("primers"), path("merged.txt")});
		String[] lines = read(file("merged.txt")).split("\n");
		assertEquals("Header", lines[0]);
		// The order of the rows after the header is not fixed, so they are sorted before
		// comparing.
		Arrays.sort(lines, 1, lines.length);
		assertEquals(Arrays.asList("Header", "row1", "row2", "row3"), Arrays.asList(lines));
	}

	@Test
	public void parentChildDephaseSplitsChildCallsAndFlagsErrors() throws Exception {
		// The input has a header, an info row, an x row, two SNP rows with mom, dad and child
		// genotypes, and a trailing note row.
		write("in.csv", "id,pos,mom,dad,child1,child2\ninfo,,,,,\nx,0,M,D,K1,K2\ns1,100,A/A,G/T,a/g (12),A/A\n"
				+ "s2,200,A,,G,C/T\n,note,,,,\n");
		printed(() -> ParentChildDephase.main(new String[] {path("in.csv"), path("out.csv")}));
		// Five result columns are expected after every child column.
		String result = "Error/Warnning,fromMom,fromMomOrDad,fromDad,";
		// The info row is expected to disappear, while the x row gets result column names like the
		// header. s1's child1 "a/g (12)" becomes A/G, with A from mom and G from dad. s1's child2
		// A/A is flagged "error" against dad's G/T. In s2, where dad's cell is empty, each child
		// call lands under fromMomOrDad. The note row passes unchanged.
		assertEquals("id,pos,mom,dad,child1," + result + "child2," + result + "\n"
				+ "x,0,M,D,K1," + result + "K2," + result + "\n"
				+ "s1,100,A/A,G/T,A/G,,A,,G,A/A,error,,A/A,,\n"
				+ "s2,200,A,,G,,,G,,C/T,,,C/T,,\n"
				+ ",note,,,,\n", read(file("out.csv")));
	}

	@Test
	public void parseFileSplitsCusipsAndDetails() throws Exception {
		// The detail line before any cusip line and the blank line test the edge cases of the
		// split.
		write("report.txt", "early detail\nAAA111 5 3.5 2030 USD\n2020-01\t100\n\n2020-02\t200\nBBB222 1 2 3 USD\n2021-01\t300\n");
		ParseFile.main(new String[] {path("report.txt"), path("out1.txt"), path("out2.txt")});
		String[] cusips = read(file("out1.txt")).split("\n");
		assertEquals("Cusip\tNo_payments\tInt_rate\tMat_date\tAcq_date\tAcq_price\tMisc", cusips[0]);
		// The cusip lines are copied whole under the fixed header.
		assertEquals(Arrays.asList("AAA111 5 3.5 2030 USD", "BBB222 1 2 3 USD"), Arrays.asList(cusips).subList(1, 3));
		String details = read(file("out2.txt"));
		assertTrue(details.startsWith("cusip\tDate\tPar\t"));
		// Each date line gets the cusip of the block it follows. The early detail gets a single
		// space as its cusip, and the blank line yields no row.
		assertTrue(details, details.endsWith("Runoff_BY\n \tearly detail\nAAA111\t2020-01\t100\nAAA111\t2020-02\t200\n"
				+ "BBB222\t2021-01\t300\n"));
	}

	/**
	 * Five rows of seven comma-separated numbers, shared by both lookup-table tests.
	 */
	private static final String LOOKUP = "1,1,1,1,1,2000,2\n2,2,2,2,2,2000,2\n5,1,1,1,1,120,0\n3,3,3,3,3,60,1\n1,9,1,1,1,300,0\n";

	@Test
	public void processLookupTableGroupsByQualityAndDropsContainedRows() throws Exception {
		write("lookup.csv", LOOKUP);
		ProcessLookupTable.main(new String[] {path("lookup.csv"), path("out.txt")});
		// Three groups are expected, each printed as an integer followed by five values as
		// doubles. Neither the 1,1,1,1,1 row nor the 5,1,1,1,1 row appears.
		assertEquals("{18, 3.0, 3.0, 3.0, 3.0, 3.0}\n{30, 2.0, 2.0, 2.0, 2.0, 2.0}\n{68, 1.0, 9.0, 1.0, 1.0, 1.0}\n",
				read(file("out.txt")));
	}

	@Test
	public void processLookupTable2KeepsRowsCountedOften() throws Exception {
		write("lookup.csv", LOOKUP);
		ProcessLookupTable2.main(new String[] {path("lookup.csv"), path("out.txt")});
		// The three kept rows come out unchanged and in input order, without the 5,1,1,1,1 and
		// 3,3,3,3,3 rows.
		assertEquals("1,1,1,1,1,2000,2\n2,2,2,2,2,2000,2\n1,9,1,1,1,300,0\n", read(file("out.txt")));
	}

	/** Runs the program where the default locale writes decimals with a comma. */
	private static String printedInGerman(Program program) throws Exception {
		Locale locale = Locale.getDefault();
		// In this locale, default number formatting writes a decimal comma. The asserted "0.33"
		// therefore shows the job's ratio does not follow the default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			return printed(program);
		} finally {
			// Restoring in finally keeps a failing job from leaving the German locale for later
			// tests.
			Locale.setDefault(locale);
		}
	}

	/** Three read pairs; the barcodes follow the insert in read 1. */
	private void writeReadPairs(String insert, String... barcodes) throws Exception {
		StringBuilder read1 = new StringBuilder();
		StringBuilder read2 = new StringBuilder();
		for (int i = 0; i < barcodes.length; i++) {
			String seq = insert + barcodes[i];
			// Read 1 is the insert followed by the barcode, with an 'I' quality for every base.
			// The header carries a " 1:N" part that the expected output lacks.
			read1.append("@M001:1:").append(i).append(" 1:N\n").append(seq).append("\n+\n").append("I".repeat(seq.length())).append("\n");
			// Every read 2 is the same fixed record.
			read2.append("@M001:1:").append(i).append(" 2:N\n").append("TTTTTT\n+\n55555\n");
		}
		write("r1.fq", read1.toString());
		write("r2.fq", read2.toString());
		// The output folder is created in advance.
		file("out").mkdirs();
	}

	@Test
	public void demultiplexBoth2SortsPairsByBothBarcodes() throws Exception {
		// With barcode lengths 4 and 4, AAAACCCC gives sampleA and GGGGTTTT gives sampleB.
		// GGGGCCCC starts like sampleB but ends differently, so it matches no row.
		writeReadPairs("ACGTAC", "AAAACCCC", "GGGGCCCC", "GGGGTTTT");
		write("barcodes.csv", "AAAA,CCCC,sampleA\nGGGG,TTTT,sampleB\n");
		String out = printedInGerman(() -> fileOperation.DemultiplexBoth2.main(new String[] {path("r1.fq"),
				path("r2.fq"), path("barcodes.csv"), path("out"), "false", "6", "4"}));
		// One unmatched pair of three gives 0.33.
		assertTrue(out, out.contains("noMatch Count combined barcode: 1(0.33)"));
		// The barcode is cut from read 1, leaving the 6-base insert, and the pair is written one
		// record after the other.
		assertEquals("@M001:1:0\nACGTAC\n+\nIIIIII\n@M001:1:0\nTTTTTT\n+\n55555\n", read(file("out/sampleA.fq")));
		assertEquals("@M001:1:2\nACGTAC\n+\nIIIIII\n@M001:1:2\nTTTTTT\n+\n55555\n", read(file("out/sampleB.fq")));
		// Only the two sample files are expected, with no file for the unmatched pair.
		assertEquals(2, file("out").list().length);
	}

	@Test
	public void demultiplexBoth2CustomMatchesOneBaseOfTheSecondBarcode() throws Exception {
		// The second barcode parts CCCCCCGC and CCCCCCTC differ only at their seventh base, G
		// against T.
		writeReadPairs("ACGT", "AAAAAAAACCCCCCGC", "AAAAAAAACCCCCCTC");
		write("barcodes.csv", "AAAAAAAA,G,sampleA\n");
		String out = printedInGerman(() -> fileOperation.DemultiplexBoth2Custom.main(new String[] {path("r1.fq"),
				path("r2.fq"), path("barcodes.csv"), path("out"), "false", "4", "8"}));
		// Only the pair with G there matches the one-base second barcode, so 1 of 2 is unmatched,
		// giving 0.5.
		assertTrue(out, out.contains("noMatch Count combined barcode: 1(0.5)"));
		assertEquals("@M001:1:0\nACGT\n+\nIIII\n@M001:1:0\nTTTTTT\n+\n55555\n", read(file("out/sampleA.fq")));
	}

	@Test
	public void generateCIbridge12JoinsExon1AndExon2() throws Exception {
		String exon2 = "C".repeat(68);
		// A*03sudo has both exons but is absent from the expected output. C*09 has no exon 2
		// because C-exon2.fa is empty.
		write("in1/HLA-exon1.fa", ">A*01\nAAA\n>A*02\nAAA\n>B*01\nGGG\n>A*03sudo\nTTT\n>C*09\nTTT\n");
		write("in2/A-exon2.fa", ">A*01\n" + exon2 + "GG\n>A*02\n" + exon2 + "TT\n>A*03sudo\n" + exon2 + "\n");
		write("in2/B-exon2.fa", ">B*01\n" + exon2 + "\n");
		write("in2/C-exon2.fa", "");
		fileOperation.GenerateCIbridge12.main(new String[] {path("in1"), path("in2"), path("out"), "HLA"});
		// Each bridge is exon 1, 10 X and the first 68 bases of exon 2. A*01's and A*02's exon 2
		// differ only after base 68.
		String bridge = "AAAXXXXXXXXXX" + exon2;
		assertEquals(">A*01\n" + bridge + "\n>A*02\n" + bridge + "\n>B*01\nGGGXXXXXXXXXX" + exon2 + "\n",
				read(file("out/HLA-bridge12.fa")));
		// A*01 and A*02 give the same bridge, so they form one ambiguity row, named A*01R.
		assertEquals("A*01R\tA*01\tA*02\n", read(file("out/HLA-bridge12-hap-amb.txt")));
	}

	/** Exon 4 of 70 bases: the last 62 hold a G, the last 48 do not. */
	private static final String EXON4 = "T".repeat(8) + "G" + "T".repeat(61);

	@Test
	public void generateCIbridge45CutsExon4ByLocus() throws Exception {
		write("in1/ABC-exon5.fa", ">A*01\nCC\n>B*01\nCC\n>C*01\nCC\n");
		write("in2/A-exon4.fa", ">A*01\n" + EXON4 + "\n");
		write("in2/B-exon4.fa", ">B*01\n" + EXON4 + "\n");
		write("in2/C-exon4.fa", "");
		// A's exon 4 is cut to its last 48 bases (substring 22 of 70) and B's to its last 62
		// (substring 8). Only B's part keeps the G, so the two bridges differ.
		fileOperation.GenerateCIbridge45.main(new String[] {path("in1"), path("in2"), path("out"), "ABC"});
		assertEquals(">A*01\n" + EXON4.substring(22) + "XXXXXXXXXXCC\n>B*01\n" + EXON4.substring(8) + "XXXXXXXXXXCC\n",
				read(file("out/ABC-bridge45.fa")));
		// With no equal bridges, the ambiguity file is empty.
		assertEquals("", read(file("out/ABC-bridge45-hap-amb.txt")));
	}

	@Test
	public void generateCIbridge45separateCutsExon4ByLocus() throws Exception {
		write("in1/ABC-exon5.fa", ">A*01\nCC\n>B*01\nCC\n>X*01\nCC\n");
		// A single exon 4 file holds all three loci.
		write("in2/ALL-exon4.fa", ">A*01\n" + EXON4 + "\n>B*01\n" + EXON4 + "\n>X*01\n" + EXON4 + "\n");
		fileOperation.GenerateCIbridge45separate.main(new String[] {path("in1"), path("in2"), path("out"), "ALL"});
		String shortBridge = EXON4.substring(22) + "XXXXXXXXXXCC";
		assertEquals(">A*01\n" + shortBridge + "\n>B*01\n" + EXON4.substring(8) + "XXXXXXXXXXCC\n>X*01\n" + shortBridge + "\n",
				read(file("out/ALL-bridge45.fa")));
		// X is cut like A, to 48 bases, so A*01 and X*01 share a bridge and form an ambiguity row.
		assertEquals("A*01R\tA*01\tX*01\n", read(file("out/ALL-bridge45-hap-amb.txt")));
	}

	@Test
	public void validateResolvedTypePrintsResolvingsOfOtherTypes() throws Exception {
		String good = "x\ts1\tA*01:01\tA*02:01\tA*01:01:01:02/A*01:01:01:03\tA*02:01:01:01";
		String swapped = "x\ts3\tA*01:01\tA*02:01\tA*02:01:01:01\tA*01:01:01:01";
		String bad = "x\ts2\tA*01:01\tA*02:01\tA*03:01:01:01\tA*02:01:01:01";
		// The file has a header, a good row, a blank line, a bad row, a swapped row and a row with
		// one type.
		write("types.txt", "Catalog\tsample\n" + good + "\n\n" + bad + "\n" + swapped + "\nx\ts4\tA*09:01\n");
		String out = printed(() -> fileOperation.ValidateResolvedType.main(new String[] {path("types.txt")}));
		// s2 resolves its first type to A*03, which does not match A*01:01, so it is printed. Both
		// the '/' alternatives of s1 and the swapped order of s3 are expected to pass silently.
		assertTrue(out, out.contains("Not valid resolving: " + bad + "\n"));
		assertFalse(out, out.contains("s1") || out.contains("s3") || out.contains("s4"));
	}

	@Test
	public void covertNameAddsTheRulesetName() throws Exception {
		// The header is dropped. Rows whose third column holds a ruleset id get the text after
		// that id's underscore in the ruleset FASTA appended. The No Result row passes unchanged.
		write("result.txt", "header\nS1\tx\tT1\t99\nS2\tNo Result\nS3\tx\tT2\n");
		write("ruleset.fa", ">T1_HLA-A*01:01\nACGT\n>T2_HLA-B*07:02\nGGCC\n");
		fileOperation.covertName.main(new String[] {path("result.txt"), path("ruleset.fa"), path("out.txt")});
		assertEquals("S1\tx\tT1\t99\tHLA-A*01:01\nS2\tNo Result\nS3\tx\tT2\tHLA-B*07:02\n", read(file("out.txt")));
	}

	@Test
	public void xmlUtilityRoundTripsABean() throws Exception {
		Snp snp = new Snp();
		snp.setLocalName("snp1");
		snp.setRs("rs42");
		snp.setPosition(215);
		snp.setRare(true);
		String xml = XMLUtility.toXMLString(snp);
		// The XML is expected to close with a java root element.
		assertTrue(xml, xml.trim().endsWith("</java>"));
		Snp back = XMLUtility.decode(xml);
		assertEquals("snp1 rs42 215 true", back.getLocalName() + " " + back.getRs() + " " + back.getPosition() + " " + back.isRare());
	}

	/** s1 holds 100 reads with GATTACA, s2 50 of 100; K1 is searched twice, once in lower case. */
	private void writeReadSamples() throws Exception {
		StringBuilder s1 = new StringBuilder();
		StringBuilder s2 = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			s1.append(">r").append(i).append("\nAAGATTACAAA\n");
			// s2's first 50 reads split GATTACA across two lines, so they match only once the
			// lines are joined.
			s2.append(">r").append(i).append(i < 50 ? "\nAAGATT\nACAAA\n" : "\nGGGGGGGG\n");
		}
		write("reads/s1.fa", s1.toString());
		write("reads/s2.fa", s2.toString());
		write("reads/notes.txt", "not a fasta");
		// The second K1 record, aagatt, matches after upper-casing. The reads folder also holds a
		// file that is not FASTA.
		write("keys.fa", ">K1\nGATTACA\n>K2\nCCCCCC\n>K1\naagatt\n");
		write("sites.txt", "GENE1 K1\nGENE2 K2");
	}

	@Test
	public void batchStringSearchCountsReadsAndSummarises() throws Exception {
		writeReadSamples();
		fileOperation.BatchStringSearch.main(new String[] {path("reads"), path("keys.fa"), path("sites.txt"),
				path("out/counts.txt"), "false"});
		// Each key gets one column: s1 has 100 reads and s2 has 50 reads with K1, and both have
		// none with K2.
		assertEquals("cellLine\tK1\tK2\ns1\t100\t0\ns2\t50\t0\n", read(file("out/counts.txt")));
		// Genes come from sites.txt. s1's full count shows +, s2's half count shows ?, and no hits
		// show -.
		assertEquals("cellLine\tGENE1\tGENE2\ns1\t+\t-\ns2\t?\t-\n", read(file("out/counts.txt.summary")));
	}

	@Test
	public void batchStringMatchForKirListsCountsAndSummarises() throws Exception {
		writeReadSamples();
		fileOperation.BatchStringMatchForKir.main(new String[] {path("reads"), path("keys.fa"), path("sites.txt"),
				path("out/counts.txt"), "false"});
		// K1's cell shows a figure followed by the count of each of its two records.
		assertEquals("cellLine\tK1\tK2\ns1\t100(100, 100, )\t0\ns2\t50(50, 50, )\t0\n",
				read(file("out/counts.txt")));
		assertEquals("cellLine\tGENE1\tGENE2\ns1\t+\t-\ns2\t?\t-\n", read(file("out/pnResult.txt")));
	}

	@Test
	public void batchStringMatchForKirCopyOnlyTakesGcFiles() throws Exception {
		writeReadSamples();
		// s1GC's one read GATTACA contains K1's first record but not AAGATT, so its counts are 1
		// and 0.
		write("reads/s1GC.fa", ">r\nGATTACA\n");
		fileOperation.BatchStringMatchForKir.main(new String[] {path("reads"), path("keys.fa"), path("sites.txt"),
				path("out/counts.txt"), "true"});
		// With "true", only the GC file is counted, and its K1 figure is 0 for counts 1 and 0.
		assertEquals("cellLine\tK1\tK2\ns1GC\t0(1, 0, )\t0\n", read(file("out/counts.txt")));
		// In this mode no pnResult summary is written.
		assertFalse(file("out/pnResult.txt").exists());
	}

	/** Type A alignment in two blocks; B is left out, '*' is unknown and '-' a call. */
	private void writeAlignment() throws Exception {
		write("align.txt", " * header line\nA*01:01  ACGT\nA*02:01  ACGA\nA*03:01  AC*T\nB*07:02  TTTT\n\n"
				+ "A*01:01  gg\nA*02:01  GG\nA*03:01  G-\n");
	}

	@Test
	public void parseAlignmentsReportsCommonColumns() throws Exception {
		writeAlignment();
		// Type A yields 6 alignment columns, 4 from the first block and 2 from the second, so 7
		// lines are expected with the header.
		ParseAlignments.main(new String[] {"A", path("align.txt"), path("out.txt")});
		String[] lines = read(file("out.txt")).split("\n");
		assertEquals(7, lines.length);
		assertEquals("1\tA\t3\t\t0", lines[1]);
		// Column 3 holds G for two alleles and '*' for A*03:01, and the last field counts that
		// unknown.
		assertEquals("3\tG\t2\t\t1", lines[3]);
		// Column 4 holds T twice and A once, so A is listed as a variant with its count.
		assertEquals("4\tT\t2\tA-1,\t0", lines[4]);
		// Column 6 holds g, G and '-'. Lower case counts as G, and '-' is listed as a call, not an
		// unknown.
		assertEquals("6\tG\t2\t--1,\t0", lines[6]);
	}

	@Test
	public void diploidAmbiguityFinderPrintsGroupsSeenTwice() throws Exception {
		writeAlignment();
		write("ambiguity.txt", "A*01:01+A*02:01,A*03:01+A*04:01\nA*05:01+A*06:01\n");
		write("symbol.txt", "A*04:01,A*04:01N,B*07:02\n");
		// s2 gives its pair in reverse group order, and s3 names A*09:01, which is missing from
		// the alignment.
		write("batch.txt", "s1\tx\tA*01:01+A*02:01\ns2\tx\tA*04:01+A*03:01\ns3\tx\tA*09:01+A*01:01\n");
		String out = printed(() -> DiploidAmbigiutyFinder.main(new String[] {"A", path("align.txt"),
				path("ambiguity.txt"), path("symbol.txt"), path("batch.txt")}));
		assertTrue(out, out.contains("find both answer"));
		// Both groups are found once, so pair order in the batch must not matter.
		assertTrue(out, out.contains("A*01:01+A*02:01 1\n") && out.contains("A*03:01+A*04:01 1\n"));
		assertTrue(out, out.contains("correct name 09:01 at line 3"));
		assertTrue(out, out.contains("can't find A*09:01+A*01:01"));
		assertFalse(out, out.contains("correct name 01:01") || out.contains("correct name 04:01"));
	}

	@Test
	public void groupCellLineBySnpOrdersByMismatchesThenMatches() throws Exception {
		// The header gives three SNP positions, and the two x lines come before the cell lines.
		write("snp/AMP1.txt", "name p1:40 p2:20 p3:35\nx\nx\nC1 A/G A A\nC2 A/G G A/G\nC3 G/G A G\n"
				+ "C4 A/A A A\nC5 N A A/G\n");
		write("amplicons.txt", "AMP1");
		write("cells.txt", "C1\nC2\nC3\nC4\nC5\n");
		String out = printed(() -> GroupCellLineBySnp.main(new String[] {path("amplicons.txt"), path("snp"),
				path("cells.txt")}));
		String table = out.substring(out.indexOf("C1\t"));
		// Fewer mismatches come first, then more matches. C2 and C5 each have one mismatch, and
		// C2's 3 matches beat C5's 1. C3, with 3 mismatches, comes last, and C4 is absent from the
		// table.
		assertEquals("C1\t4\t0\nC2\t3\t1\nC5\t1\t1\nC3\t1\t3\n", table);
	}

	@Test
	public void generateExon56BorrowsThePadAllelesIntron() throws Exception {
		String exon6 = "GATTACA";
		write("in/DRB1-exon6.fa", ">DRB1*01:01\n" + exon6 + "\n>DRB1*01:02\n" + exon6 + "\n");
		write("in/DRB1-intron5.fa", ">DRB1*01:01\n" + "A".repeat(240) + "\n>DRB1*03:01\n" + "C".repeat(240) + "\n");
		// The extra spaces and the blank line in the pad file must be tolerated. The pad file
		// makes DRB1*01:02, which has no intron 5, borrow DRB1*03:01's.
		write("pad.txt", "DRB1*01:02   DRB1*03:01\n\n");
		fileOperation.GenerateExon56.main(new String[] {path("in"), path("out"), "DRB1", path("pad.txt")});
		// Each bridge is 223 intron bases, 10 X, 162 intron bases and the allele's own exon 6, so
		// 385 intron bases come from a 240-base intron. DRB1*01:02 gets the C intron.
		assertEquals(">DRB1*01:01\n" + "A".repeat(223) + "XXXXXXXXXX" + "A".repeat(162) + exon6 + "\n"
				+ ">DRB1*01:02\n" + "C".repeat(223) + "XXXXXXXXXX" + "C".repeat(162) + exon6 + "\n",
				read(file("out/DRB1-bridge56.fa")));
	}

	@Test
	public void generateExon678BorrowsThePadAllelesSequences() throws Exception {
		// The 67 bridge is laid out as 5 T, 2 G, 10 X, 2 C, 4 A and 21 G, so each part of the
		// output can be traced.
		String bridge67 = "TTTTTGG" + "XXXXXXXXXX" + "CC" + "AAAA" + "G".repeat(21);
		write("b67.fa", ">X*01:01\n" + bridge67 + "\n");
		write("i6.fa", ">X*01:01\nNNNN\n");
		write("i7.fa", ">X*01:01\n" + "T".repeat(80) + "\n");
		write("e8.fa", ">X*01:01\nACGT\n>Y*02:01\nTGCA\n");
		write("pad.txt", "Y*02:01 X*01:01\n");
		fileOperation.GenerateExon678.main(new String[] {path("b67.fa"), path("i6.fa"), path("i7.fa"), path("e8.fa"),
				path("out"), "X", path("pad.txt")});
		// The expected sequence keeps the first 5 bridge bases, then intron 6, then the 4 A, then
		// 10 X and 70 of intron 7's 80 bases. Y*02:01 borrows all of these and keeps its own exon
		// 8.
		String full = "TTTTT" + "NNNN" + "AAAA" + "XXXXXXXXXX" + "T".repeat(70);
		assertEquals(">X*01:01\n" + full + "ACGT\n>Y*02:01\n" + full + "TGCA\n", read(file("out/X-bridge678.fa")));
	}

	/** An ace file with a small and a major contig; the major one has a padded consensus. */
	private void writeAce(String dir) throws Exception {
		// Contig2's consensus has '*' pads and spans two lines, and each contig has a BQ block and
		// an AF line.
		String ace = "AS 2 2\n\nCO Contig1 12 1 1 U\nAAAAAAAAAAAA\n\nBQ\n20 20\n\nAF r1 U 1\n"
				+ "CO Contig2 5000 1 1 U\nACGT*ACGT\nGG*C\n\nBQ\n30 30\n\nAF r2 U 1\n";
		// In the .1 file Contig2 is shrunk to length 10, while .123 is not an ace file at all.
		write(dir + "/assembly/F1.fasta.screen.ace.1", ace.replace("Contig2 5000", "Contig2 10"));
		write(dir + "/assembly/F1.fasta.screen.ace.2", ace);
		write(dir + "/assembly/F1.fasta.screen.ace.123", "not an ace file");
	}

	@Test
	public void extractMajorSequenceTakesTheLargestContigOfTheLatestAce() throws Exception {
		writeAce("root/lib1/temAssemblies/F1");
		file("root/lib1/temAssemblies/F3").mkdirs();
		write("list.csv", "a,b,F2,lib1,P\n\na,b,F3,lib1,P\na,b,F1,lib1,P\n");
		fileOperation.extractMajorSequence.main(new String[] {path("list.csv"), path("root"), path("log.txt"),
				path("out.fa")});
		// The .2 file's Contig2 is taken with pads removed: ACGT*ACGT plus GG*C gives the 11 bases
		// ACGTACGTGGC.
		assertEquals(">P-F1\nACGTACGTGGC\n", read(file("out.fa")));
		// F2 has no folder and gets no note, F3 has a folder without an ace file, and the blank
		// list line is passed over.
		assertTrue(read(file("log.txt")).startsWith("a,b,F2,lib1,P\na,b,F3,lib1,P,No Ace File\n"
				+ "a,b,F1,lib1,P,F1.fasta.screen.ace.2,Contig2,11\n"));
	}

	@Test
	public void extractMajorSequence2TakesEveryLargeContigAndTheCiiFolder() throws Exception {
		// The ace files sit in a CII_ folder, which must still be found for F1.
		writeAce("root/lib1/temAssemblies/CII_F1");
		file("root/lib1/temAssemblies/F3").mkdirs();
		write("list.csv", "a,b,F2,lib1,P\na,b,F3,lib1,P\na,b,F1,lib1,P\n");
		fileOperation.extractMajorSequence2.main(new String[] {path("list.csv"), path("root"), path("log.txt"),
				path("out.fa")});
		assertEquals(">F1_1\nACGTACGTGGC\n", read(file("out.fa")));
		// Output names take the form F1_1, and the log puts '/' after each contig name and length.
		assertEquals("a,b,F2,lib1,P\na,b,F3,lib1,P,No Ace File\na,b,F1,lib1,P,F1.fasta.screen.ace.2,Contig2/,11/\n",
				read(file("log.txt")));
	}

	/** A plate of 96 files NAME_A01.ab1 … NAME_H12.ab1, each holding its coordinate, less the missing ones. */
	private void writePlate(String... missing) throws Exception {
		for (char row = 'A'; row <= 'H'; row++) {
			for (int column = 1; column <= 12; column++) {
				String coord = row + String.format("%02d", column);
				if (!Arrays.asList(missing).contains(coord)) {
					// Each file holds its own well coordinate, so moves can be traced by content.
					write("plate/RUN_" + coord + ".ab1", coord);
				}
			}
		}
	}

	@Test
	public void shiftRunCoordSwapsTheHalvesOfEachRow() throws Exception {
		writePlate();
		misc.ShiftRunCoord.main(new String[] {path("plate")});
		// Within each row, columns 1 to 6 swap with 7 to 12: A01 gets A07's file and H12 gets
		// H06's.
		assertEquals("A07", read(file("plate/RUN_A01.ab1")));
		assertEquals("A01", read(file("plate/RUN_A07.ab1")));
		assertEquals("H06", read(file("plate/RUN_H12.ab1")));
		assertEquals(96, file("plate").list().length);
	}

	@Test
	public void shiftRunCoordMovesAMissingWellToo() throws Exception {
		// A07 and B01 are missing, so 94 files start on the plate.
		writePlate("A07", "B01");
		printed(() -> misc.ShiftRunCoord.main(new String[] {path("plate")}));
		assertEquals("A01", read(file("plate/RUN_A07.ab1")));
		// A01's file moves to A07, but nothing fills A01. B07's file moves to B01 and leaves B07
		// empty. The count stays at 94.
		assertFalse(file("plate/RUN_A01.ab1").exists());
		assertEquals("B07", read(file("plate/RUN_B01.ab1")));
		assertFalse(file("plate/RUN_B07.ab1").exists());
		assertEquals("H06", read(file("plate/RUN_H12.ab1")));
		assertEquals(94, file("plate").list().length);
	}

	@Test
	public void resolveGeneContentPrintsDiploidsOfOnePattern() throws Exception {
		write("content.txt", ">h1\nKIR2DL1 KIR3DL1\n>h2\nKIR2DL1\n>h3\nKIR3DL1\n");
		write("symbols.txt", "2DL1\tKIR2DL1\n3DL1\tKIR3DL1\n");
		String out = printed(() -> misc.ResolveGeneContent.main(new String[] {path("content.txt"),
				path("symbols.txt")}));
		// Three haplotypes give 6 diploid pairs: h1+h1, h2+h2, h3+h3, h1+h2, h1+h3 and h2+h3.
		assertTrue(out, out.contains("Unresloved diploid pairs 6\n"));
		// h1+h1, h1+h2, h1+h3 and h2+h3 each carry both KIR2DL1 and KIR3DL1, so they form one
		// ambiguity.
		assertTrue(out, out.contains("Diploid Type Ambiguity : h1+h1 h1+h2 h1+h3 h2+h3 \n"));
	}
}
