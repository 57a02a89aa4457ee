import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import misc.FileManager;

/**
 * Process the existing lookup table:
 * remove rows with count < 200, unless count >= 50 with at least one mismatch
 * remove rows that are contained by other rows.
 */
public class ProcessLookupTable {
	
	/**
	 * MAX_Q stands in for quality when a row has zero mismatches.
	 */
	private static final int VALID_COUNT = 200;
	private static final int MAX_Q = 68;
	
	/**
	 * args[0] lookup table file path
	 * args[1] output
	 */
	public static void main(String[] args) throws Exception {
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
			// Columns 0-4 hold the five values, column 5 the count and column 6 the mismatches.
			// Since && binds tighter than ||, a row is kept with count >= 200, or with count >= 50
			// and at least one mismatch. A count of 120 with 0 mismatches is dropped.
			if(new Integer(data[5].trim())>= VALID_COUNT || 
					new Integer(data[5].trim())>=50 && new Integer(data[6].trim())>=1) {//filter the data according to count
				filterList.add(lookupData[i]);
			}
		}
		System.out.println("data row with more than " + VALID_COUNT +" count : " + filterList.size());
		
		int c = 0;
		//group the rows by q
		for(int i=0; i<filterList.size(); i++){
			data = filterList.get(i).split(",");
			
			// Zero mismatches would make the log below infinite, so q is fixed at MAX_Q instead.
			if(new Integer(data[6].trim())==0){
				q = MAX_Q;
			} else {
				// q = round(-10*log10(mismatch/count)). For 2 mismatches in 2000, that is
				// -10*log10(0.001) = 30.
				q = Math.round(new Float(-10*Math.log10(new Double(data[6].trim())/new Double(data[5].trim()))));
			}
			
			row = new double[5];
			row[0] = new Double(data[0].trim());
			row[1] = new Double(data[1].trim());
			row[2] = new Double(data[2].trim());
			row[3] = new Double(data[3].trim());
			row[4] = new Double(data[4].trim());
			
			if(sortedMap.containsKey(q)){ // for each key, have a list, value
				sortedList = sortedMap.get(q);
				sortedList.add(row);
			}else{
				sortedList = new ArrayList<double[]>();
				sortedList.add(row);
				sortedMap.put(q, sortedList);
			}
		}
		
		List<double[]> keepList = null;
		double[] thisRow = null;
		for(Iterator<Integer> it = sortedMap.keySet().iterator(); it.hasNext();){
			q = it.next();
			sortedList = sortedMap.get(q);
			keepList = new ArrayList<double[]>();
			
			//drop rows that are not greater in any column than a later row or an already kept row
			for(int i=0; i<sortedList.size(); i++){
				row = sortedList.get(i);
				boolean okRemove = false;
				
				// Within one q group, a row is dropped when every column is <= the same column of
				// a later row or of a row already kept. Of exact duplicates, only the last copy
				// survives.
				for(int j=i+1; j<sortedList.size(); j++){
					thisRow = sortedList.get(j);
					if(row[0]<=thisRow[0] && row[1]<=thisRow[1] && 
							row[2]<=thisRow[2] && row[3]<=thisRow[3] && row[4]<=thisRow[4]){
						okRemove = true;
						break;
					}
				}
				if(!okRemove){
					for(int j=0; j<keepList.size(); j++){
						thisRow = keepList.get(j);
						if(row[0]<=thisRow[0] && row[1]<=thisRow[1] && 
								row[2]<=thisRow[2] && row[3]<=thisRow[3] && row[4]<=thisRow[4]){
							okRemove = true;
							break;
						}
					}
				}
				if(!okRemove){
					keepList.add(row);
				}
			}
			// This only replaces the value for an existing key, so the key set being iterated does
			// not change.
			sortedMap.put(q, keepList);
			c += keepList.size();
		}
		
		Object[] qualities =sortedMap.keySet().toArray();
		// Sorting the keys writes the groups in ascending q.
		Arrays.sort(qualities);
		StringBuilder builder = new StringBuilder();
		int count = 0;
		for(int i=0; i<qualities.length; i++){
			q = (Integer) qualities[i];
			sortedList = sortedMap.get(q);
			for(Iterator<double[]> it1 = sortedList.iterator(); it1.hasNext();){
				// Each output line has the form {q, v0, v1, v2, v3, v4}.
				builder.append("{").append(q).append(", ");
				row = it1.next();
				builder.append(row[0]).append(", ");
				builder.append(row[1]).append(", ");
				builder.append(row[2]).append(", ");
				builder.append(row[3]).append(", ");
				builder.append(row[4]).append("}\n");
			}
			count += sortedList.size();
		}
		// c and count both total the kept rows, so the two printed numbers should match.
		System.out.println("size : " + count + " "  +c);
		FileManager.writeTextFile(outputFile, builder.toString(), true);
	}
}
