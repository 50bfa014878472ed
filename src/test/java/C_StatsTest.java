/*
 * Counts keys with C_Stats.inc, then checks that print writes one "key count" line per key plus an
 * empty last line. The key holding "#" is left out of the file.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class C_StatsTest {

	@Rule public TemporaryFolder dir = new TemporaryFolder();

	@Test public void printCountsEachKeyAndLeavesOutBreaks() throws Exception {
		C_Stats stats = new C_Stats();
		stats.inc("VCV_aka");
		stats.inc("VCV_aka");
		stats.inc("VCCV_asto");
		stats.inc("V#_a#");
		File out = new File(dir.getRoot(), "stats.txt");
		stats.print(out.getPath());
		// Comparing sets makes the check independent of line order.
		assertEquals(new HashSet<String>(Arrays.asList("VCV_aka 2", "VCCV_asto 1", "")),
				new HashSet<String>(Files.readAllLines(out.toPath())));
	}
}
