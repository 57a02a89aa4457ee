/*
 * Splits paired FASTQ files into per-sample files from barcodes in read 1, matching on the full
 * first barcode plus one base of the second. main pairs the two inputs line by line and tracks
 * name, sequence and quality with a flag. When a record is complete, it builds the key and checks
 * it against the map from initBarcodeMap. Matching reads are appended through appendToFile. Misses
 * are counted per unknown half and per known-but-unlisted pair, then everything is summarized on
 * standard output.
 */
package fileOperation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import misc.FileManager;

public class DemultiplexBoth2Custom{

	public static void main(String[] args) throws Exception {
		File read1 = new File(args[0]);
		File read2 = new File(args[1]);
		File barcodeFile = new File(args[2]);
		File outputDir = new File(args[3]);
		// withLimit enables per-miss printing and stops the loop after 201 records. readLength is
		// the number of read 1 bases kept, and barcodeLength is the raw length of each barcode
		// field.
		boolean withLimit = new Boolean(args[4]);
		int readLength = new Integer(args[5]);
		int barcodeLength = new Integer(args[6]);
		int limit = 200;
		
		int noMatchCount = 0;
		int noMatchCountB1 = 0;
		int noMatchCountB2 = 0;
		
		// This holds the distinct barcodes from the sample sheet. Because only one base of
		// barcode2 is compared, the second column must hold single bases for pairs to match.
		List<String> allBarcode1 = new ArrayList<String>();
		List<String> allBarcode2 = new ArrayList<String>();
		Map<String, String> barcodeMap = initBarcodeMap(barcodeFile, allBarcode1, allBarcode2);
		
		// Starts every listed pair at zero so the hit counter never reads a missing key.
		Map<String, Integer> barcodeCount = initBarcodeCount(barcodeMap);
		Map<String, Integer> unknownBarcodeCount = new HashMap<String, Integer>();
		
		BufferedReader read1Reader = new BufferedReader(new FileReader(read1));
		BufferedReader read2Reader = new BufferedReader(new FileReader(read2));

		String line1, line2;
		
		String readName1 = null;
		String readName2 = null;
		String readSeq1 = null;
		String readSeq2 = null;
		String readQuality1 = null;
		String readQuality2 = null;
		boolean isSeqLine = false;
		int count = 0;
		int lineCount = 0;
		
		String header = null;
		

		try {

			while ((line1 = read1Reader.readLine()) != null) {
				if ((line2 = read2Reader.readLine()) == null) {
					break; 
				}
				lineCount ++;
				
				// The text of read 1's first line before its first colon becomes the name-line
				// marker for both files.
				if(lineCount == 1) {
					header = line1.split(":")[0];
					System.out.println("detect header : " + header);
				}
				
				// Name lines must carry the header in both files, and only their first whitespace
				// token is kept. A lone "+" ends the sequence part, so the next pair is stored as
				// quality.
				if(line1.startsWith(header) && line2.startsWith(header)) {
					
					readName1 = line1.trim().split("\\s+")[0];
					readName2 = line2.trim().split("\\s+")[0];
					isSeqLine = true;
				}else if(line1.startsWith("+") && line1.trim().length() == 1) {
					isSeqLine = false;
				}else if(isSeqLine) {
					readSeq1 = line1.trim();
					readSeq2 = line2.trim();
				}else {
					readQuality1 = line1.trim();
					readQuality2 = line2.trim();
				}
							
				
				if(readSeq1 != null && readQuality1 != null) {
					// With readLength 100 and barcodeLength 8, barcode1 spans bases 100–107 and
					// barcode2 spans 108–115 before it is cut, so the kept base is read position
					// 114. barcodeLength must be at least 7 and read 1 at least 116 long here, or
					// substring throws.
					String barcode1 = readSeq1.substring(readLength, readLength + barcodeLength);

					String barcode2 = readSeq1.substring(readLength + barcodeLength,
							readLength + barcodeLength + barcodeLength);
					// only the seventh base of the second barcode is used
					barcode2 = barcode2.substring(6, 7);

					if(barcodeMap.keySet().contains(barcode1 + barcode2)) {
						
						// Only read 1 is trimmed to readLength, which drops the barcodes; read 2
						// is written whole.
						appendToFile(readSeq1.substring(0, readLength), 
								readQuality1.substring(0, readLength), 
								readName1, outputDir, barcodeMap.get(barcode1 + barcode2));
					
						appendToFile(readSeq2, readQuality2, readName2, outputDir,
								barcodeMap.get(barcode1 + barcode2));
					
					barcodeCount.put(barcode1 + barcode2, barcodeCount.get(barcode1 + barcode2) + 1);
						
					}else {
						// The unknown-half counters are independent, so one read may add to both
						// of them and also to noMatchCount.
						if(!allBarcode1.contains(barcode1)) {
							noMatchCountB1 ++;
							if(withLimit) System.out.println("no " + barcode1 + " noMatchCountB1=" + noMatchCountB1);
						}

						if(!allBarcode2.contains(barcode2)) {
							noMatchCountB2 ++;
							if(withLimit) System.out.println("no " + barcode2 + " noMatchCountB2=" + noMatchCountB2);
						}
						
						if(allBarcode1.contains(barcode1) && allBarcode2.contains(barcode2)) {
							if(!unknownBarcodeCount.containsKey(barcode1 + barcode2)) {
								unknownBarcodeCount.put(barcode1 + barcode2, 0);
							}
							unknownBarcodeCount.put(barcode1 + barcode2
									, unknownBarcodeCount.get(barcode1 + barcode2)+1);
						}
						
						noMatchCount ++;
						
						if(withLimit) System.out.println("no combo noMatchCount=" + noMatchCount);
					}
					

					count ++;
					// Resetting these fields means the next match waits for a fresh sequence and
					// quality.
					readSeq1 = null;
					readSeq2 = null;
					readQuality1 = null;
					readQuality2 = null;
					readName1 = null;
					readName2 = null;
				}

				if(count > limit && withLimit) break;
			}
			// The record count is lineCount/4 floored, and the miss rate divides by that same
			// value.
			System.out.println("processed barcodes " + lineCount/4);
			
			System.out.println("noMatch Count combined barcode: " + noMatchCount 
					+ "(" + roundTwoDecimals(new Double(noMatchCount)/(new Double(lineCount/4))) 
					+ ")");

			System.out.println("noMatch Count barcode1: " + noMatchCountB1);
			System.out.println("noMatch Count barcode2: " + noMatchCountB2);
			
			
			System.out.println("both barcode exist but combination not expected (>=200): ");
			
			for(String barcode : unknownBarcodeCount.keySet()) {
				if(unknownBarcodeCount.get(barcode) >= 200) {
					System.out.println(unknownBarcodeCount.get(barcode) 
							+ " : " + barcode + " : " + unknownBarcodeCount.get(barcode));
				}
			}

			for(String barcode : barcodeCount.keySet()) {
				System.out.println(barcodeMap.get(barcode) + " : "
						+ barcode + " : " + barcodeCount.get(barcode) );
			}
			
		} finally {
			read1Reader.close();
			read2Reader.close();
		}

	}

