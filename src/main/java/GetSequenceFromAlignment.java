/*
 * Reads an alignment file in which each non-blank line not starting with '*' holds a name and a
 * chunk of sequence, joins the chunks per name with '-' gap characters removed and letters
 * upper-cased, and then writes each joined sequence as its own FASTA file, named after the
 * sequence name, inside the output directory.
 */
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import misc.FileManager;

public class GetSequenceFromAlignment {

	public static void main(String[] args) throws Exception {
		File fastaAlignmentFile = new File(args[0]);
		File output = new File(args[1]);
		String data = null;
		
		Map<String, String> sequenceMap = parseAlignmentFile(fastaAlignmentFile);
		
		for(String name : sequenceMap.keySet()){
			File out = new File(output, name);
			data = ">" + name + "\n";
			String seq = sequenceMap.get(name);
			int x = seq.length() / 50;
			for(int i = 0; i < x; i++){
				data += seq.substring(i * 50, (i + 1) * 50);
				data += "\n";
			}
			data += seq.substring(x * 50);
			FileManager.writeTextFile(out, data, true);
		}
		
	}
	
	public static Map<String, String> parseAlignmentFile(File fastaAlignmentFile){
		Map<String, String> sequenceMap = new HashMap<String, String>();
		
		String[] lines = FileManager.readTextFile(fastaAlignmentFile).split("\n");
		String[] data = null;
		String hapType = null;
		String sequence = null;
		
		for(String line : lines){
			if(line.trim().indexOf('*') == 0 || line.trim().length() == 0)
				continue;
			// The name and the chunk are the first two whitespace-separated tokens, so a line
			// needs at least two tokens.
			data = line.trim().split("\\s+");
			hapType = data[0].trim();
			System.out.println(hapType + " " + line);
			
			if(sequenceMap.containsKey(hapType)){
				sequence = sequenceMap.get(hapType);
			}else{
				sequence = "";
			}
			sequence += data[1].trim().toUpperCase().replaceAll("-", "");
			
			sequenceMap.put(hapType, sequence);
		}
		
		for(String h : sequenceMap.keySet())
			System.out.println(h + " -" + sequenceMap.get(h));
		
		return sequenceMap;
	}

}
