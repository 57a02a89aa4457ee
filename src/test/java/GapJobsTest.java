import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * The jobs that run through the classes and members filled in to make the toolbox build.
 */
public class GapJobsTest extends ToolTest {

	/** s1 holds 100 reads with GATTACA, s2 50 of 100; K1 is searched twice, once in lower case. */
	private void writeReadSamples() throws Exception {
		StringBuilder s1 = new StringBuilder();
		StringBuilder s2 = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			s1.append(">r").append(i).append("\nAAGATTACAAA\n");
			s2.append(">r").append(i).append(i < 50 ? "\nAAGATT\nACAAA\n" : "\nGGGGGGGG\n");
		}
		write("reads/s1.fa", s1.toString());
		write("reads/s2.fa", s2.toString());
		write("reads/notes.txt", "not a fasta");
		write("keys.fa", ">K1\nGATTACA\n>K2\nCCCCCC\n>K1\naagatt\n");
		write("sites.txt", "GENE1 K1\nGENE2 K2");
	}

	@Test
	public void batchStringSearchCountsReadsAndSummarises() throws Exception {
		writeReadSamples();
		fileOperation.BatchStringSearch.main(new String[] {path("reads"), path("keys.fa"), path("sites.txt"),
				path("out/counts.txt"), "false"});
		assertEquals("cellLine\tK1\tK2\ns1\t100\t0\ns2\t50\t0\n", read(file("out/counts.txt")));
		assertEquals("cellLine\tGENE1\tGENE2\ns1\t+\t-\ns2\t?\t-\n", read(file("out/counts.txt.summary")));
	}

	@Test
	public void batchStringMatchForKirListsCountsAndSummarises() throws Exception {
		writeReadSamples();
		fileOperation.BatchStringMatchForKir.main(new String[] {path("reads"), path("keys.fa"), path("sites.txt"),
				path("out/counts.txt"), "false"});
		assertEquals("cellLine\tK1\tK2\ns1\t100(100, 100, )\t0\ns2\t50(50, 50, )\t0\n",
				read(file("out/counts.txt")));
		assertEquals("cellLine\tGENE1\tGENE2\ns1\t+\t-\ns2\t?\t-\n", read(file("out/pnResult.txt")));
	}

	@Test
	public void batchStringMatchForKirCopyOnlyTakesGcFiles() throws Exception {
		writeReadSamples();
		write("reads/s1GC.fa", ">r\nGATTACA\n");
		fileOperation.BatchStringMatchForKir.main(new String[] {path("reads"), path("keys.fa"), path("sites.txt"),
				path("out/counts.txt"), "true"});
		assertEquals("cellLine\tK1\tK2\ns1GC\t0(1, 0, )\t0\n", read(file("out/counts.txt")));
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
		ParseAlignments.main(new String[] {"A", path("align.txt"), path("out.txt")});
		String[] lines = read(file("out.txt")).split("\n");
		assertEquals(7, lines.length);
		assertEquals("1\tA\t3\t\t0", lines[1]);
		assertEquals("3\tG\t2\t\t1", lines[3]);
		assertEquals("4\tT\t2\tA-1,\t0", lines[4]);
		assertEquals("6\tG\t2\t--1,\t0", lines[6]);
	}

	@Test
	public void diploidAmbiguityFinderPrintsGroupsSeenTwice() throws Exception {
		writeAlignment();
		write("ambiguity.txt", "A*01:01+A*02:01,A*03:01+A*04:01\nA*05:01+A*06:01\n");
		write("symbol.txt", "A*04:01,A*04:01N,B*07:02\n");
		write("batch.txt", "s1\tx\tA*01:01+A*02:01\ns2\tx\tA*04:01+A*03:01\ns3\tx\tA*09:01+A*01:01\n");
		String out = printed(() -> DiploidAmbigiutyFinder.main(new String[] {"A", path("align.txt"),
				path("ambiguity.txt"), path("symbol.txt"), path("batch.txt")}));
		assertTrue(out, out.contains("find both answer"));
		assertTrue(out, out.contains("A*01:01+A*02:01 1\n") && out.contains("A*03:01+A*04:01 1\n"));
		assertTrue(out, out.contains("correct name 09:01 at line 3"));
		assertTrue(out, out.contains("can't find A*09:01+A*01:01"));
		assertFalse(out, out.contains("correct name 01:01") || out.contains("correct name 04:01"));
	}

	@Test
	public void groupCellLineBySnpOrdersByMismatchesThenMatches() throws Exception {
		write("snp/AMP1.txt", "name p1:40 p2:20 p3:35\nx\nx\nC1 A/G A A\nC2 A/G G A/G\nC3 G/G A G\n"
				+ "C4 A/A A A\nC5 N A A/G\n");
		write("amplicons.txt", "AMP1");
		write("cells.txt", "C1\nC2\nC3\nC4\nC5\n");
		String out = printed(() -> GroupCellLineBySnp.main(new String[] {path("amplicons.txt"), path("snp"),
				path("cells.txt")}));
		String table = out.substring(out.indexOf("C1\t"));
		assertEquals("C1\t4\t0\nC2\t3\t1\nC5\t1\t1\nC3\t1\t3\n", table);
	}

	@Test
	public void generateExon56BorrowsThePadAllelesIntron() throws Exception {
		String exon6 = "GATTACA";
		write("in/DRB1-exon6.fa", ">DRB1*01:01\n" + exon6 + "\n>DRB1*01:02\n" + exon6 + "\n");
		write("in/DRB1-intron5.fa", ">DRB1*01:01\n" + "A".repeat(240) + "\n>DRB1*03:01\n" + "C".repeat(240) + "\n");
		write("pad.txt", "DRB1*01:02   DRB1*03:01\n\n");
		fileOperation.GenerateExon56.main(new String[] {path("in"), path("out"), "DRB1", path("pad.txt")});
		assertEquals(">DRB1*01:01\n" + "A".repeat(223) + "XXXXXXXXXX" + "A".repeat(162) + exon6 + "\n"
				+ ">DRB1*01:02\n" + "C".repeat(223) + "XXXXXXXXXX" + "C".repeat(162) + exon6 + "\n",
				read(file("out/DRB1-bridge56.fa")));
	}

	@Test
	public void generateExon678BorrowsThePadAllelesSequences() throws Exception {
		String bridge67 = "TTTTTGG" + "XXXXXXXXXX" + "CC" + "AAAA" + "G".repeat(21);
		write("b67.fa", ">X*01:01\n" + bridge67 + "\n");
		write("i6.fa", ">X*01:01\nNNNN\n");
		write("i7.fa", ">X*01:01\n" + "T".repeat(80) + "\n");
		write("e8.fa", ">X*01:01\nACGT\n>Y*02:01\nTGCA\n");
		write("pad.txt", "Y*02:01 X*01:01\n");
		fileOperation.GenerateExon678.main(new String[] {path("b67.fa"), path("i6.fa"), path("i7.fa"), path("e8.fa"),
				path("out"), "X", path("pad.txt")});
		String full = "TTTTT" + "NNNN" + "AAAA" + "XXXXXXXXXX" + "T".repeat(70);
		assertEquals(">X*01:01\n" + full + "ACGT\n>Y*02:01\n" + full + "TGCA\n", read(file("out/X-bridge678.fa")));
	}

	/** An ace file with a small and a major contig; the major one has a padded consensus. */
	private void writeAce(String dir) throws Exception {
		String ace = "AS 2 2\n\nCO Contig1 12 1 1 U\nAAAAAAAAAAAA\n\nBQ\n20 20\n\nAF r1 U 1\n"
				+ "CO Contig2 5000 1 1 U\nACGT*ACGT\nGG*C\n\nBQ\n30 30\n\nAF r2 U 1\n";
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
		assertEquals(">P-F1\nACGTACGTGGC\n", read(file("out.fa")));
		assertTrue(read(file("log.txt")).startsWith("a,b,F2,lib1,P\na,b,F3,lib1,P,No Ace File\n"
				+ "a,b,F1,lib1,P,F1.fasta.screen.ace.2,Contig2,11\n"));
	}

	@Test
	public void extractMajorSequence2TakesEveryLargeContigAndTheCiiFolder() throws Exception {
		writeAce("root/lib1/temAssemblies/CII_F1");
		file("root/lib1/temAssemblies/F3").mkdirs();
		write("list.csv", "a,b,F2,lib1,P\na,b,F3,lib1,P\na,b,F1,lib1,P\n");
		fileOperation.extractMajorSequence2.main(new String[] {path("list.csv"), path("root"), path("log.txt"),
				path("out.fa")});
		assertEquals(">F1_1\nACGTACGTGGC\n", read(file("out.fa")));
		assertEquals("a,b,F2,lib1,P\na,b,F3,lib1,P,No Ace File\na,b,F1,lib1,P,F1.fasta.screen.ace.2,Contig2/,11/\n",
				read(file("log.txt")));
	}

	/** A plate of 96 files NAME_A01.ab1 … NAME_H12.ab1, each holding its coordinate, less the missing ones. */
	private void writePlate(String... missing) throws Exception {
		for (char row = 'A'; row <= 'H'; row++) {
			for (int column = 1; column <= 12; column++) {
				String coord = row + String.format("%02d", column);
				if (!Arrays.asList(missing).contains(coord)) {
					write("plate/RUN_" + coord + ".ab1", coord);
				}
			}
		}
	}

	@Test
	public void shiftRunCoordSwapsTheHalvesOfEachRow() throws Exception {
		writePlate();
		misc.ShiftRunCoord.main(new String[] {path("plate")});
		assertEquals("A07", read(file("plate/RUN_A01.ab1")));
		assertEquals("A01", read(file("plate/RUN_A07.ab1")));
		assertEquals("H06", read(file("plate/RUN_H12.ab1")));
		assertEquals(96, file("plate").list().length);
	}

	@Test
	public void shiftRunCoordMovesAMissingWellToo() throws Exception {
		writePlate("A07", "B01");
		printed(() -> misc.ShiftRunCoord.main(new String[] {path("plate")}));
		assertEquals("A01", read(file("plate/RUN_A07.ab1")));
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
		assertTrue(out, out.contains("Unresloved diploid pairs 6\n"));
		assertTrue(out, out.contains("Diploid Type Ambiguity : h1+h1 h1+h2 h1+h3 h2+h3 \n"));
	}
}