	/**
	 * Uses "#.##" with root-locale symbols so the dot separator parses back through
	 * Double.valueOf; 0.126 becomes 0.13.
	 */
	private static double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(twoDForm.format(d));
	}
	
	private static Map<String, Integer> initBarcodeCount(Map<String, String> barcodeMap) {
		Map<String, Integer> barcodeCount = new HashMap<String, Integer>();
		
		for(String barcode : barcodeMap.keySet()) {
			barcodeCount.put(barcode, 0);
		}
		
		return(barcodeCount);
	}

	/**
	 * Each call reopens the sample file in append mode, adds one four-line record with a bare "+"
	 * separator, and closes it, so earlier content is kept.
	 */
	private static void appendToFile(String seq, String quality,  String name, File outputDir, String barcode) throws Exception {
		File file = new File(outputDir, barcode + ".fq");

		BufferedWriter bw = new BufferedWriter(new FileWriter(file,true));

		bw.write(name.trim() ); bw.write("\n");; 
		bw.write(seq.trim() );bw.write("\n");;
		bw.write("+");bw.write("\n");;
		bw.write(quality.trim()); bw.write("\n");
		bw.close();
	}

	private static void jumpLines(BufferedReader readReader, int step) throws Exception{
		for(int i =0; i < step; i++) readReader.readLine();
	}

	/**
	 * Reads b1,b2,name lines until the first blank one and keys each name by b1 joined to b2. A
	 * repeated pair prints a warning and the later name wins. A line with fewer than three fields
	 * throws.
	 */
	private static Map<String, String> initBarcodeMap(File barcodeFile, List<String> allBarcode1,
			List<String> allBarcode2) {
		Map<String, String> barcodeCount = new HashMap<String, String>();
		
		String[] barcodeFileLines = FileManager.readTextFile(barcodeFile).split("\n");
		for(String line: barcodeFileLines) {
			if(line.trim().length() == 0) break;
			String[] parts = line.trim().split(",");
			String b1 = parts[0].trim();
			String b2 = parts[1].trim();
			String name = parts[2].trim();
			if(barcodeCount.containsKey(b1 + b2)) {
				System.out.println("duplicated index " + b1 + " + " + b2);
			}
			barcodeCount.put(b1+b2, name);
			
			if(!allBarcode1.contains(b1)) allBarcode1.add(b1);
			if(!allBarcode2.contains(b2)) allBarcode2.add(b2);
		}
		
		System.out.println(barcodeCount.size() + " total barcodes");
		System.out.println(allBarcode1.size() + " total barcodes1");
		System.out.println(allBarcode2.size() + " total barcodes2");
		
		return(barcodeCount);
	}

	/**
	 * Builds the reverse complement from the last character back, so "AcgN" becomes "NCGT".
	 */
	private static String revComp(String read) {
		StringBuilder sb = new StringBuilder();
		for(int i = read.length()-1; i >= 0; i --) {
			sb.append(complement(read.charAt(i)));
		}
		return(sb.toString());
	}

	/**
	 * Returns the upper-case complement for either case, keeps N as N, and passes other characters
	 * through.
	 */
	public static char complement(char input) {
		switch (input) {
		case 'A':
		case 'a':
			return 'T';

		case 'T':
		case 't':
			return 'A';

		case 'C':
		case 'c':
			return 'G';

		case 'G':
		case 'g':
			return 'C';

		case 'N':
		case 'n':
			return 'N';

		}

		return input;
	}

}
