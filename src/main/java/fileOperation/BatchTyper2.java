/*
 * Runs HlaTyper.jar on every subdirectory of the cluster directory for each ruleset .fa file,
 * waiting for each run before starting the next. Each run reads the file under the subdirectory's
 * fasta folder whose name is the ruleset name without its last three characters and without
 * "exon". The read length is fixed at 226.
 */
package fileOperation;

import java.io.File;

public class BatchTyper2 {
	
	static String JAR_PATH = "/asclepius/groups/GeMS/sampleUser/dev/";

	public static void main(final String[] args) throws Exception {
		
		File clusterDir = new File(args[0]);
		File outputFile = new File(args[1]);
		File rulesetDir = new File(args[2]);
		
		File[] fastaDirs = clusterDir.listFiles();
		File[] rulesetFiles = rulesetDir.listFiles();
		for (File rulesetFile : rulesetFiles) {
			
			// Names holding "exon23" after their first character, or lacking ".fa", are skipped;
			// the kept names are later trimmed by three characters.
			if (rulesetFile.getName().indexOf("exon23") > 0 || rulesetFile.getName().indexOf(".fa") < 0) {
				continue;
			}
						
			System.out.println( rulesetFile.getName() );
			
			for (File fastaDir : fastaDirs) {
				System.out.println("	" + fastaDir.getName());
				// Only "exon" is removed here: B-exon3.fa maps to fasta/B-3, but a name containing
				// "bridge" keeps it.
				File infile = new File(  new File(fastaDir, "fasta")  ,  rulesetFile.getName().substring(0, rulesetFile.getName().length() - 3).replace("exon", "")  );
				System.out.println("		" + infile.getAbsolutePath());
				
				
				String cmd = "java -Xmx14g -jar " + JAR_PATH + "HlaTyper.jar " 
			+ "-f "    + infile.getAbsolutePath() 
			+ " -r "  + rulesetDir.getAbsolutePath() 
			+ " -x "  + rulesetFile.getName().substring(0, rulesetFile.getName().length() - 3)
			+ " -d "  + "/tmp/"
			+ " -o "   + outputFile.getAbsolutePath() 
			+ " -l 226"
			+ " -s 25"
			+ " -a -i -t -h ruleset319";	
	
				BatchVectorScreen.runCmd(cmd , clusterDir);
				
			}
			
			
		}
		

		
		
				
	}

}
