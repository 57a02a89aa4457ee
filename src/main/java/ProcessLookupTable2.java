import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import misc.FileManager;

/**
 * Process the existing lookup table:
 * remove rows with count < 200
 */
public class ProcessLookupTable2 {
	
	private static final int VALID_COUNT = 200;
	private static final int MAX_Q = 68;
	
	/**
	 * args[0] lookup table file path
	 * args[1] output
	 */
	public static void main(String[] args) throws Exception {
		// Copies unchanged, in input order, only the lines whose count is at least VALID_COUNT.
		File inputFile = new File(args[0]);
		File outputFile = new File(args[1]);
		
		//read the lookup data file: five values, count, mismatch
		String[] lookupData = FileManager.readTextFile(inputFile).split("\n");
		
		List<double[]> sortedList = null;
		List<String> filterList = new ArrayList<String>();
		Map<Integer, List> sortedMap = new HashMap<Integer, List>();
		double[] row = null;
		String[] data = null;
		Integer q = null;
		
		for(int i=0; i<lookupData.length; i++){
			data = lookupData[i].split(",");
			// Every line needs at least six comma-separated fields with an integer in column 5, or
			// parsing throws.
			if(new Integer(data[5].trim())>= VALID_COUNT) {//filter the data according to count
				filterList.add(lookupData[i]);
			}
		}
		System.out.println("data row with more than " + VALID_COUNT +" count : " + filterList.size());
		
		Object[] qualities =sortedMap.keySet().toArray();
		Arrays.sort(qualities);
		StringBuilder builder = new StringBuilder();
		int count = 0;
		for(int i=0; i<filterList.size(); i++){
			builder.append(filterList.get(i)).append("\n");
		}
		FileManager.writeTextFile(outputFile, builder.toString(), true);
	}
}
