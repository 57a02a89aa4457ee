/*
 * Cuts a masked reference sequence into 2000-base blocks and has the external primer3_core program
 * design primer pairs inside each block, with one tab-separated row per pair. main gets the
 * sequence from getSequenceFromFasta and writes a record per block to a temp input file. It then
 * runs the tool through a shell redirect into a temp output file and passes that text to
 * parseOutput, which shifts positions by the offset in args[2]. Blocks run one after another
 * because the same two temp files serve every block.
 */
import java.io.File;

import misc.FileManager;
import misc.SystemCommand;

public class PickPrimer {
	
	private static int SIZE = 2000;//each primer can only design for 2000bp region

	/**
	 * args[0], input masked reference fasta file
	 * args[1] output
	 * args[2] offset
	 */
	public static void main(String args[]) throws Exception {
		
		File fastaFile = new File(args[0]);
		File primerFile = new File(args[1]);
		int offSet = new Integer(args[2]);
		
		File inputFile = File.createTempFile("input", ".txt");
		File tmpFile = File.createTempFile("output", ".txt");
		
		String sequence = getSequenceFromFasta(fastaFile);
		StringBuffer outputPrimers = new StringBuffer();
		outputPrimers.append("Forward Primer\tReverse Primer\tForward Primer Start"
				+ "\tReverse Primer End\tForward Primer Tm\tReverse Primer Tm\tForward Primer Self Any"
				+ "\tReverse Primer Self Any\tForward Primer Self End\tReverse Primer Self End\tAmplicon Size\n");
		// Integer division drops any tail. A 5300-base sequence gives count 2 and leaves bases
		// 4001-5300 unsearched, and one under 2000 bases gives only the header.
		int count = sequence.length()/SIZE;
		for(int i=0; i<count; i++) {
			// This is 1-based because of PRIMER_FIRST_BASE_INDEX=1, so block i=2 covers bases
			// 4001-6000.
			int start = i*SIZE + 1;
			//prepare input file
			StringBuffer buffer1 = new StringBuffer();
			buffer1.append("PRIMER_SEQUENCE_ID=mySequence\n");
			// Every record carries the full sequence, and INCLUDED_REGION, given as start,length,
			// confines the search to this block.
			buffer1.append("SEQUENCE=").append(sequence).append("\n");
			buffer1.append("INCLUDED_REGION=").append(start).append(",").append(SIZE).append("\n");
			buffer1.append("PRIMER_PRODUCT_SIZE_RANGE=275-295 260-300\n");
			buffer1.append("PRIMER_OPT_SIZE=25\n");
			buffer1.append("PRIMER_MIN_SIZE=20\n");
			buffer1.append("PRIMER_MAX_SIZE=30\n");
			buffer1.append("PRIMER_OPT_TM=60.0\n");
			buffer1.append("PRIMER_MIN_TM=58.0\n");
			buffer1.append("PRIMER_MAX_TM=62.0\n");
			buffer1.append("PRIMER_MAX_DIFF_TM=1.2\n");
			buffer1.append("PRIMER_DNA_CONC=0.25\n");
			buffer1.append("PRIMER_SALT_CONC=50.0\n");
			buffer1.append("PRIMER_SELF_ANY=3\n");
			buffer1.append("PRIMER_SELF_END=3\n");
			buffer1.append("PRIMER_MAX_POLY_X=7\n");
			buffer1.append("PRIMER_NUM_RETURN=4\n");
			buffer1.append("PRIMER_FIRST_BASE_INDEX=1\n");
			buffer1.append("PRIMER_MAX_END_STABILITY=20\n");
			buffer1.append("=\n");
			
			System.out.println(inputFile.getAbsolutePath());
			FileManager.writeTextFile(inputFile, buffer1.toString(), true);
			
			// The command goes through /bin/sh so the < and > redirects apply: the tool reads the
			// record from the input file and writes its key=value answer to the output file.
			String cmd = "/genome/bin/primer3_core < " + inputFile.getAbsolutePath() + " > " + tmpFile.getAbsolutePath();
			String[] acmd = {"/bin/sh", "-c", cmd};
			SystemCommand systemCommand = new SystemCommand(acmd, inputFile.getParentFile(), false);
			systemCommand.makeItSo();
			OsHelper.excuteCommand(cmd);
			System.out.println(cmd);
			
			//write to result from tmpResult to a real output file
			outputPrimers.append(parseOutput(FileManager.readTextFile(tmpFile), offSet));
			
		}
		FileManager.writeTextFile(primerFile, outputPrimers.toString(), true);
	}
	
