/*
 * Runs Jetifier with its default config over each aar named on the command line and replaces each
 * file with its rewritten copy. Each input gets an output path beside it ending in .jetified, and
 * the copies are moved back over the originals only after the whole set has been transformed, so a
 * failure while transforming leaves every input as it was.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashSet;
import java.util.Set;

/** Build step: rewrites aars built against the old support library to AndroidX (Jetifier), in place. Args: the aars. */
public class Jetify {
    public static void main(String[] args) throws IOException {
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        Set<FileMapping> mappings = new LinkedHashSet<>();
        for (String aar : args) {
            mappings.add(new FileMapping(new File(aar), new File(aar + ".jetified")));
        }
        processor.transform2(mappings, true, false);
        for (String aar : args) {
            // Files.move throws if a .jetified copy is missing, which stops the loop and leaves
            // the later aars unreplaced.
            Files.move(new File(aar + ".jetified").toPath(), new File(aar).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
