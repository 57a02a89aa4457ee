import java.io.File;

import misc.FileManager;

/**
 * Joins every file in a directory into one output file, keeping the first line only from the first
 * file used, in the order listFiles returns the files.
 */
public class MergerPrimer {
	public static void main(String[] args) throws Exception {
		File primerDir = new File(args[0]);
		File outputFile = new File(args[1]);
		
		File[] files = primerDir.listFiles();
		boolean useHeader = true;
		String[] lines = null;
		
		StringBuilder builder = new StringBuilder();
		for(File file : files){
			lines = FileManager.readTextFile(file).split("\n");
			// A file with one line or fewer has no data rows, so it is reported as empty and
			// skipped.
			if(lines.length > 1){
				if(useHeader){
					builder.append(lines[0].trim()).append("\n");
					useHeader = false;
				}
				
				for(int x = 1; x < lines.length; x++){
					builder.append(lines[x].trim()).append("\n");
				}
			}else{
				System.out.println("empty " + file.getName());
				
			}
		}
		FileManager.writeTextFile(outputFile, builder.toString(), true);

	}
	
	

}
