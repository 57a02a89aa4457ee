/*
 * Screens every .fa file in a directory against a vector file by running cross_match, one file at
 * a time. When a ".screen" file appears beside the input, it replaces the original fasta. runCmd
 * starts an external command in a given working directory and blocks until it and its output
 * readers finish, and the batch typers use it as well.
 */
package fileOperation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import misc.StreamReaderThread;

public class BatchVectorScreen {
	

	public static void main(final String[] args) throws Exception {
		
		File fastaFileDir = new File(args[0]);
		File VectorFn = new File(args[1]);
		
		File[] fastaFiles = fastaFileDir.listFiles();
		for (File fastaFile : fastaFiles) {
			if (!fastaFile.getName().endsWith("fa")) {
				System.out.println("Skip " + fastaFile.getName());
				continue;
			}
		
			
			System.out.println( fastaFile.getName() );
	
			File tmpDir = new File(fastaFileDir, "temp");
			// A temp subdirectory is created with a shell command, run in the fasta directory,
			// before screening when it is absent.
			if (!(tmpDir.exists() && tmpDir.isDirectory())) {
				runCmd("mkdir temp", fastaFileDir);
			}
		
			// The command runs with the fasta directory as its working directory; the screened
			// output is looked up as the input path plus ".screen".
			runCmd("/genome/bin/cross_match -minmatch 10 -minscore 14 -screen " +  fastaFile.getAbsolutePath() + " " + VectorFn.getAbsolutePath() , fastaFileDir); 
		
			// replace the original fasta with the screened output
			File screenFile = new File(fastaFile.getAbsolutePath() + ".screen");
			// If screening produced no ".screen" file, the original fasta stays unchanged.
			if ( screenFile.exists() )  {
				runCmd("mv " + screenFile.getAbsolutePath() + " " +  fastaFile.getAbsolutePath(), fastaFileDir);
			}
			
		
		}

		
		
				
	}
	
	
	public static void runCmd(String cmd, File dir) {

		String data = null;
		InputStream inputStream = null;
		InputStream errorStream = null;
		StringBuffer err = new StringBuffer();
		StringBuffer out = new StringBuffer();
		Process proc;
		StreamReaderThread outThread, errThread;
		try {
			// exec tokenizes the command on whitespace and inherits the environment because the
			// second argument is null; dir sets the working directory.
			proc = Runtime.getRuntime().exec(cmd, null, dir);
			inputStream = proc.getInputStream();
			errorStream = proc.getErrorStream();
			// Stdout and stderr are drained on separate threads so the child cannot block on a
			// full pipe while waitFor is pending.
			outThread = new StreamReaderThread(inputStream, out, true);
			errThread = new StreamReaderThread(errorStream, err, true);
			outThread.start();
			errThread.start();
			proc.waitFor();
			// Joining both readers after waitFor makes sure all output has been collected before
			// the streams are closed in finally.
			outThread.join();
			errThread.join();
			data = out.toString();

		} catch (IOException ioe) {
			// An I/O failure or interruption ends the whole JVM with status 1, so a batch stops at
			// the first failed command.
			System.err.println("an I/O error occurs" + ioe.toString());
			System.exit(1);
		} catch (InterruptedException e) {
			System.err.println("Interrupted waiting for process!");
			System.exit(1);
		} finally {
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

	  private static String generateFileName(String name) {
			
			return name.split("\\.")[0] + "_contigs.fa";
		}
	  
}
