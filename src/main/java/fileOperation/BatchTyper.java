/*
 * Runs HlaTyper.jar once for each pair of ruleset .fa file and subdirectory of the cluster
 * directory. The runs go one after another, because runCmd waits for each process to finish. The
 * input path is built from the ruleset name, and the ReplaceR2 jar can rewrite that file in place
 * first. Each run gets the ruleset directory, the ruleset name without its last three characters,
 * and a read length of 251.
 */
package fileOperation;

import java.io.File;

public class BatchTyper {
	
	static String JAR_PATH = "/asclepius/groups/GeMS/sampleUser/dev/";

	public static void main(final String[] args) throws Exception {
		
		File clusterDir = new File(args[0]);
		File outputFile = new File(args[1]);
		File rulesetDir = new File(args[2]);
		boolean isReplaceR2 = new Boolean( args[3] );
		
		File[] fastaDirs = clusterDir.listFiles();
		File[] rulesetFiles = rulesetDir.listFiles();
		for (File rulesetFile : rulesetFiles) {
			
			// Skips names holding "exon23" after their first character and names without ".fa",
			// which the later substring trims as the last three characters.
			if (rulesetFile.getName().indexOf("exon23") > 0 || rulesetFile.getName().indexOf(".fa") < 0) {
				continue;
			}
						
			System.out.println( rulesetFile.getName() );
			
			for (File fastaDir : fastaDirs) {
				System.out.println("	" + fastaDir.getName());
				// Example: ruleset A-exon2.fa under sample directory S reads S/fasta/A-2, since
				// "exon" and "bridge" are removed from the trimmed name.
				File infile = new File(  new File(fastaDir, "fasta")  ,  rulesetFile.getName().substring(0, rulesetFile.getName().length() - 3).replace("exon", "").replace("bridge", "") );
				System.out.println("		" + infile.getAbsolutePath());
				
				
				if ( isReplaceR2 ) {
					// The same path is given as input and output, so the file is rewritten before
					// HlaTyper reads it.
					BatchVectorScreen.runCmd("java -jar " + JAR_PATH + "ReplaceR2.jar " +  infile.getAbsolutePath() + " " + infile.getAbsolutePath(), clusterDir);
				}
				String cmd = "java -Xmx14g -jar " + JAR_PATH + "HlaTyper.jar " 
			+ "-f "    + infile.getAbsolutePath() 
			+ " -r "  + rulesetDir.getAbsolutePath() 
			+ " -x "  + rulesetFile.getName().substring(0, rulesetFile.getName().length() - 3)
			+ " -d "  + "/tmp/"
			+ " -o "   + outputFile.getAbsolutePath() 
			+ " -l 251"
			+ " -s 25"
			+ " -a -i -k -b 2 -t -h ruleset319";	
	
				BatchVectorScreen.runCmd(cmd , clusterDir);
				
			}
			
			
		}
		

		
		
				
	}

}
