/*
 * Picks listed reads out of a FASTQ file, writes each one as a PHD file, and then runs an assembly
 * command in the assembly folder. process prepares the phd_dir, assembly and chromat_dir folders
 * and reads the name list. It then reads the FASTQ file line by line and passes each listed record
 * to writePhdFile, unless its PHD file is already in the existing folder. writePhdFile makes a
 * temporary FASTA file, runs a Perl converter in phd_dir, and rewrites the result with the read's
 * Phred+33 qualities. generateName gives the read name used for output files and existence checks,
 * and the sibling converters call it as well.
 */
package fileOperation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import misc.FileManager;
import misc.SystemCommand;

public class ConvertFastaQdataSelectEd {
    
    /**
     * This is subtracted from each quality character's code: 'I' (73) gives 40.
     */
    static int BASE = 33;
    /**
     * Listed tokens must start with this text. It includes the '@', so listed names compare
     * directly with FASTQ header tokens.
     */
    static String PREFIX="@M00474:86:000000000";
    /**
     * This cap applies when withLimit is true. The loop stops once count exceeds it, after 61
     * writes.
     */
    static int LIMIT = 60;
    
    /**
     * Five arguments: FASTQ file, output root, name-list file, folder of existing PHD files, and
     * "true" or "false" for withLimit.
     */
    public static void main(String[] args) throws Exception {
        File fastaqFile = new File(args[0]);
        File outputRoot = new File(args[1]);
        File  names = new File(args[2]);
        File existPhdDir = new File(args[3]);
        boolean withLimit = new Boolean(args[4]);
        String nameList = FileManager.readTextFile(names);
        process(fastaqFile, outputRoot, nameList, existPhdDir, withLimit);
    }
    
    public static void process(File fastaqFile, File outputRoot, String nameList, File existPhdDir, boolean withLimit) throws FileNotFoundException, IOException, Exception{
        File phdDir = makeDirs(outputRoot);
        List<String> fNames = getAllNames(nameList);
        BufferedReader reader = new BufferedReader(new FileReader(fastaqFile));
        try{
            String line;
            String name = null;
            String sequence = null;
            String qualityChars = null;
            boolean isSeq = false;
            int count = 0;
            
            
            while ((line = reader.readLine()) != null) {
                // The header's first whitespace token, '@' included, must equal a listed token
                // exactly. Text after the first space, such as "1:N:0", plays no part in matching.
                if (line.startsWith("@")
                        && fNames.contains(line.trim().split("\\s+")[0])) {
                    name = generateName(line.trim().substring(1));
                    qualityChars = null;
                    isSeq = true;
                    System.out.println("find name " + name);
                } else if (line.startsWith("+") && line.trim().length() == 1) {
                    isSeq = false;
                } else if (isSeq) {
                    sequence = line.trim();
                } else {
                    qualityChars = line.trim();
                }
                // Fires as soon as both a sequence and a quality line are held; all four fields
                // are reset afterwards, and a listed header drops a quality line held before it.
                if (sequence != null && qualityChars != null) {
                    // A record whose PHD file is already in existPhdDir is skipped and does not
                    // raise count.
                    if (!isFileExist(existPhdDir, name)) {
                        count++;
                        System.out.println("write name " + name);
                        writePhdFile(phdDir, name, sequence, qualityChars);
                        if (count > LIMIT && withLimit) {
                            System.out.println("reach max number selected ");
                            break;
                        }
                        // Without withLimit the cap is 3000, so up to 3001 records are written.
                        if (count > 3000 && !withLimit) {
                            System.out.println("reach max number selected ");
                            break;
                        }
                    }
                    sequence = null;
                    qualityChars = null;
                    name = null;
                    isSeq = false;
                }
                
            }
            // This still runs after a cap is reached, since break only leaves the while loop.
            BatchVectorScreen.runCmd("/genome/bin/phredPhrap ",new File(outputRoot, "assembly"));
        }finally {
            reader.close();
        }
        
        
    }
    
    /**
     * Joins the last three colon-separated fields of the first token with the first character of
     * the second token; the tokens are split on white space or '/'. Example: "A:B:C:D:E:F:G 1:N:0"
     * and "A:B:C:D:E:F:G/1" both give "E-F-G-1". A header with one token or fewer than three
     * fields throws ArrayIndexOutOfBoundsException.
     */
    public static String generateName(String line){
        String[] items = line.split("[\\s/]+");
        String index = items[1].substring(0,1);
        String[] items1 = items[0].split(":");
        String name = items1[items1.length-3] +"-" + items1[items1.length - 2] + "-" + items1[items1.length-1] + "-" + index;
        return name;
    }
    
    /**
     * The range spans the whole quality string, so writePhdFile stops early only for an empty
     * quality line.
     */
    private static MatchUnit setTrimStartAndEnd(String qualityChars, double trimCutoff) {
        MatchUnit unit = new MatchUnit(0, 0);
        unit.setMatchStart(0);
        unit.setMatchEnd(qualityChars.length());
        
        return unit;
    }
    
