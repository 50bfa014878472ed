/*
 * Drives the real Swing windows of MainSyllabeur and C_Interface from the test thread. main runs
 * on a thread of its own. The test polls for shown windows, sets fields and clicks buttons on the
 * event thread, then checks output files, labels and dialogs. A security manager turns System.exit
 * into a flag, which is cleared before each test; every window is disposed after each test.
 * Components are found in tree order: fields 0–2 hold the rules file, the phonemes file and the
 * tier; buttons 0 and 1 browse, 2 runs and 3 cancels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The windows of the program, driven as a user would (under Xvfb without a display).
 * System.exit is caught so that Cancel, Exit and the error dialogs can be checked.
 */
public class MainSyllabeurTest {

	@Rule public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * volatile because checkExit sets it on the main or event thread while waitExit polls it from
	 * the test thread.
	 */
	private static volatile boolean exitAsked;

	@BeforeClass public static void catchExit() {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int status) {
				// Frame 1 is the caller of checkExit. JFrame.setDefaultCloseOperation checks exit
				// permission when given EXIT_ON_CLOSE, and that call has to pass or the frames
				// could not be built.
				if (new Throwable().getStackTrace()[1].getMethodName().equals("setDefaultCloseOperation")) return;
				exitAsked = true;
				// Throwing stops the JVM from exiting and unwinds the calling thread instead.
				throw new SecurityException("exit");
			}
		});
	}

	@AfterClass public static void releaseExit() { System.setSecurityManager(null); }

	@Before public void reset() { exitAsked = false; }

	@After public void closeWindows() throws Exception {
		// Windows are disposed on the event thread so that showing() in the next test cannot find
		// a window left from this one.
		SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

	@Test public void runWritesSyllablesAndStatistics() throws Exception {
		// Copies sit in the temporary folder, so the outputs named after the grid are written
		// there too.
		File rules = copy("rules.txt"), grid = copy("word.TextGrid");
		Thread main = startMain();
		JFrame select = showing(JFrame.class);
		assertEquals("Syllabeur v2.1", select.getTitle());
		fill(select, rules.getPath(), grid.getPath(), "1");
		click(all(select, JButton.class).get(2));
		// Waits up to 20 seconds for main to finish the whole run.
		main.join(20000);
		assertFalse(main.isAlive());

		// Each output name is the grid path without ".TextGrid" plus a suffix.
		String root = grid.getPath().replace(".TextGrid", "");
		List<String> syll = Files.readAllLines(Paths.get(root + "_syll-v2.1.textgrid"));
		assertEquals("File type = \"ooTextFile short\"", syll.get(0));
		List<String> labels = new ArrayList<String>();
		// Only quoted lines are kept: the header, the tier class and name, then one label per
		// syllable, with p a r t i k a s t o r giving par, ti, ka, stor.
		for (String l : syll) if (l.startsWith("\"")) labels.add(l);
		assertEquals(Arrays.asList("\"TextGrid\"", "\"IntervalTier\"", "\"Syllabeur-v2.1\"",
				"\"#\"", "\"par\"", "\"ti\"", "\"#\"", "\"ka\"", "\"stor\"", "\"#\""), labels);
		assertEquals(new HashSet<String>(Arrays.asList("VLCV_arti 1", "VCCV_asto 1", "")),
				new HashSet<String>(Files.readAllLines(Paths.get(root + "_StatsRegles.txt"))));
		List<String> ngrams = Files.readAllLines(Paths.get(root + "_StatsNgrams.txt"));
		// Each n-gram size from 1 to 4 has a header followed by "string count" lines; "a 2" counts
		// the two a's, and "#" never appears in any of them.
		assertTrue(ngrams.containsAll(Arrays.asList("\\1-grams:", "a 2", "\\2-grams:", "pa 1",
				"\\3-grams:", "par 1", "\\4-grams:", "kast 1")));
		for (String l : ngrams) assertFalse(l.contains("#"));

		// Of the six step labels, the last ("Done") ends blue and the one before it grey; button 0
		// then exits.
		JFrame info = showing(JFrame.class);
		List<JLabel> steps = all(info, JLabel.class);
		assertEquals("Loading the rules", steps.get(0).getText());
		assertEquals("Done", steps.get(5).getText());
		assertEquals(Color.blue, steps.get(5).getForeground());
		assertEquals(Color.gray, steps.get(4).getForeground());
		click(all(info, JButton.class).get(0));
		waitExit();
	}

	@Test public void malformedRulesFileShowsTheRulesError() throws Exception {
		File rules = dir.newFile("bad.txt");
		Files.write(rules.toPath(), "PHONCLASS a V extra\n".getBytes());
		Thread main = startMain();
		JFrame select = showing(JFrame.class);
		fill(select, rules.getPath(), copy("word.TextGrid").getPath(), "1");
		click(all(select, JButton.class).get(2));
		// The message gives the class of the exception and the offending line, then main asks to
		// exit.
		assertTrue(closeDialog().startsWith("The rules file is malformed:\nEXC_malformedFile: PHONCLASS a V extra"));
		main.join(5000);
		assertTrue(exitAsked);
	}

	@Test public void browseFillsEachFileField() throws Exception {
		File rules = copy("rules.txt"), grid = copy("word.TextGrid");
		selectWindow();
		JFrame select = showing(JFrame.class);
		List<JButton> browse = all(select, JButton.class);
		List<JTextField> fields = all(select, JTextField.class);
		click(browse.get(0));
		choose(rules, "Rules file");
		// Polling is needed because the field is filled on the event thread after the chooser
		// approves.
		waitUntil(() -> fields.get(0).getText().equals(rules.getPath()));
		click(browse.get(1));
		choose(grid, "Phonemes file (TextGrid)");
		waitUntil(() -> fields.get(1).getText().equals(grid.getPath()));
	}

	@Test public void runChecksItsInputsAndCancelExits() throws Exception {
		assertEquals("Please choose a rules file and a phonemes file.", refused(" ", "word.TextGrid"));
		assertEquals("The phonemes file must be a .TextGrid or .xml file.", refused("rules.txt", "word.wav"));
		// Clears the flag again so the cancel check sees only its own exit.
		exitAsked = false;
		selectWindow();
		click(all(showing(JFrame.class), JButton.class).get(3));
		waitExit();
	}

	private String refused(String rules, String phonemes) throws Exception {
		exitAsked = false;
		C_Interface ui = selectWindow();
		JFrame select = showing(JFrame.class);
		fill(select, rules, phonemes, "0");
		click(all(select, JButton.class).get(2));
		String msg = closeDialog();
		waitExit();
		// A refused run leaves the interface not ready.
		assertFalse(ui.getReady());
		// Closing here lets the next call find its own select frame.
		closeWindows();
		return msg;
	}

	@Test public void rootFileNameDropsTheLastUnderscorePartOrTheExtension() throws Exception {
		// "/data/word_phon.TextGrid" loses everything from the last underscore. With no underscore
		// in the name, only the extension goes, and the underscore in "my_data" is not used.
		assertEquals("/data/word", rootOf("/data/word_phon.TextGrid"));
		closeWindows();
		assertEquals("word", rootOf("word.TextGrid"));
		closeWindows();
		assertEquals("C:\\my_data\\word", rootOf("C:\\my_data\\word.TextGrid"));
	}

	private String rootOf(String phonemeFile) throws Exception {
		C_Interface ui = selectWindow();
		JFrame select = showing(JFrame.class);
		fill(select, "rules.txt", phonemeFile, "0");
		// invokeAndWait makes sure the click has finished before the ready flag and the root name
		// are read.
		SwingUtilities.invokeAndWait(all(select, JButton.class).get(2)::doClick);
		assertTrue(ui.getReady());
		return ui.getRootFileName();
	}

	private File copy(String resource) throws Exception {
		File f = new File(dir.getRoot(), resource);
		// A resource is copied only once per temporary folder.
		if (!f.exists()) Files.copy(Paths.get(getClass().getResource("/" + resource).toURI()), f.toPath());
		return f;
	}

	private Thread startMain() {
		Thread main = new Thread(() -> {
			// Exceptions are swallowed, including the SecurityException from a blocked exit, so
			// the thread simply ends.
			try { MainSyllabeur.main(new String[0]); } catch (Exception e) { }
		});
		main.start();
		return main;
	}

	private C_Interface selectWindow() throws Exception {
		// Builds only the select frame, without running main.
		C_Interface ui = new C_Interface(C_FileUtils.readTextFromJar("/lang/EN.txt"));
		ui.createSelectFrame();
		return ui;
	}

	private void fill(JFrame select, String rules, String phonemes, String tier) throws Exception {
		List<JTextField> fields = all(select, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText(rules);
			fields.get(1).setText(phonemes);
			fields.get(2).setText(tier);
		});
	}

	/**
	 * invokeLater keeps the test thread free: a click may open a modal dialog, and the test then
	 * has to find and close it.
	 */
	private void click(JButton button) { SwingUtilities.invokeLater(button::doClick); }

	private void choose(File file, String title) throws Exception {
		JDialog dialog = showing(JDialog.class);
		assertEquals(title, dialog.getTitle());
		JFileChooser fc = all(dialog, JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
	}

	private String closeDialog() throws Exception {
		JDialog dialog = showing(JDialog.class);
		String msg = (String) all(dialog, JOptionPane.class).get(0).getMessage();
		SwingUtilities.invokeAndWait(dialog::dispose);
		return msg;
	}

	private void waitExit() throws Exception { waitUntil(() -> exitAsked); }

	private static void waitUntil(BooleanSupplier done) throws Exception {
		// Polls at most 100 times, 50 ms apart (about 5 s), then fails if the condition still does
		// not hold.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about 10 s), and returns the first shown window of the
	 * given type.
	 */
	private static <T extends Window> T showing(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			Thread.sleep(100);
		}
		fail("no " + type.getSimpleName() + " shown");
		return null;
	}

	private static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) found.add(type.cast(k));
			// Panels nest, so every container is searched as well; a matching container is both
			// added and searched.
			if (k instanceof Container) found.addAll(all((Container) k, type));
		}
		return found;
	}
}
