/*
 * Joins a cut part of an intron-5 sequence, ten X characters, the tail of the same intron, and the
 * exon-6 sequence into one bridge sequence per name, then writes them as FASTA. main loads a pad
 * map through ExtractFasta.getPadInfo and both sequence files through getSequences.
 * combineAndCutSequences picks an intron for each exon-6 name, trying the name itself, then its
 * pad entry, then a prefix search in getIntronPadding, and passes it to customTrim, whose cut
 * positions depend on the header.
 */
package fileOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import misc.FileManager;

public class GenerateExon56
{
        public static void main(String[] args) throws Exception
        {
                // Arguments: directory holding header-exon6.fa and header-intron5.fa, output
                // directory, header (gene name that selects the cuts), pad file path.
                File input = new File(args[0]);	// Intron5, Exon6
                File output = new File(args[1]);
                String header = args[2];
                File padFile = new File(args[3]);
                
                File exon6 = new File(input, header + "-exon6.fa");
                File intron5 = new File(input, header + "-intron5.fa");
                
                File exon56 = new File(output, header + "-bridge56.fa");
                
                // The pad map is looked up by allele name and its value is used as another name
                // whose intron is borrowed.
                Map<String, String> pad = ExtractFasta.getPadInfo(FileManager.readTextFile(padFile).split("\n"));
                
                Map<String, String> seq6 = getSequences(exon6);
                Map<String, String> intron5seq = getSequences(intron5);
                
                Map<String, String> seq56 = new LinkedHashMap<>();
                
                combineAndCutSequences(seq6, intron5seq, seq56, pad, header);
                
                writeFastaOutput(seq56, exon56);
        }
        
        private static void writeFastaOutput(Map<String, String> seq, File outfile)
        {
                StringBuilder sb = new StringBuilder();
                
                // Emits ">name" and the sequence per entry in insertion order, then prints the
                // output path.
                for (String name: seq.keySet())
                {
                        sb.append(">").append(name).append("\n");
                        sb.append(seq.get(name)).append("\n");
                }
                
                FileManager.writeTextFile(outfile, sb.toString(), true);
                System.out.println(outfile.getAbsolutePath());
        }
        
        private static void combineAndCutSequences(Map<String, String> seq6, Map<String, String> intron5, Map<String, String> seq56, Map<String, String> pad, String header)
        {
                // Every exon-6 name yields one entry; the three branches only decide which intron
                // sequence is used.
                for (String name: seq6.keySet())
                {
                        // A name's own intron takes priority over any pad entry; the pad route
                        // applies only when the name has no intron.
                        if (intron5.containsKey(name))
                        {
                                seq56.put(name, customTrim(intron5.get(name), seq6.get(name), header));
                        }
                        else if(pad.containsKey(name))
                        {
                                seq56.put(name, customTrim(intron5.get(pad.get(name)), seq6.get(name), header));
                        }
                        else
                        {
                                // Without an intron or pad entry, the intron of a similarly named
                                // allele is borrowed.
                                seq56.put(name, customTrim(getIntronPadding(name, intron5), seq6.get(name), header));
                        }
                }
        }
        
        /**
         * DQB1: 앞 127bp 이후부터 자르고, 마지막 148bp를 Exon6 앞에 붙인다.
         * DRB1: 앞 15bp 이후부터 자르고, 마지막 162bp를 Exon6 앞에 붙인다.
         * @param intron5 - input
         * @param exon6 - input
         * @param header - gene name
         * @return merged sequence.
        */
        private static String customTrim(String intron5, String exon6, String header)
        {
                String left = null;
                String right = null;
                
                // For DQB1 the left part is intron5[127, 353), 226 characters, and the right part
                // is the last 148 intron characters plus exon 6, so the intron needs at least 353
                // characters. For DRB1 it is [15, 238), 223 characters, and the last 162, needing
                // at least 238.
                if (header.equals("DQB1"))
                {
                        left = intron5.substring(127, 353);
                        right = intron5.substring(intron5.length() - 148, intron5.length()) + exon6;
                }
                else if (header.equals("DRB1"))
                {
                        left = intron5.substring(15, 238);
                        right = intron5.substring(intron5.length() - 162, intron5.length()) + exon6;
                }

                return left + "XXXXXXXXXX" + right;
        }
                
        private static String getIntronPadding(String name, Map<String, String> intron)
        {
                // For "A*01:02" the base name is "A*01".
                String baseName = name.split(":")[0];
                String newBaseName;
                
                // First tier: the first intron key, in file order, that shares the full base name
                // followed by ":", e.g. "A*01:05".
                for (String key: intron.keySet())
                {
                        if (key.startsWith(baseName + ":"))
                        {
                                System.out.println(name + " " + key);
                                return intron.get(key);
                        }
                }
                
                // Second tier drops the last base-name character ("A*0") and accepts keys whose
                // base has the original length, e.g. "A*03:01" but not "A*010:01".
                newBaseName = baseName.substring(0, baseName.length()-1);
                
                for (String key: intron.keySet())
                {
                        if (key.startsWith(newBaseName) && key.split(":")[0].length() == baseName.length())
                        {
                                System.out.println(name + " " + key);
                                return intron.get(key);
                        }
                }
                
                // fall back to the first available intron
                for (String key: intron.keySet())
                {
                        System.out.println(name + " " + key);
                        return intron.get(key);
                }
                
                // Reached only when the intron map is empty.
                System.out.println("????????? " + name);
                return null;
        }
        
        private static Map<String, String> getSequences(File fastaFile)
	{
		Map<String, String> sequences = new LinkedHashMap<>();
                
                // The line after each header is taken as the full trimmed sequence, so every
                // record must be a single sequence line; a repeated name keeps its first position
                // with the later value.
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
