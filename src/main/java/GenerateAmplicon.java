import java.io.File;

import misc.FileManager;
import fileOperation.DemultiplexBoth2;

/**
 * Each primer line is copied through, trimmed, and gets three fields appended when both primers
 * are found: amplicon start, exclusive end, and amplicon sequence.
 */
public class GenerateAmplicon {
	public static void main(String[] args) throws Exception {
		File primerFile = new File(args[0]);//primer + variation list
		File fasta = new File(args[1]);//chromsome sequence
		File outFile = new File(args[2]);//output 
		
		String sequence = getSequenceFromFasta(fasta);//get sequence from a fasta file
		
		StringBuilder newData = new StringBuilder();
		String[] lines = FileManager.readTextFile(primerFile).split("\n");
		String[] data = null;
		String fPrimer = null;
		String rPrimer = null;
		String maskedSeq = null;
		int start = 0;
		int end = 0;
		for(String line : lines){
			// A line with no amplicon found is still written, so output and input lines stay one
			// to one.
			newData.append(line.trim());
			data = line.split(",");
			fPrimer = data[1].trim();
			rPrimer = data[3].trim();
			start = sequence.indexOf(fPrimer);
			// The reverse primer is searched as its reverse complement, starting from the forward
			// hit, so a match is never found upstream of the forward primer.
			end = sequence.indexOf(DemultiplexBoth2.revComp(rPrimer), sequence.indexOf(fPrimer));
			
			//re-adjust the start and end position if there is repeat masking.
			if(start > 0 && end > 0){
				
				//if greater than 1000, adjust the start position
				if(end - start > 1000){
					// Searching from start + 5 skips the current forward hit and looks for a later
					// copy closer to the reverse primer.
					String temp = sequence.substring(start + 5, end + rPrimer.length());
					int offset = temp.indexOf(fPrimer);
					if(offset > -1){
						start = start + 5 + offset;
						System.out.println( "add " + offset);
					}
					
				}
				//again
				if(end - start > 1000){
					String temp = sequence.substring(start + 5, end + rPrimer.length());
					int offset = temp.indexOf(fPrimer);
					if(offset > -1){
						start = start + 5 + offset;
						System.out.println( "add " + offset);
					}
				}
				//if still greater than 1000, there is a repeat. There has to be two forward primers,
				//start serching after the first forward primer
				if(end - start > 1000){
					// Looks for a second, complete primer pair after the current reverse hit; its
					// positions are relative to end + 5.
					String temp = sequence.substring(end + 5, sequence.length());
					int tmpStart = temp.indexOf(fPrimer);
					int tmpEnd = temp.indexOf(DemultiplexBoth2.revComp(rPrimer), temp.indexOf(fPrimer));
					if(tmpStart > 0 && tmpEnd > 0){
						// For example, with end = 2000 and tmpStart = 100, the new start is 2105
						// and the amplicon keeps the same length tmpEnd - tmpStart.
						start = (tmpStart + end + 5);
						end = start + (tmpEnd - tmpStart);
						System.out.println( "reset " );
					}
					//if still greater than 1000 adjust the start position
					if(end - start > 1000){
						temp = sequence.substring(start + 5, end + rPrimer.length());
						int offset = temp.indexOf(fPrimer);
						if(offset > -1){
							start = start + 5 + offset;
							System.out.println( "add " + offset);
						}
					}
				}
				
				// The end written is exclusive and covers the whole reverse primer: end 500 with a
				// 20-base primer gives 520.
				newData.append(",").append(start).append(",").append(end + rPrimer.length());
				newData.append(",").append(sequence.substring(start, end + rPrimer.length()));
				
				System.out.println( data[0] + " " + data[2] + " " + (end - start));//write out the length
			}
			
			newData.append("\n");
		}
		FileManager.writeTextFile(outFile, newData.toString(), true);
	}
	
	
	private static String getMaskedSeq(String sequence)throws Exception {
		File tmpFile = File.createTempFile("abc", "seq");
		// The ">" header line is needed because getSequenceFromFasta drops the first line.
		FileManager.writeTextFile(tmpFile, ">\n" + sequence, true);
		OsHelper.excuteCommand("/genome/bin_common/RepeatMasker " + tmpFile.getAbsolutePath());
		File maskedFile = new File(tmpFile + ".masked");
		return getSequenceFromFasta(maskedFile);
		
	}


	/**
	 * Only the first line is treated as a header, so the file must hold one record.
	 */
	private static String getSequenceFromFasta(File fasta) {
		String[] lines = FileManager.readTextFile(fasta).split("\n");
		String line = "";
		StringBuilder seq = new StringBuilder();
		for(int x = 1; x < lines.length; x++){
			line = lines[x].trim();
			seq.append(line);
		}
		// Uppercasing lets lowercase bases match; primers are not uppercased, so they must already
		// be uppercase.
		return seq.toString().toUpperCase();
	}

}
