/*
 * Builds bridge sequences for a single gene: the tail of its exon-4 sequence, ten X characters,
 * then its exon-5 sequence. main reads the shared ABC-exon5.fa and the header's own exon-4 file
 * into insertion-ordered maps via getSequences. combineAndCutSequences fills one map that
 * outputAmb turns into a list of names sharing a sequence and writeFastaOutput writes as FASTA.
 * Output order follows the exon-5 file.
 */
package fileOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import misc.FileManager;

public class GenerateCIbridge45separate
{
        public static void main(String[] args) throws Exception
        {
                // Arguments: directory of ABC-exon5.fa, directory of header-exon4.fa, output
                // directory, header prefix; fewer than four fail with
                // ArrayIndexOutOfBoundsException.
                File input1 = new File(args[0]);
                File input2 = new File(args[1]);
                
                File output = new File(args[2]);
                String header = args[3];
                
                File exon5 = new File(input1, "ABC-exon5.fa");
                File exon4a = new File(input2, header + "-exon4.fa");
		File bridge45 = new File(output, header + "-bridge45.fa");
                File bridge45amb = new File(output, header + "-bridge45-hap-amb.txt");
                
                Map<String, String> seq5 = getSequences(exon5);
                Map<String, String> seq4a = getSequences(exon4a);
                
                Map<String, String> bridgeSeq45 = new LinkedHashMap<>();
                
                combineAndCutSequences(seq5, seq4a, bridgeSeq45);
                
                outputAmb(bridgeSeq45, bridge45amb);
                writeFastaOutput(bridgeSeq45, bridge45);
        }
        
        private static void writeFastaOutput(Map<String, String> seq, File outfile)
        {
                StringBuilder sb = new StringBuilder();
                
                // Writes ">name" and the sequence on two lines per entry, in insertion order.
                for (String name: seq.keySet())
                {
                        sb.append(">").append(name).append("\n");
                        sb.append(seq.get(name)).append("\n");
                }
                
                FileManager.writeTextFile(outfile, sb.toString(), true);
        }
        
        private static void combineAndCutSequences(Map<String, String> seq5, Map<String, String> seq4a, Map<String, String> bridgeSeq45)
        {
                // Iteration runs over exon-5 names, so every output name must appear in both
                // inputs.
                for (String name: seq5.keySet())
                {
                        // indexOf returns 0 for a leading "sudo", which passes this test; only
                        // later occurrences skip the name.
                        if (name.indexOf("sudo") > 0) continue;
                        
                        String seq = null;
                        
                        if (seq4a.containsKey(name))
                            seq = seq4a.get(name);
                        
                        // Names with no exon-4 record are dropped without any message.
                        if (seq == null)
                            continue;
                
                        // Names starting with "B" or "C" keep the last 62 exon-4 characters, any
                        // other name the last 48; e.g. a 280-character sequence gives
                        // substring(218) or substring(232). A shorter sequence throws
                        // StringIndexOutOfBoundsException.
                        if (name.startsWith("B") || name.startsWith("C"))
                        {
                                bridgeSeq45.put(name, seq.substring(seq.length() - 62) + "XXXXXXXXXX" + seq5.get(name));
                        }
                        else
                        {
                                bridgeSeq45.put(name, seq.substring(seq.length() - 48) + "XXXXXXXXXX" + seq5.get(name));
                        }
                }
        }
        
        private static Map<String, String> getSequences(File fastaFile)
	{
		Map<String, String> sequences = new LinkedHashMap<>();
                
                // Each header line takes the next line, trimmed, as its whole sequence, so
                // sequences must not wrap. A header on the last line would index past the array.
                // Duplicate names keep the later sequence at the earlier position.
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
                
                // Groups names under their sequence text so identical joined sequences share one
                // list.
                Map<String, List<String>> seqName = new LinkedHashMap<>();
                
                for (String name: seq.keySet())
                {
                        if (!seqName.containsKey(seq.get(name)))
                                seqName.put(seq.get(name), new ArrayList<>());
                        
                        seqName.get(seq.get(name)).add(name);
                }
                
                for (String sequence: seqName.keySet())
                {
                        // Sequences held by a single name are omitted; only shared ones are
                        // written, one line each.
                        if (seqName.get(sequence).size() > 1)
                        {
                                sb.append(createOutput(seqName.get(sequence))).append("\n");
                        }
                }
                FileManager.writeTextFile(outfile, sb.toString(), true);
        }
        
        private static String createOutput(List<String> list)
        {
                // Forms the line as first name plus "R", then a tab before each name, the first
                // included; e.g. [P, Q, R] gives "PR\tP\tQ\tR".
                String out = list.get(0) + "R";
                
                for (String n: list)
                {
                        out += "\t" + n;
                }
                
                return out;
        }
}
