/*
 * Types every subdirectory of the cluster directory against each ruleset .fa file by running
 * HlaTyperShort.jar, or HlaTyper.jar for rulesets named ABC-exon67. The read length comes from the
 * command line. runCmd blocks until each process exits, so runs are sequential. When the fourth
 * argument is true, the ReplaceR2 jar first rewrites each input file in place.
 */
package fileOperation;

import java.io.File;

public class BatchTyperShort {
	
	static String JAR_PATH = "/asclepius/groups/GeMS/sampleUser/dev/";

	public static void main(final String[] args) throws Exception {
		
		File clusterDir = new File(args[0]);
		File outputFile = new File(args[1]);
		File rulesetDir = new File(args[2]);
		boolean isReplaceR2 = new Boolean( args[3] );
		
		// A non-numeric fifth argument throws NumberFormatException before any command runs.
		int length = new Integer( args[4] );
		
		File[] fastaDirs = clusterDir.listFiles();
		File[] rulesetFiles = rulesetDir.listFiles();
		for (File rulesetFile : rulesetFiles) {
			

			if (rulesetFile.getName().indexOf("exon23") > 0 || rulesetFile.getName().indexOf(".fa") < 0) {
				continue;
			}
						
			System.out.println( rulesetFile.getName() );
			
			for (File fastaDir : fastaDirs) {
				System.out.println("	" + fastaDir.getName());
				// The input name is the ruleset name minus its last three characters, "exon" and
				// "bridge": C-exon4.fa gives fasta/C-4.
				File infile = new File(  new File(fastaDir, "fasta")  ,  rulesetFile.getName().substring(0, rulesetFile.getName().length() - 3).replace("exon", "").replace("bridge", "") );
				System.out.println("		" + infile.getAbsolutePath());
				
				
				if ( isReplaceR2 ) {
					BatchVectorScreen.runCmd("java -jar " + JAR_PATH + "ReplaceR2.jar " +  infile.getAbsolutePath() + " " + infile.getAbsolutePath(), clusterDir);
				}
				// Runtime.exec splits this string on whitespace, so no path in it may contain
				// spaces.
				String cmd = "java -Xmx6g -jar " + JAR_PATH + "HlaTyperShort.jar " 
			+ "-f "    + infile.getAbsolutePath() 
			+ " -r "  + rulesetDir.getAbsolutePath() 
			+ " -x "  + rulesetFile.getName().substring(0, rulesetFile.getName().length() - 3)
			+ " -d "  + "/tmp/"
			+ " -o "   + outputFile.getAbsolutePath() 
			+ " -l "  + length
			+ " -s 25"
			+ " -a -t -h ruleset319";
			
			// the ABC-exon67 ruleset is typed with the full HlaTyper instead
			if ( rulesetFile.getName().indexOf("ABC-exon67") > -1) {
				// This command also adds -i and uses the same length.
				cmd = "java -Xmx6g -jar " + JAR_PATH + "HlaTyper.jar " 
				+ "-f "    + infile.getAbsolutePath() 
				+ " -r "  + rulesetDir.getAbsolutePath() 
				+ " -x "  + rulesetFile.getName().substring(0, rulesetFile.getName().length() - 3)
				+ " -d "  + "/tmp/"
				+ " -o "   + outputFile.getAbsolutePath() 
				+ " -l "  + length
				+ " -s 25"
				+ " -a -i -t -h ruleset319";
	
			}
		
			
				BatchVectorScreen.runCmd(cmd , clusterDir);
				
			}
			
			
		}
		

		
		
				
	}

}
