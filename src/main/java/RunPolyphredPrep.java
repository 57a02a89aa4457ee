/*
 * Runs phred and then phredPhrap inside dataRoot/<name>/edit_dir for each name listed one per line
 * in args[0]. runCmd waits for each tool, and neither its output nor its exit status is checked,
 * so a failing tool does not stop the loop.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import misc.FileManager;
import misc.StreamReaderThread;

/**
 * Setup the structure for each project directory using sudo phred or phred
 */
public class RunPolyphredPrep {

	private static String SUDO_PHRED = "/home/groups/GeMS/polyphred5Test/Software/sudophred ";
	
	/**
	 * args[0], amplicon file 
	 * args[1], root directory for all data
	 * args[2], output root prefix
	 */
	public static void main(String[] args) throws Exception{
		
		File ampFile = new File(args[0]);
		File dataRoot = new File(args[1]);
		File dataDestRoot = new File(args[2]);
		
		String[] amps = FileManager.readTextFile(ampFile).split("\n");
		File edit_dir = null;
		File backbone = null;
		//for each dataset/amp, 
		for(String amp: amps){
			edit_dir = new File(new File(dataRoot, amp), "edit_dir");
			
			// exec splits the string on spaces without a shell, so the relative ../ paths resolve
			// against edit_dir.
			runCmd("phred -id ../chromat_dir -dd ../poly_dir", edit_dir);
			
			runCmd("phredPhrap -forcelevel 10 ", edit_dir);
			
		}
	}
	
	/**
	 * Both streams are read on their own threads while waiting, so the child cannot block on a
	 * full pipe. Joining after waitFor ensures all output is drained, and an I/O error or
	 * interrupt ends the JVM with status 1.
	 */
	private static void runCmd(String cmd, File dir) {
		String data = null;
		InputStream inputStream = null;
		InputStream errorStream = null;
		StringBuffer err = new StringBuffer();
		StringBuffer out = new StringBuffer();
		
		try {
			Process proc = Runtime.getRuntime().exec(cmd, null, dir);
			inputStream = proc.getInputStream();
			errorStream = proc.getErrorStream();
			StreamReaderThread outThread = new StreamReaderThread(inputStream, out, true);
	    	StreamReaderThread errThread = new StreamReaderThread(errorStream, err, true);
	    	outThread.start();
	    	errThread.start();
	    	proc.waitFor();
	    	outThread.join();
	    	errThread.join();
	    	data = out.toString();
		}catch (IOException ioe){
			System.err.println("an I/O error occurs" + ioe.toString());
			System.exit(1);
		}catch (InterruptedException e){
			System.err.println("Interrupted waiting for process!");
			System.exit(1);
		}finally{
	    	closeInputStream(inputStream);
	    	closeInputStream(errorStream);
	    }
	}

	private static void closeInputStream(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Make sure the length of the sample_submission_id to be at least 10 characters
	 */
	private static String formatCellLine(String name){
		// Pads with X up to 10 characters, so "AB12" becomes "AB12XXXXXX", and names of 10 or more
		// characters come back unchanged.
		String ret = name;
		for(int i=0; i<10-name.length(); i++){
			ret += "X";
		}
		return ret;
	}
	
	private static void checkFileStructure(File ampDir){
		// Creates the directory and its six subdirectories only when the directory is absent, and
		// an existing one is left as is even if subdirectories are missing.
		if(!ampDir.exists() || !ampDir.isDirectory()){
			ampDir.mkdirs();
			new File(ampDir, "chromat_dir").mkdir();
			new File(ampDir, "phd_dir").mkdir();
			new File(ampDir, "assembly").mkdir();
			new File(ampDir, "edit_dir").mkdir();
			new File(ampDir, "manager").mkdir();
			new File(ampDir, "poly_dir").mkdir();
		}
	}
}
