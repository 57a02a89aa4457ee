/*
 * Downloads trace records in fixed-size pages by running query_tracedb through a shell in a
 * working directory. For each page it saves the query result to a page file, feeds that file back
 * to fetch a compressed FASTA and quality archive, unpacks the archive in place, and fetches the
 * matching XML. The number of pages comes from countIteration, and every later step of a page
 * reads the page file written by the first step.
 */
package misc;

import java.io.File;

/**
 * This class is used to download fosmids from the trace archive
 */
public class RetriveFosmidFromTraceArchive {
	/**
	 * Total record count expected; together with MAX_UNIT as the page size it sets how many pages
	 * are fetched.
	 */
	private static int TOTAL_SIZE = 2298885;
	private static int MAX_UNIT = 40000;
	private static String WORKING_DIR = "/home/groups/GeMS/TeamFiles/user1/forsmidLibrary/";
	public static void main(String[] args) throws Exception{
		int numIteration = countIteration();
		System.out.println("Total Iteration : "+numIteration);
		
		String cmd1 = null;
		String cmd2 = null;
		String cmd3 = null;
		String cmd4 = null;		
		for(int i=0;i<numIteration;i++){
			//prepare query information page
			cmd1 = "./query_tracedb \"query page_size " +
					MAX_UNIT+" page_number "+i+
					" binary CENTER_NAME='WIBR' and  species_code='HOMO SAPIENS' and insert_size=40000\" > "
					+getPageName(i);
			System.out.println(cmd1);
			// Running through /bin/sh -c lets the shell handle the redirect and pipes in the
			// command string. The exit value is only printed, so the later steps run whatever it
			// is.
			String[] cmdA = {"/bin/sh", "-c", cmd1};
			SystemCommand systemCommand=new SystemCommand(cmdA,new File(WORKING_DIR),false);
		    systemCommand.makeItSo();
			System.out.println(systemCommand.getExitValue());
			
			//retrieve regular data page
			cmd2 = "(echo -n \"retrieve_tgz fasta quality 0b\"; "+
				    		"cat "+getPageName(i)+") |"+
				    		" ./query_tracedb > "+
				    		getDataName(i);
			System.out.println(cmd2);
			String[] cmdB = {"/bin/sh", "-c", cmd2};
			systemCommand=new SystemCommand(cmdB,new File(WORKING_DIR),false);
		    systemCommand.makeItSo();
			System.out.println(systemCommand.getExitValue());
			
			//untar data
			cmd3 = "gunzip < "+getDataName(i)+
					" | tar xf -";
			System.out.println(cmd3);
			String[] cmdC = {"/bin/sh", "-c", cmd3};
			systemCommand=new SystemCommand(cmdC,new File(WORKING_DIR),false);
		    systemCommand.makeItSo();
			System.out.println(systemCommand.getExitValue());
			
			//retrieve XML data
			cmd4 = "(/bin/echo -n \"retrieve xml mate_pair 0b\"; "+
					"cat "+getPageName(i)+") | "+
					"./query_tracedb > "+
					getXMLName(i);
			System.out.println(cmd4);
			String[] cmdD = {"/bin/sh", "-c", cmd4};
			systemCommand=new SystemCommand(cmdD,new File(WORKING_DIR),false);
		    systemCommand.makeItSo();
			System.out.println(systemCommand.getExitValue());

		}

	}
	/**
	 * This is ceiling division: 2298885 / 40000 is 57 with remainder 18885, so 58 pages are
	 * requested.
	 */
	private static int countIteration() {
		if(TOTAL_SIZE % MAX_UNIT == 0){
			return TOTAL_SIZE / MAX_UNIT;
		}else{
			return TOTAL_SIZE/MAX_UNIT+1;
		}
	}
	/**
	 * File names count from 1 while the page_number sent in the query is i, so page 0 is saved as
	 * page1.bin. The data and XML names follow the same numbering.
	 */
	private static String getPageName(int i){
		return WORKING_DIR+"page"+(i+1)+".bin";
	}
	private static String getDataName(int i){
		return WORKING_DIR+"data"+(i+1)+".tgz";
	}
	private static String getXMLName(int i){
		return WORKING_DIR+"data"+(i+1)+".xml";
	}
}
