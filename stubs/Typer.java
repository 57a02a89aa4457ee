// Plain stand-in for the typing jars (HlaTyper.jar, HlaTyperShort.jar) and ReplaceR2.jar, which
// are not to be had: stubs/install builds all three from this file.
// As a typer (options such as -f IN -x RULESET -o OUT) it appends the line "IN<TAB>RULESET" to OUT;
// as ReplaceR2 (two plain arguments IN OUT) it copies IN to OUT.
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class Typer {
	public static void main(String[] args) throws Exception {
		if (!args[0].startsWith("-")) {
			Path in = Paths.get(args[0]);
			Path out = Paths.get(args[1]);
			if (!in.equals(out)) {
				Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
			}
			return;
		}
		Map<String, String> options = new HashMap<>();
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].startsWith("-") && !args[i + 1].startsWith("-")) {
				options.put(args[i], args[i + 1]);
			}
		}
		Files.writeString(Paths.get(options.get("-o")), options.get("-f") + "\t" + options.get("-x") + "\n",
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
