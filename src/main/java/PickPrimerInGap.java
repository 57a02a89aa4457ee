/*
 * Runs the same block-by-block primer design with 2500-base blocks, a 200-400 product range with
 * 100-500 as fallback, self-complementarity limits of 2 and two pairs asked per block. main reads
 * the masked sequence and the primer file named in args[1]. It runs primer3_core once per block
 * through shared temp files. parseOutput turns each answer into tab-separated rows whose positions
 * stay as the tool reports them. The finished table is written back to the args[1] file.
 */
import java.io.File;

import misc.FileManager;
import misc.SystemCommand;

public class PickPrimerInGap {
	
	private static int SIZE = 2500;//each primer can only design for 2500bp region

	/**
	 * args[0], input masked fa file
	 * args[1] input/output primer file
	 * args[2] the character id
	 */
	public static void main(String args[]) throws Exception {
		
		File fastaFile = new File(args[0]);
		File primerFile = new File(args[1]);
		new File(args[2]);
		
		File inputFile = File.createTempFile("input", ".txt");
		File tmpFile = File.createTempFile("output", ".txt");
		
		String sequence = getSequenceFromFasta(fastaFile);
		String[] primers = FileManager.readTextFile(primerFile).split("\n");
		StringBuffer outputPrimers = new StringBuffer();
		outputPrimers.append("Forward Primer\tReverse Primer\tForward Primer Start"
				+ "\tReverse Primer End\tForward Primer Tm\tReverse Primer Tm\tForward Primer Self Any"
				+ "\tReverse Primer Self Any\tForward Primer Self End\tReverse Primer Self End\tAmplicon Size\n");
		String[] primerPre = null;
		for(int i=2; i<primers.length; i++){
		}
		// A 6000-base sequence gives count 2, so blocks start at 1 and 2501 and bases 5001-6000
		// are not searched.
		int count = sequence.length()/SIZE;
		for(int i=0; i<count; i++) {
			int start = i*SIZE + 1;
			//prepare input file
			StringBuffer buffer1 = new StringBuffer();
			buffer1.append("PRIMER_SEQUENCE_ID=mySequence\n");
			buffer1.append("SEQUENCE=").append(sequence).append("\n");
			// Given as start,length with a 1-based start, so block i=1 spans 2501-5000 of the full
			// sequence sent on the line above.
			buffer1.append("INCLUDED_REGION=").append(start).append(",").append(SIZE).append("\n");
			buffer1.append("PRIMER_PRODUCT_SIZE_RANGE=200-400 100-500\n");
			buffer1.append("PRIMER_OPT_SIZE=25\n");
			buffer1.append("PRIMER_MIN_SIZE=20\n");
			buffer1.append("PRIMER_MAX_SIZE=30\n");
			buffer1.append("PRIMER_OPT_TM=60.0\n");
			buffer1.append("PRIMER_MIN_TM=58.0\n");
			buffer1.append("PRIMER_MAX_TM=62.0\n");
			buffer1.append("PRIMER_MAX_DIFF_TM=1.2\n");
			buffer1.append("PRIMER_DNA_CONC=0.25\n");
			buffer1.append("PRIMER_SALT_CONC=50.0\n");
			buffer1.append("PRIMER_SELF_ANY=2\n");
			buffer1.append("PRIMER_SELF_END=2\n");
			buffer1.append("PRIMER_MAX_POLY_X=7\n");
			buffer1.append("PRIMER_NUM_RETURN=2\n");
			buffer1.append("PRIMER_FIRST_BASE_INDEX=1\n");
			buffer1.append("PRIMER_MAX_END_STABILITY=20\n");
			// The lone '=' line terminates the record for the tool.
			buffer1.append("=\n");
			
			System.out.println(inputFile.getAbsolutePath());
			FileManager.writeTextFile(inputFile, buffer1.toString(), true);
			
			// Runs via /bin/sh so the redirects work, and each block's answer is read back from
			// the temp file before the next block's > truncates and replaces it.
			String cmd = "/genome/bin_common/primer3_core < " + inputFile.getAbsolutePath() + " > " + tmpFile.getAbsolutePath();
			String[] acmd = {"/bin/sh", "-c", cmd};
			SystemCommand systemCommand = new SystemCommand(acmd, inputFile.getParentFile(), false);
			systemCommand.makeItSo();
			OsHelper.excuteCommand(cmd);
			System.out.println(cmd);
			
			//write to result from tmpResult to a real output file
			outputPrimers.append(parseOutput(FileManager.readTextFile(tmpFile)));
			
		}
		// The table is written to the same file that was read at the start as args[1].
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
	private static String parseOutput(String output){
		// Each LEFT_SEQUENCE line starts a row and PRODUCT_SIZE ends it. Positions are copied as
		// the text before the comma with no offset, so PRIMER_LEFT=164,19 yields 164.
		StringBuffer buffer = new StringBuffer();
		String[] data  = output.trim().split("\n");
		boolean find = false;
		for(String info : data){
			// Keys are matched with their '=' so shorter keys do not catch longer ones, and [1]
			// after split("=") is the value.
			if(info.startsWith("PRIMER_LEFT_SEQUENCE=")){//find a primer pair
				System.out.println("find primer");
				buffer.append(info.split("=")[1].trim());
			}
			if(info.startsWith("PRIMER_RIGHT_SEQUENCE=")){
				buffer.append("\t").append(info.split("=")[1].trim());
			}
			if(info.startsWith("PRIMER_LEFT=")){
				//PRIMER_LEFT=164,19
				buffer.append("\t").append(info.split("=")[1].split(",")[0].trim());
			}
			if(info.startsWith("PRIMER_RIGHT=")){
				buffer.append("\t").append(info.split("=")[1].split(",")[0].trim());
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
	 * Treats line one as the FASTA header and concatenates the trimmed remaining lines.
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
