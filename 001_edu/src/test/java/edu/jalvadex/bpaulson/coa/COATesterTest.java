/*
 * Builds a study directory with one drawing and one collect file. COATester.main runs on its own
 * thread, and the test waits for its file chooser to appear, selects the directory, then reads
 * what it printed. The drawing's strokes are straight segments through given corners, so each
 * shape comes out as plain point lists with ever-rising timestamps.
 */
package edu.jalvadex.bpaulson.coa;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static edu.mit.sketch.database.StudyGuiToolsTest.find;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A user study directory with one collect file and one drawing (a friendly infantry unit, an enemy
 * armored unit drawn with double lines, a command post), chosen in COATester's file chooser: the
 * course-of-action link prints the units and the command it recognised.
 */
class COATesterTest {
	/**
	 * This counter is shared by every stroke built in the test, so timestamps keep rising from one
	 * stroke to the next.
	 */
	private static long s_time = 0;

	/** A stroke through the corners, 15 points a side. */
	static String stroke(double... xy) {
		TStroke s = new TStroke();
		// Each pair of consecutive corners gets 15 points, from the first corner up to but not
		// including the next one.
		for (int i = 0; i + 3 < xy.length; i += 2)
			for (int j = 0; j < 15; j++)
				s.addPoint(new TPoint(xy[i] + (xy[i + 2] - xy[i]) * j / 15, xy[i + 1] + (xy[i + 3] - xy[i + 1]) * j / 15, s_time += 10));
		// The last corner is added once at the end. A box of 5 corners therefore has 4 × 15 + 1 =
		// 61 points.
		s.addPoint(new TPoint(xy[xy.length - 2], xy[xy.length - 1], s_time += 10));
		return s.toXML();
	}

	static String box(double x, double y, double w, double h) {
		// Repeating the first corner closes the rectangle.
		return stroke(x, y, x + w, y, x + w, y + h, x, y + h, x, y);
	}

	static String ellipse(double cx, double cy, double rx, double ry) {
		double[] xy = new double[82];
		// 41 corners at angles of π·i/20 run from 0 to 2π, so the last corner equals the first.
		for (int i = 0; i <= 40; i++) {
			xy[2 * i] = cx + rx * Math.cos(Math.PI * i / 20);
			xy[2 * i + 1] = cy + ry * Math.sin(Math.PI * i / 20);
		}
		return stroke(xy);
	}

	@Test
	@Timeout(60)
	void printsTheUnitsOfAStudyDrawing(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("Map"));
		Files.writeString(dir.resolve("Map/Map1.xml"), "<sketch>\n"
				+ box(100, 100, 150, 100) + stroke(100, 200, 250, 100) + stroke(100, 100, 250, 200) // infantry
				+ box(400, 100, 150, 100) + box(388, 88, 174, 124) + ellipse(475, 150, 45, 22)       // enemy armor
				+ box(100, 400, 150, 100) + stroke(100, 500, 100, 620) + "</sketch>\n");           // command post
		// The collect file pairs the symbol that was shown with the drawing file the user made.
		Files.writeString(dir.resolve("user1collect.txt"), "Shown: Friendly_Infantry_Unit.xml\nDrew: Map1.xml\n\n");

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// main blocks while its file chooser is open, so it runs on a separate thread.
			Thread tester = new Thread(() -> COATester.main(new String[0]));
			tester.start();
			JFileChooser chooser = null;
			// Polls every 100 ms, for up to 20 s, for a showing window that contains a
			// JFileChooser.
			for (int i = 0; i < 200 && chooser == null; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w.isShowing() && chooser == null)
						chooser = find(w, JFileChooser.class, null);
			}
			assertNotNull(chooser, "no file chooser shown");
			JFileChooser c = chooser;
			// The selection is made on the Swing event thread.
			SwingUtilities.invokeAndWait(() -> {
				c.setSelectedFile(dir.toFile());
				c.approveSelection();
			});
			// Joining waits until main has printed its whole result.
			tester.join();
		} finally {
			System.setOut(out);
		}
		String s = printed.toString();
		// The captured text is echoed to the real output so a failed run can be read.
		System.out.print(s);
		assertTrue(s.contains("  Friendly Infantry Unit: "), s);
		assertTrue(s.contains("  Enemy Armored Unit: "), s);
		assertTrue(s.contains("  Command : "), s);
		// The report must name the drawing by its full path under Map.
		assertTrue(s.contains(dir + File.separator + "Map" + File.separator + "Map1.xml"), s);
	}
}
