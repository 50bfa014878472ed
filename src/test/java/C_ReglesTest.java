/*
 * Tests C_Regles loaded from the bundled rules.txt. getFrontiere and getDecalage each take a
 * phoneme string with spaces between phonemes and return an integer. Load rejects a file whose
 * lines have the wrong number of words by throwing EXC_malformedFile.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class C_ReglesTest {

	@Rule public TemporaryFolder dir = new TemporaryFolder();

	private C_Regles load() throws Exception {
		C_Regles regles = new C_Regles();
		regles.Load(getClass().getResource("/rules.txt").getPath());
		return regles;
	}

	@Test public void frontiereTakesAnExceptionBeforeAGeneralRule() throws Exception {
		C_Regles regles = load();
		// By the test name, the 0 for "a k r i" comes from an exception found before the general
		// rule that gives 1 for "a r t i". The four-consonant "a p t k s i" gives -1.
		assertEquals(Integer.valueOf(0), regles.getFrontiere("a k r i"));
		assertEquals(Integer.valueOf(1), regles.getFrontiere("a r t i"));
		assertEquals(Integer.valueOf(-1), regles.getFrontiere("a p t k s i"));
	}

	@Test public void decalageMatchesExactlyOrThroughAny() throws Exception {
		C_Regles regles = load();
		// The three strings give 1, -1 and 0. The test name says a pattern matches either exactly
		// or through a general entry.
		assertEquals(Integer.valueOf(1), regles.getDecalage("o k r a"));
		assertEquals(Integer.valueOf(-1), regles.getDecalage("k a s t"));
		assertEquals(Integer.valueOf(0), regles.getDecalage("k a s p"));
	}

	@Test(expected = EXC_malformedFile.class)
	public void lineWithTheWrongNumberOfWordsIsMalformed() throws Exception {
		File rules = dir.newFile("bad.txt");
		// The file holds only these two lines, so the expected exception has to come from the word
		// count of one of them.
		Files.write(rules.toPath(), "PHONCLASS a V\nGENRULE VCV 0 1\n".getBytes());
		new C_Regles().Load(rules.getPath());
	}
}
