/*
 * Builds, for each exon-8 allele, a sequence from the exon 6-7 bridge with the intron-6 sequence
 * spliced into its separator, then ten X characters, the last 70 intron-7 characters and the
 * exon-8 sequence. main loads the four inputs and a pad map, then combineAndCutSequences resolves
 * each name in each map through getSequenceByName, which tries the exact name, then the pad entry,
 * then a prefix search in getSeqPadding. Names lacking any of the three parts are reported and
 * skipped, and the rest are written as FASTA.
 */
package fileOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import misc.FileManager;

public class GenerateExon678
{
        public static void main(String[] args) throws Exception
        {
                // Arguments: exon 6-7 bridge file, intron-6 file, intron-7 file, exon-8 file,
                // output directory, header prefix, pad file; all four sequence inputs are file
                // paths, not directories.
                File inputExon67 = new File(args[0]);
                File inputIntron6 = new File(args[1]);
                File inputIntron7 = new File(args[2]);
                File inputExon8 = new File(args[3]);

                File output = new File(args[4]);
                String header = args[5];
                
                File padFile = new File(args[6]);   // pad file
                Map<String, String> pad = ExtractFasta.getPadInfo(FileManager.readTextFile(padFile).split("\n"));
                
                Map<String, String> seq67 = getSequences(inputExon67);
                
                Map<String, String> intron6 = getSequences(inputIntron6);
                Map<String, String> intron7 = getSequences(inputIntron7);
                
                Map<String, String> seq8 = getSequences(inputExon8);

                Map<String, String> seq678 = new LinkedHashMap<>();

                combineAndCutSequences(seq67, intron6, intron7, seq8, seq678, pad);

                writeFastaOutput(seq678, new File(output, header + "-bridge678.fa"));
        }

        private static void writeFastaOutput(Map<String, String> seq, File outfile)
        {
                StringBuilder sb = new StringBuilder();
                
                // Writes ">name" and its sequence for each entry in insertion order, then prints
                // the file's absolute path.
                for (String name: seq.keySet())
                {
                        sb.append(">").append(name).append("\n");
                        sb.append(seq.get(name)).append("\n");
                }
                
                FileManager.writeTextFile(outfile, sb.toString(), true);
                System.out.println(outfile.getAbsolutePath());
        }

        private static void combineAndCutSequences(Map<String, String> seq67, Map<String, String> intron6, Map<String, String> intron7, Map<String, String> seq8, Map<String, String> seq678, Map<String, String> pad)
        {
                // Exon-8 names drive the loop, and their exon-8 sequence is used as-is, never
                // borrowed.
                for (String name: seq8.keySet())
                {
                        String intron6seq = getSequenceByName(name, intron6, pad);
                        String intron7seq = getSequenceByName(name, intron7, pad);
                        String exon67seq = getSequenceByName(name, seq67, pad);

                        if (intron6seq == null || intron7seq == null || exon67seq == null)
                        {
                                System.out.println("No seq " + name);
                                continue;
                        }
                        
                        // The 6-7 sequence must contain the ten-X run; with none, items has one
                        // element and items[1] fails.
                        String[] items = exon67seq.split("XXXXXXXXXX");
                        
                        // Drops the last 2 characters before the separator and the first 2 plus
                        // the last 21 after it, putting intron 6 in between; e.g. parts of 200 and
                        // 100 characters keep 198 and 77.
                        String exon67seqFull = items[0].substring(0, items[0].length() - 2) + intron6seq + items[1].substring(2, items[1].length() - 21);
                        
                        // Intron 7 must have at least 70 characters or substring throws.
                        String sequence678 = exon67seqFull + "XXXXXXXXXX" + intron7seq.substring(intron7seq.length() - 70, intron7seq.length()) + seq8.get(name);

                        seq678.put(name, sequence678);
                }
        }
        
        private static String getSequenceByName(String name, Map<String, String> sequences, Map<String, String> padAlleles)
        {
                if (sequences.containsKey(name))
                        return sequences.get(name);
                
                // an allele named in the pad file borrows the sequence of its pad allele
                if (padAlleles.containsKey(name) && sequences.containsKey(padAlleles.get(name)))
                        return sequences.get(padAlleles.get(name));
                
                // Last resort: a sequence from a name sharing the part before ":".
                return getSeqPadding(name, sequences);
        }

        private static String getSeqPadding(String name, Map<String, String> intron)
        {
                // For "B*07:02" only keys starting with "B*07:" match; the first in file order
                // wins.
                String baseName = name.split(":")[0];
                
                for (String key: intron.keySet())
                {
                        if (key.startsWith(baseName + ":"))
                        {
                                System.out.println(name + " " + key);
                                return intron.get(key);
                        }
                }
                
                // null here makes combineAndCutSequences skip the name.
                return null;
        }
        
        private static Map<String, String> getSequences(File fastaFile)
	{
		Map<String, String> sequences = new LinkedHashMap<>();
                
                // Each header's next line, trimmed, is its entire sequence; a later duplicate name
                // replaces the value while keeping the first position.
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
                
                Map<String, List<String>> seqName = new LinkedHashMap<>();
                
                for (String name: seq.keySet())
                {
                        if (!seqName.containsKey(seq.get(name)))
                                seqName.put(seq.get(name), new ArrayList<>());
                        
                        seqName.get(seq.get(name)).add(name);
                }
                
                for (String sequence: seqName.keySet())
                {
                        if (seqName.get(sequence).size() > 1)
                        {
                                sb.append(createOutput(seqName.get(sequence))).append("\n");
                        }
                }
                FileManager.writeTextFile(outfile, sb.toString(), true);
        }
        
        private static String createOutput(List<String> list)
        {
                String out = list.get(0) + "R";
                
                for (String n: list)
                {
                        out += "\t" + n;
                }
                
                return out;
        }
}
