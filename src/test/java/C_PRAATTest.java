/*
 * Tests reading, editing and writing TextGrid data through C_PRAAT, using the bundled
 * word.TextGrid, which has a words tier and a 14-interval phones tier. Each test reads a grid into
 * a fresh object and checks tiers, labels and times by index or by time. Two tests write into a
 * temporary folder (short format for one tier, long format for all) and read the file back, so the
 * writer and the reader are checked against each other. One test builds a tier from nothing to
 * show how add replaces, splits or pads intervals.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class C_PRAATTest {

	@Rule public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Every call reads into a new, empty C_PRAAT, so no test sees tiers left over from another.
	 */
	private C_PRAAT read(String fileName) throws Exception {
		C_PRAAT praat = new C_PRAAT();
		praat.readFromTextGrid(fileName);
		return praat;
	}

	private C_PRAAT word() throws Exception {
		// getPath turns the resource URL into a file path, which suits a resource on disk but not
		// one packed inside a jar.
		return read(getClass().getResource("/word.TextGrid").getPath());
	}

	@Test public void readsLongTextGridWithTwoTiersAndLooksUpByTime() throws Exception {
		C_PRAAT praat = word();
		assertEquals(Integer.valueOf(2), praat.getSize());
		assertEquals("words", praat.getName(0));
		assertEquals("phones", praat.getName(1));
		assertEquals(Integer.valueOf(14), praat.getSize(1));
		assertEquals("a <1>", praat.getLabel(1, 2));
		assertEquals(Double.valueOf(0.2), praat.getStart(1, 2));
		assertEquals(Double.valueOf(0.3), praat.getEnd(1, 2));
		// The span 0.25–0.26 falls inside phone interval 2 (0.2–0.3), and the words tier gives
		// "parti" for it.
		assertEquals("parti", praat.getLabel(0, 0.25, 0.26));
		assertEquals(Integer.valueOf(2), praat.find(1, 0.25, 0.26));
		// A time of 0.3, the end of interval 2, still resolves to interval 2.
		assertEquals(Integer.valueOf(2), praat.find(1, 0.3));
		// The span 0.75–0.8 lands on word interval 3, as the next assertion reads back by index.
		praat.setLabel(0, 0.75, 0.8, "castor");
		assertEquals("castor", praat.getLabel(0, 3));
	}

	@Test public void readsShortTextGridAsWritten() throws Exception {
		File f = new File(dir.getRoot(), "short.TextGrid");
		// Only tier 1 (phones) is written, so after reading back it is tier 0.
		word().writeToShortTextGrid(1, f.getPath());
		C_PRAAT praat = read(f.getPath());
		assertEquals("phones", praat.getName(0));
		assertEquals(Integer.valueOf(14), praat.getSize(0));
		// Labels come back exactly as written, brackets included.
		assertEquals("i<2>", praat.getLabel(0, 5));
		assertEquals(Double.valueOf(1.3), praat.getStart(0, 13));
		assertEquals(Double.valueOf(1.4), praat.getEnd(0, 13));

		// A hand-written short file with two tiers: words has one interval, and phones has "#"
		// from 0 to 0.5 and "a" from 0.5 to 1. The reader has to step over the blank line and
		// "<exists>".
		Files.write(f.toPath(), String.join("\n", "File type = \"ooTextFile short\"", "\"TextGrid\"", "",
				"0", "1", "<exists>", "2", "\"IntervalTier\"", "\"words\"", "0", "1", "1", "0", "1", "\"a\"",
				"\"IntervalTier\"", "\"phones\"", "0", "1", "2", "0", "0.5", "\"#\"", "0.5", "1", "\"a\"").getBytes());
		praat = read(f.getPath());
		assertEquals("phones", praat.getName(1));
		assertEquals("a", praat.getLabel(1, 1));
		assertEquals(Integer.valueOf(1), praat.getSize(0));
	}

	@Test public void addOverwritesInsertsOrFillsTheGap() throws Exception {
		C_PRAAT praat = new C_PRAAT();
		praat.addTier("t");
		praat.add(0, 0., 1., "a");
		praat.add(0, 1., 3., "b");
		praat.add(0, 3., 4., "c");
		// The bounds 1–3 equal those of interval 1, so add relabels it in place and returns 1.
		assertEquals(Integer.valueOf(1), praat.add(0, 1., 3., "B"));
		// The span 2–3.5 overlaps B (1–3) and c (3–4): B is cut to end at 2, c to start at 3.5,
		// and x goes between them at index 2.
		assertEquals(Integer.valueOf(2), praat.add(0, 2., 3.5, "x"));
		assertEquals("B", praat.getLabel(0, 1));
		assertEquals(Double.valueOf(2.), praat.getEnd(0, 1));
		assertEquals("x", praat.getLabel(0, 2));
		assertEquals(Double.valueOf(3.5), praat.getStart(0, 3));
		// The span 5–6 starts after the last end (4), so a blank " " interval from 4 to 5 is put
		// in first, which makes d index 5.
		praat.add(0, 5., 6., "d");
		assertEquals(" ", praat.getLabel(0, 4));
		assertEquals(Double.valueOf(4.), praat.getStart(0, 4));
		assertEquals("d", praat.getLabel(0, 5));
		praat.addTier("u");
		praat.add(1, 2., 3., "b");
		// Adding 0–1 before b (2–3) returns 0 and moves b to index 1, so no blank fills the 1–2
		// gap here.
		assertEquals(Integer.valueOf(0), praat.add(1, 0., 1., "a"));
		assertEquals("b", praat.getLabel(1, 1));
	}

	@Test public void copyCleanRenameAndWriteLongReadBack() throws Exception {
		C_PRAAT copy = new C_PRAAT();
		word().copy(copy);
		copy.setTierName(0, "mots");
		copy.setLabel(0, 1, "a\t<b/> & c");
		// Once cleaned, written and read back, the tab is a space, the <, / and > around b are
		// gone, and & reads as &amp;.
		copy.cleanLabel(0, 1);
		File f = new File(dir.getRoot(), "long.TextGrid");
		copy.writeToLongTextGrid(f.getPath());
		C_PRAAT praat = read(f.getPath());
		assertEquals(Integer.valueOf(2), praat.getSize());
		assertEquals("mots", praat.getName(0));
		assertEquals("phones", praat.getName(1));
		assertEquals("a b &amp; c", praat.getLabel(0, 1));
		assertEquals("a <1>", praat.getLabel(1, 2));
		assertEquals(Integer.valueOf(14), praat.getSize(1));
		assertEquals(Double.valueOf(1.4), praat.getEnd(1, 13));
		// copy into an object that already has two tiers adds tiers 2 and 3 and leaves tier 0 as
		// it was.
		word().copy(praat);
		assertEquals("a b &amp; c", praat.getLabel(0, 1));
		assertEquals(Integer.valueOf(14), praat.getSize(3));
	}
}
