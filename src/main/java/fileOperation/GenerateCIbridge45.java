/*
 * Joins, for each allele name, the tail of an exon-4 sequence to the whole exon-5 sequence with
 * ten X characters between them, writes the results as FASTA and lists names whose joined
 * sequences are identical. main reads one exon-5 file named after the header and three fixed
 * exon-4 files through getSequences, each into an insertion-ordered name-to-sequence map.
 * combineAndCutSequences fills one shared map, which outputAmb and then writeFastaOutput read in
 * turn. Output order follows the order of names in the exon-5 file.
 */
package fileOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import misc.FileManager;

public class GenerateCIbridge45
{
        public static void main(String[] args) throws Exception
        {
                // Arguments are: exon-5 directory, exon-4 directory, output directory, and the
                // header used as a file-name prefix; fewer than four ends in
                // ArrayIndexOutOfBoundsException.
                File input1 = new File(args[0]);
                File input2 = new File(args[1]);
                
                File output = new File(args[2]);
                String header = args[3];
                
                File exon5 = new File(input1, header + "-exon5.fa");
                File exon4a = new File(input2, "A-exon4.fa");
                File exon4b = new File(input2, "B-exon4.fa");
                File exon4c = new File(input2, "C-exon4.fa");
                
		File bridge45 = new File(output, header + "-bridge45.fa");
                File bridge45amb = new File(output, header + "-bridge45-hap-amb.txt");
                
                // Each map is keyed by the text after ">" and holds that record's single sequence
                // line.
                Map<String, String> seq5 = getSequences(exon5);
                Map<String, String> seq4a = getSequences(exon4a);
                Map<String, String> seq4b = getSequences(exon4b);
                Map<String, String> seq4c = getSequences(exon4c);
                
                Map<String, String> bridgeSeq45 = new LinkedHashMap<>();
                
                combineAndCutSequences(seq5, seq4a, seq4b, seq4c, bridgeSeq45);
                
                outputAmb(bridgeSeq45, bridge45amb);
                writeFastaOutput(bridgeSeq45, bridge45);
        }
        
        private static void writeFastaOutput(Map<String, String> seq, File outfile)
        {
                StringBuilder sb = new StringBuilder();
                
                // Each entry becomes two lines, ">name" then the sequence, in the map's insertion
                // order.
                for (String name: seq.keySet())
                {
                        sb.append(">").append(name).append("\n");
                        sb.append(seq.get(name)).append("\n");
                }
                
                FileManager.writeTextFile(outfile, sb.toString(), true);
        }
        
        private static void combineAndCutSequences(Map<String, String> seq5, Map<String, String> seq4a, Map<String, String> seq4b, Map<String, String> seq4c, Map<String, String> bridgeSeq45)
        {
                // Names are driven by the exon-5 map, so a name found only in an exon-4 file never
                // reaches the output.
                for (String name: seq5.keySet())
                {
                        // The test is "> 0", not ">= 0", so a name that begins with "sudo" is kept
                        // and only names containing it further in are skipped.
                        if (name.indexOf("sudo") > 0) continue;
                        
                        String seq = null;
                        
                        // The A, B, C order is a priority: a name present in several exon-4 maps
                        // takes the first match, and a name in none is skipped below.
                        if (seq4a.containsKey(name))
                                seq = seq4a.get(name);
                        else if (seq4b.containsKey(name))
                                seq = seq4b.get(name);
                        else if (seq4c.containsKey(name))
                                seq = seq4c.get(name);
                        
                        if (seq == null)
                                continue;
                
                        // Names starting with "A" keep the last 48 characters and all others the
                        // last 62; e.g. a 300-character exon-4 sequence yields substring(252) or
                        // substring(238). A sequence shorter than the cut throws
                        // StringIndexOutOfBoundsException.
                        if (name.startsWith("A"))
                        {
                                bridgeSeq45.put(name, seq.substring(seq.length() - 48) + "XXXXXXXXXX" + seq5.get(name));
                        }
                        else
                        {
                                bridgeSeq45.put(name, seq.substring(seq.length() - 62) + "XXXXXXXXXX" + seq5.get(name));
                        }
                }
        }
        
        private static Map<String, String> getSequences(File fastaFile)
	{
		Map<String, String> sequences = new LinkedHashMap<>();
                
                // Splitting on "\n" and trimming each line also removes a trailing "\r". Only the
                // single line after a header is taken, so records must hold their sequence on one
                // line. A repeated name overwrites the value but keeps its first position.
                String[] lines = FileManager.readTextFile(fastaFile).split("\n");
                
                for (int i=0; i< lines.length; i++)
                {
                        if (lines[i].trim().length() == 0) continue;
                        
                        if (lines[i].trim().startsWith(">"))
                        {
                                String name = lines[i].trim().substring(1);
                                String sequence = lines[i+1].trim();
                                
                                sequences.put(name, sequence);
                        }
                }
		
                return sequences;
	}
        
        private static void outputAmb(Map<String, String> seq, File outfile)
        {
                StringBuilder sb = new StringBuilder();
                
                // Inverts the map into sequence to list of names, with groups and their names in
                // first-seen order.
                Map<String, List<String>> seqName = new LinkedHashMap<>();
                
                for (String name: seq.keySet())
                {
                        if (!seqName.containsKey(seq.get(name)))
                                seqName.put(seq.get(name), new ArrayList<>());
                        
                        seqName.get(seq.get(name)).add(name);
                }
                
                for (String sequence: seqName.keySet())
                {
                        // Only sequences shared by two or more names produce a line; if none are
                        // shared, the written text is empty.
                        if (seqName.get(sequence).size() > 1)
                        {
                                sb.append(createOutput(seqName.get(sequence))).append("\n");
                        }
                }
                FileManager.writeTextFile(outfile, sb.toString(), true);
        }
        
        private static String createOutput(List<String> list)
        {
                // The line starts with the first name plus "R", then every name including the
                // first, tab-separated; e.g. [X, Y] gives "XR\tX\tY".
                String out = list.get(0) + "R";
                
                for (String n: list)
                {
                        out += "\t" + n;
                }
                
                return out;
        }
}
