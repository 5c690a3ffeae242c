/*
 * Copies the shipped domain descriptions into a temporary directory and points the lsd.dir
 * property at the copy. It sends standard output and error into one buffer and starts the wizard's
 * main on its own thread. The test then polls for Swing components and draws strokes by sending
 * synthetic mouse events to the wizard's draw panel. It checks the captured output and the
 * rewritten Rectangle.lsd. The finally block restores the streams and the property and disposes
 * every window, so later GUI tests begin with no stale components.
 */
package edu.jalvadex.kdahmen.iui;

import static org.junit.jupiter.api.Assertions.fail;
import static edu.mit.sketch.database.StudyGuiToolsTest.find;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.DrawPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The LADDER wizard on a domain of rectangles: Run finds the domain (no connector of its own), and
 * after Editability Gesture Drawing Mode a move cross drawn beside the rectangle goes to the
 * editability link, which adds the move behaviour to the rectangle's description.
 */
class Test1Test {
	@Test
	@Timeout(60)
	void gesturesDrawnInTheWizardEditTheDrawnShape(@TempDir Path dir) throws Exception {
		// The wizard rewrites sample/Rectangle.lsd, so it works on this temporary copy and the
		// shipped tree is left as it was.
		Path lsd = dir.resolve("domain_descriptions");
		Path shipped = Path.of(Constants.getLsdDir());
		try (Stream<Path> files = Files.walk(shipped)) {
			// Files.walk yields directories too, so only regular files are copied, each after its
			// parent directories exist, which keeps the same relative layout under lsd.
			for (Path p : (Iterable<Path>) files::iterator)
				if (Files.isRegularFile(p)) {
					Files.createDirectories(lsd.resolve(shipped.relativize(p)).getParent());
					Files.copy(p, lsd.resolve(shipped.relativize(p)));
				}
		}
		// The domain list names one description, sample.Rectangle, which is why the test later
		// reads sample/Rectangle.lsd.
		Files.writeString(dir.resolve("Boxes.ldl"), "sample.Rectangle\n");
		System.setProperty("lsd.dir", lsd.toString());
		// Kept so the finally block can put the real streams back.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Both streams share one autoflushing buffer, so any line printed before an assertion is
		// already in printed.
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			// main runs off the test thread, so this thread stays free to poll for the wizard's
			// windows.
			new Thread(() -> Test1.main(new String[0])).start();
			// A null text matches any file chooser that is showing.
			JFileChooser chooser = (JFileChooser) await(JFileChooser.class, null);
			// Changes to the chooser run on the event thread, and invokeAndWait returns only after
			// they are done.
			SwingUtilities.invokeAndWait(() -> {
				chooser.setSelectedFile(dir.resolve("Boxes.ldl").toFile());
				chooser.approveSelection();
			});
			// Waiting for this button also ensures the wizard window is up before the first stroke
			// is drawn.
			AbstractButton run = (AbstractButton) await(AbstractButton.class, "Run (Connect)");
			draw(100, 100, 300, 100); // a rectangle: top, left, right, bottom
			draw(100, 100, 100, 200);
			draw(300, 100, 300, 200);
			draw(100, 200, 300, 200);
			SwingUtilities.invokeAndWait(run::doClick);
			// The first Run comes before any gesture and only has to report that there is no
			// connector.
			assertTrue(printed.toString().contains("No application connector to run"), printed.toString());

			SwingUtilities.invokeAndWait(((AbstractButton) await(AbstractButton.class, "Editability Gesture Drawing Mode"))::doClick);
			// Together with the next stroke this draws a cross centred at (450,150), 150 px right
			// of the rectangle's right edge at x=300.
			draw(450, 100, 450, 200);
			draw(400, 150, 500, 150);
			SwingUtilities.invokeAndWait(run::doClick);
			// The second Run opens an option dialog. The test ticks Movable and answers OK by
			// setting the pane's value.
			JOptionPane choose = (JOptionPane) await(JOptionPane.class, null);
			SwingUtilities.invokeAndWait(() -> {
				find(choose, JCheckBox.class, "Movable").setSelected(true);
				choose.setValue(JOptionPane.OK_OPTION);
			});
			Path rectangle = lsd.resolve("sample/Rectangle.lsd");
			// Polls up to 100 times at 100 ms, about 10 s, for the editing section. If it never
			// appears, the assertion below reports the file's contents.
			for (int i = 0; i < 100 && !Files.readString(rectangle).contains("(editing"); i++)
				Thread.sleep(100);
			String s = printed.toString();
			assertTrue(s.contains("Yippee! There are 2 shapes.\nMovable"), s);
			assertTrue(Files.readString(rectangle).contains("((drag center) (move this))"), Files.readString(rectangle));
		} finally {
			System.setOut(out);
			System.setErr(err);
			System.clearProperty("lsd.dir");
			// Leftover windows would otherwise be found by the next test's polling.
			for (Window w : Window.getWindows())
				w.dispose();
		}
	}

	/** A stroke drawn with the mouse on the wizard's draw panel through the corners, 10 points a side. */
	static void draw(int... xy) throws Exception {
		DrawPanel panel = WizardDrawPanel.getM_drawPanel();
		// All event times are offsets from t, so the sequence of events keeps increasing in time.
		long t = System.currentTimeMillis();
		SwingUtilities.invokeAndWait(() -> {
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, t, 0, xy[0], xy[1], 1, false, MouseEvent.BUTTON1));
			// Each pair of corners becomes 10 drags at j/10 of the way, using integer division.
			// For draw(100,100,300,100) the drags fall at x=120,140,…,300 and y=100. Segment i
			// takes times t+10(5i+j), so segment 0 covers t+10..t+100 and the next covers
			// t+110..t+200.
			for (int i = 0; i + 3 < xy.length; i += 2)
				for (int j = 1; j <= 10; j++)
					panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, t + 10 * (i * 5 + j), MouseEvent.BUTTON1_DOWN_MASK,
							xy[i] + (xy[i + 2] - xy[i]) * j / 10, xy[i + 1] + (xy[i + 3] - xy[i + 1]) * j / 10, 0, false));
			// The release time t+50·length is never before the last drag, which is at
			// t+50·length−100.
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, t + 10 * (xy.length * 5), 0, xy[xy.length - 2], xy[xy.length - 1], 1, false, MouseEvent.BUTTON1));
		});
	}

	/** A showing component of this kind (with this text, for a button), waited for. */
	static Component await(Class<?> kind, String text) throws Exception {
		// Searches showing windows only, up to 200 times at 100 ms, about 20 s. fail throws, and
		// its generic return type is what lets it stand as the return value.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing()) {
					Component c = (Component) find(w, kind, text);
					if (c != null)
						return c;
				}
			Thread.sleep(100);
		}
		return fail("no " + kind.getSimpleName() + " " + text + " shown");
	}
}