	/**
	 * Parse the output file, 
	 * PRIMER_SEQUENCE_ID=mySequence
	 * PRIMER_LEFT=164,19
	 * PRIMER_RIGHT=516,19
	 * PRIMER_LEFT_TM=58.2450
	 * PRIMER_RIGHT_TM=58.0918
	 * PRIMER_LEFT_END_STABILITY=-9.1000
	 * PRIMER_RIGHT_END_STABILITY=-9.0000
	 * PRIMER_PAIR_COMPL_ANY=2.8958
	 * PRIMER_LEFT_SEQUENCE=TCGTTTCTGTCTCTGTTCCT
	 * PRIMER_RIGHT_SEQUENCE= CAGAATCCTTGGTCTTGCAA
	 * PRIMER_PRODUCT_SIZE=353
	 * PRIMER_PAIR_NUM_RETURNED=2
	 */
	private static String parseOutput(String output, int offset){
		// Builds rows by scanning for known keys. A LEFT_SEQUENCE line opens a row, each other
		// match appends a tab and its value, and PRODUCT_SIZE closes the row with a newline, so
		// columns follow the order the lines arrive in.
		StringBuffer buffer = new StringBuffer();
		String[] data  = output.trim().split("\n");
		boolean find = false;
		for(String info : data){
			// Each key includes its '=', so PRIMER_LEFT= does not also catch PRIMER_LEFT_TM=, and
			// split("=")[1] is the text after the first '='.
			if(info.startsWith("PRIMER_LEFT_SEQUENCE=")){//find a primer pair
				System.out.println("find primer");
				buffer.append(info.split("=")[1].trim());
			}
			if(info.startsWith("PRIMER_RIGHT_SEQUENCE=")){
				buffer.append("\t").append(info.split("=")[1].trim());
			}
			// Keeps only the number before the comma and adds offset: PRIMER_LEFT=164,19 with
			// offset 1000 gives 1164.
			if(info.startsWith("PRIMER_LEFT=")){
				//PRIMER_LEFT=164,19
				buffer.append("\t").append(new Integer(info.split("=")[1].split(",")[0].trim())+offset);
			}
			if(info.startsWith("PRIMER_RIGHT=")){
				buffer.append("\t").append(new Integer(info.split("=")[1].split(",")[0].trim())+offset);
			}
			if (info.startsWith("PRIMER_LEFT_TM=")){
				buffer.append("\t").append(info.split("=")[1].trim());
			}
			if (info.startsWith("PRIMER_RIGHT_TM=")){
				buffer.append("\t").append(info.split("=")[1].trim());
			}
			if (info.startsWith("PRIMER_LEFT_SELF_ANY=")) {
				buffer.append("\t").append(info.split("=")[1].trim());
			}
			if (info.startsWith("PRIMER_RIGHT_SELF_ANY=")) {
				buffer.append("\t").append(info.split("=")[1].trim());
			}
			if (info.startsWith("PRIMER_LEFT_SELF_END=")) {
				buffer.append("\t").append(info.split("=")[1].trim());
			}
			if (info.startsWith("PRIMER_RIGHT_SELF_END=")) {
				buffer.append("\t").append(info.split("=")[1].trim());
			}
			if(info.startsWith("PRIMER_PRODUCT_SIZE=")){
				buffer.append("\t").append(info.split("=")[1].trim()).append("\n");
			}
			
		}
		return buffer.toString();
	}

	/**
	 * Skips the first line as the FASTA header and joins the remaining lines, each trimmed, into
	 * one sequence string.
	 */
	private static String getSequenceFromFasta(File fasta){
		String[] lines = FileManager.readTextFile(fasta).split("\n");
		StringBuilder seq = new StringBuilder();
		for(int i=1; i<lines.length; i++){
			seq.append(lines[i].trim());
		}
		return seq.toString();
	}
}
