// Run with `java -cp <jetifier-processor + deps> Jetify.java in1 out1 [in2 out2 ...]`
// (single-file source launch). Rewrites android.support.* references in AARs
// to androidx.*, as Gradle's Jetifier does.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        // Builds a processor from the default mapping config bundled with Jetifier; the positional
        // flags and the trailing null are passed unchanged.
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null);
        // Insertion-ordered, so the mappings keep their command-line order.
        Set<FileMapping> mappings = new LinkedHashSet<>();
        // Arguments are read as input/output pairs, and an odd trailing argument is ignored: five
        // arguments yield two mappings, (0,1) and (2,3).
        for (int i = 0; i + 1 < args.length; i += 2) {
            mappings.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        processor.transform2(mappings, true, false);
        // The count is the number of mappings built from the arguments.
        System.out.println("jetified " + mappings.size() + " archive(s)");
    }
}
