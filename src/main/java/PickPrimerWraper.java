/*
 * Runs primer design once per region in a tab-separated position file, each region in its own JVM.
 * For a line x\t1000\t5000 it passes seq-1000-5000.fa.masked and primer-1000-5000.txt.
 */
import java.io.File;

import misc.FileManager;
import misc.SystemCommand;

/**
 * Wrap the PickPrimer to handle the big file
 *
 */
public class PickPrimerWraper {
	
	public static void main(String[] args) throws Exception {
		
		File posFile = new File(args[0]);
		File maskedDir = new File(args[1]);
		File primerDir = new File(args[2]);
		
		String[] lines = FileManager.readTextFile(posFile).split("\n");
		for(String line : lines){
			// A blank line ends processing, so any later lines are skipped.
			if(line.trim().length()==0)break;
			String[] item = line.trim().split("\t");
			
			int start = Integer.valueOf(item[1]);
			int end = Integer.valueOf(item[2]);
			
			File maskedFile = new File(maskedDir, "seq-" +start +"-" +end + ".fa.masked" );
			File primerFile = new File(primerDir, "primer-" +start +"-" +end + ".txt" );
			
			// The region start becomes the offset added to every reported position.
			String cmd = "java -classpath /home/appuser/GeMS/sandbox/bin/ PickPrimer " 
				+ maskedFile.getAbsolutePath() + " " + primerFile.getAbsolutePath() + " " + start;
			
			String[] acmd = {"/bin/sh", "-c", cmd};
			SystemCommand systemCommand = new SystemCommand(acmd, maskedFile.getParentFile(), false);
			systemCommand.makeItSo();
			OsHelper.excuteCommand(cmd);
			System.out.println(cmd);
		}
	}
}
