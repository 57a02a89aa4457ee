/*
 * Runs phred and then phredPhrap inside the edit_dir of each amplicon listed, one name per line,
 * in the first argument file, under the data root given as the second argument. Each command runs
 * as a child process in that directory, and runCmd waits for it to finish before the next one
 * starts.
 */
package misc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class RunPolyphredPrep {
	private static String SUDO_PHRED = "/home/groups/GeMS/polyphred5Test/Software/sudophred ";
	
	public static void main(String[] args) throws Exception{
		File ampFile = new File(args[0]);
		File dataRoot = new File(args[1]);
		File backbone = new File(args[2]);
		String[] amps = FileManager.readTextFile(ampFile).split("\n");
		File edit_dir = null;
		
		for(String amp:amps){
			edit_dir = new File(new File(dataRoot, amp), "edit_dir");
			runCmd("phred -id ../chromat_dir -dd ../poly_dir", edit_dir);
			runCmd("phredPhrap -forcelevel 10 ", edit_dir);			
		}
		
	}

	private static void runCmd(String cmd, File dir) {
		String data=null;
	    InputStream inputStream = null;
	    InputStream errorStream = null;
	    StringBuffer err = new StringBuffer();
		StringBuffer out = new StringBuffer();
		
		try{
	        // exec with a single String splits the command on whitespace and uses no shell, so no
	        // redirects or shell quoting apply.
	        Process proc = Runtime.getRuntime().exec(cmd, null, dir);

	        inputStream = proc.getInputStream();
	        errorStream = proc.getErrorStream();

	        // Both output streams are drained on their own threads while waiting, so a child that
	        // writes a lot cannot stall on a full pipe. Joining after waitFor ensures the buffers
	        // hold all output.
	        StreamReaderThread outThread = new StreamReaderThread(inputStream, out, true);
	        StreamReaderThread errThread = new StreamReaderThread(errorStream, err, true);

	        outThread.start();
	        errThread.start();

	        proc.waitFor();

	        outThread.join();
	        errThread.join();

	        data=out.toString();
	    }
	    catch( IOException ioe )
	    {
	      System.err.println("an I/O error occurs"+ioe.toString());
	      // Any I/O failure or interruption ends the whole program with status 1, so the remaining
	      // amplicons are not processed.
	      System.exit(1);
	    }
	    catch( InterruptedException e )
	    {
	      System.err.println("Interrupted waiting for process!");
	      System.exit(1);
	    }
	    finally
	    {
	      closeInputStream(inputStream);
	      closeInputStream(errorStream);
	    }
	}

	private static void closeInputStream(InputStream stream) {
		if(stream !=null){
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	/**
	 * Pads the name with 'X' up to 10 characters, so 'A1' becomes 'A1XXXXXXXX'. Names of 10 or
	 * more characters come back unchanged.
	 */
	private static String formatCellLine(String name){
		String ret = name;
		for(int i=0;i<10-name.length();i++){
			ret+="X";
		}
		
		return ret;
	}
	/**
	 * The directory and its six subdirectories are created only when the path is missing or is not
	 * a directory. An existing directory is left as it is, even if some subdirectories are absent.
	 */
	private static void checkFileStructure(File ampDir) {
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
