/*
 * Swaps the plate files of columns 1 to 6 with those six columns over, for rows A to H. Files in a
 * directory are matched by the coordinate after the underscore in their names. Each swap is three
 * copies through a temporary name, run in the insertion order of the LinkedHashMap that
 * switchCoord builds.
 */
package misc;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShiftRunCoord {
	public static void main(String[] args)throws Exception{
		File inputDir = new File(args[0]);
		List<Map<String, String>> list = initShiftList();
		File fromfn = null;
		File tofn = null;
		for(Map<String, String> coords:list){
			for(String from:coords.keySet()){
				fromfn = findFile(inputDir, from);
				tofn = findFile(inputDir, coords.get(from));
				
				if(fromfn == null){
					System.out.println("ERROR: NO "+ from);
					// Nothing to move: the target is removed, as the swap would have replaced it.
					if(tofn != null) tofn.delete();
					continue;
				}
				if(tofn == null){
					System.out.println("warning: NO "+coords.get(from));
					// When the target does not yet exist, its name is built from the source's
					// name; for example, 'plate_A03.ab1' with target 'temp' becomes
					// 'plate_temp.ab1'. This is how the temporary file is first made.
					tofn = new File(inputDir, fromfn.getName().replace(from, coords.get(from)));
				}
				System.out.println("copy "+fromfn.getAbsolutePath()+" -> "+tofn.getAbsolutePath());
				FileManager.copyFile(fromfn, tofn, true);
			}
			// After the three copies, fromfn is the temp file, which is deleted here; it is null when
			// the temp file was never made.
			if(fromfn != null && fromfn.getName().indexOf("temp")>-1){
				System.out.println("delete "+fromfn.getName());
				fromfn.delete();//delete temp files				
			}
		}
		
	}
	
	/**
	 * Takes the part of each name before the first '.', splits it on '_' and requires exactly two
	 * parts. It returns the first file, in listFiles order, whose second part equals coord; for
	 * example, 'plate_A03.ab1' matches 'A03'. It returns null if nothing matches.
	 */
	private static File findFile(File plateDir, String coord) {
		String[] names = null;
		System.out.println(plateDir.getAbsolutePath());
		for(File chromatFn:plateDir.listFiles()){
			names = chromatFn.getName().split("\\.")[0].split("_");
			if(names.length != 2)//invalid file name
				continue;
			if(names[1].equals(coord))
				return chromatFn;
		}
		return null;
	}

	private static Map<String, String> switchCoord(String letter, int number){
		Map<String, String> coords = new LinkedHashMap<String, String>();
		
		// Single-digit columns are zero-padded. For example, ('A', 3) gives 'A03' and 'A09', and
		// the map A03→temp, A09→A03, temp→A09 saves A03 aside, copies A09 over A03, then copies
		// the saved file into A09.
		String from = letter+(String.valueOf(number).length() == 1?"0"+number:number);
		int toNumber = number<7 ? (number+6): (number-6);
		String to = letter+(String.valueOf(toNumber).length() == 1?"0"+ toNumber:toNumber);
		
		coords.put(from, "temp");
		coords.put(to, from);
		coords.put("temp", to);
		
		return coords;
	}
	
	private static List<Map<String, String>> initShiftList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Only columns 1 to 6 are passed, so each partner column is 7 to 12 and every pair is
		// swapped exactly once.
		for(int i=1;i<7;i++){
			list.add(switchCoord("A",i));
			list.add(switchCoord("B",i));
			list.add(switchCoord("C",i));
			list.add(switchCoord("D",i));
			list.add(switchCoord("E",i));
			list.add(switchCoord("F",i));
			list.add(switchCoord("G",i));
			list.add(switchCoord("H",i));
		}
		return list;
	}
	
}
