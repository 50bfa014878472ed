/*
 * Loads the phones tier (index 1) of word.TextGrid through C_Phonemes and checks that each label
 * is cut to a bare phoneme, so "a <1>" gives "a" and "i<2>" gives "i".
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class C_PhonemesTest {

	@Test public void loadCutsLabelsAtSpaceOrBracketAndDropsEquals() throws Exception {
		C_Phonemes phonemes = new C_Phonemes();
		phonemes.Load(getClass().getResource("/word.TextGrid").getPath(), 1);
		List<String> labels = new ArrayList<String>();
		for (Integer i = 0; i < phonemes.getSize(); i++) labels.add(phonemes.getLabel(i));
		assertEquals(Arrays.asList("#", "p", "a", "r", "t", "i", "#", "k", "a", "s", "t", "o", "r", "#"), labels);
	}
}
