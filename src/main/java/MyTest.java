import java.io.File;

import misc.FileManager;

/**
 * Reads a list of file names and moves each non-blank one from srcDir to destDir through a shell
 * mv. The last four characters are replaced with .trim.seq, so chr1.fasta becomes chr1.trim.seq.
 */
public class MyTest {

	public static void main(String[] args) throws Exception {
		File chr_list = new File(args[0]);
		File srcDir = new File(args[1]);
		File destDir  = new File(args[2]);
		
		String[] chrs  = FileManager.readTextFile(chr_list).split("\n");
		String name = null;
		String src = null;
		String dest= null;
		String cmd = null;
		for(int i = 0; i < chrs.length; i++){
			if(chrs[i].trim().length() > 0){
				name = chrs[i].trim().substring(0, chrs[i].trim().length() - 4);
				src = new File(srcDir, chrs[i].trim()).getAbsolutePath();
				dest = new File(destDir, name + ".trim.seq").getAbsolutePath();
				cmd = "mv " + src + " " + dest;
				OsHelper.excuteCommand(cmd);
				System.out.println(cmd);
			}
		}

	}

}