    /**
     * Returns 0 for an empty quality line and 1 after writing name.phd.1 into phdDir. The quality
     * string must be at least as long as the converter's DNA block, or charAt throws.
     */
    public static int writePhdFile(File phdDir, String name, String sequence, String qualityChars) throws Exception {
        MatchUnit unit = setTrimStartAndEnd(qualityChars, 0.025);
        if (unit.getMatchStart() == unit.getMatchEnd()) {
            return 0;
        }
        
        
        File tmpFile = File.createTempFile("chromat", "fa");
        StringBuilder builder = new StringBuilder();
        builder.append(">").append(name).append("\n");
        builder.append(sequence.substring(unit.getMatchStart(), unit.getMatchEnd()));
        FileManager.writeTextFile(tmpFile, builder.toString(), true);
        SystemCommand command = new SystemCommand("/usr/bin/perl /genome/bin/fasta2Phd.perl "
                + tmpFile.getAbsolutePath(), phdDir,false);
        command.makeItSo();
        File phdFile = new File(phdDir, tmpFile.getName()+".phd.1");
        int beginDNA = 0;
        int endDNA = 0;
        
        StringBuilder out = new StringBuilder();
        String[] data = FileManager.readTextFile(phdFile).split("\n");
        // A later match overwrites an earlier one, so the last BEGIN_DNA and END_DNA lines are
        // used. If neither is found, no DNA lines are rewritten.
        for (int i = 0; i < data.length; i++) {
            if (data[i].indexOf("BEGIN_DNA") >= 0) {
                beginDNA = i;
            }
            if (data[i].indexOf("END_DNA") >= 0) {
                endDNA = i;
            }
        }
        
        // This header replaces data[0]. The lines after it, up to the BEGIN_DNA line, are copied
        // trimmed.
        out.append("BEGIN_SEQUENCE " + name);
        for (int i = 1; i <= beginDNA; i++) {
            out.append(data[i].trim()).append("\n");
        }
        // A DNA line needs three tokens: a base ("." becomes "n"), a value that is replaced by the
        // FASTQ quality minus BASE, and a third token kept as is. For example, "c 15 12" with
        // quality '5' (53) becomes "c 20 12".
        for (int i = beginDNA+1; i < endDNA; i++){
            String[] info = data[i].trim().split("\\s+");
            if(!info[0].equals(".")){
            out.append(info[0]).append(" ");
            }else{
                out.append("n").append(" ");
            }
            int quality = qualityChars.substring(unit.getMatchStart(), unit.getMatchEnd()).charAt(i-beginDNA-1);
            out.append(quality - BASE).append(" ");         
            out.append(info[2]).append("\n");
        }
        for (int i = endDNA; i < data.length; i++) {
            out.append(data[i].trim()).append("\n");
        }
        
        FileManager.writeTextFile(phdFile, out.toString(), true);
        // The new name has the same name + ".phd.1" form that isFileExist looks for.
        phdFile.renameTo(new File(phdDir, name + ".phd.1"));
        FileManager.delete(tmpFile);
        return 1;
    }
    
    private static boolean isFileExist(File existPhdDir, String name) {
        File phdFile = new File(existPhdDir, name + ".phd.1");
        if (phdFile.exists()) {
            System.out.println("exist " + name);
            return true;
        }
        return false;
    }
    
    /**
     * Each line gives at most one name: its first whitespace token starting with PREFIX, kept
     * whole. Duplicates stay in the list.
     */
    private static List<String> getAllNames(String fnames) {
        List<String> names = new ArrayList<String>();
        String[] lines = fnames.split("\n");
        for (String line : lines) {
            String[] data = line.split("\\s+");
            for (String item : data) {
                if (item.startsWith(PREFIX)) {
                    names.add(item.trim());
                    break;
                }
            }
        }
        System.out.println("total "+ names.size());
        return names;
    }
    
    private static File makeDirs(File outputRoot) {
        File phdDir = new File(outputRoot, "phd_dir");
        File assemblyDir = new File(outputRoot, "assembly");
        File chromatDir = new File(outputRoot, "chromat_dir");
        phdDir.delete();
        if (!phdDir.isDirectory()) {
            phdDir.mkdirs();
        }else {
            String cmd = "rm " + phdDir.getAbsolutePath() + "/*";
            String[] commandArray = {
                    "bash", "-c", cmd
                };
              SystemCommand command = new SystemCommand(commandArray,null, true);
              command.makeItSo();
        }
        if (!assemblyDir.isDirectory()) {
            assemblyDir.mkdirs();
        }else {
            String cmd = "rm " + assemblyDir.getAbsolutePath() + "/*";
            String[] commandArray = {
                    "bash", "-c", cmd
                };
              SystemCommand command = new SystemCommand(commandArray,null, true);
              command.makeItSo();
        }
        if (!chromatDir.isDirectory()) {
            chromatDir.mkdirs();
        }
        return phdDir;
    }

}
