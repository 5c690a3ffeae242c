/*
 * Builds a study folder of blank shape images and ready descriptions, then starts a StudyPanel
 * over it. It clicks through the cards, checking the records each section writes under Study/Data
 * and which card shows next.
 */
package edu.mit.sketch.language.users;

import static edu.mit.sketch.database.StudyGuiToolsTest.await;
import static edu.mit.sketch.database.StudyGuiToolsTest.find;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The study's later cards, each reached after the sections before it. */
class StructureCardPanelTest {
	@Test
	@Timeout(60)
	void firstShapeOfEachLaterCardIsTimedFromWhenTheCardIsShown(@TempDir File dir) throws Exception {
		File study = new File(dir, "Study");
		try {
			StudyPanel[] deck = {shownStudy(dir, 20)};
			Thread.sleep(1500); // the first section
			// Each pass skips to the next card, presses Finished on whichever card is visible,
			// then reads the first record that section wrote.
			for (String section : new String[] {"Data/Drawn", "Data/Experienced", "Data/Structured"}) {
				SwingUtilities.invokeAndWait(deck[0]::skip);
				SwingUtilities.invokeAndWait(() -> {
					for (Component card : deck[0].getComponents())
						if (card.isVisible())
							find(card, JButton.class, "Finished").doClick();
				});
				File[] written = new File(study, section).listFiles((d, name) -> name.endsWith(".txt"));
				String record = Files.readString(written[0].toPath());
				// The DOTALL regex keeps only the digits after Total_time, wherever that line
				// falls in the record.
				long time = Long.parseLong(record.replaceAll("(?s).*Total_time: (\\d+).*", "$1"));
				// The 1500 slept before the first skip would push the time past 1000 if a card
				// were timed from the study's start instead of from when it is shown.
				assertTrue(time < 1000, section + ": " + record);
			}
		} finally {
			System.clearProperty("study.dir");
			for (Window w : Window.getWindows())
				w.dispose();
		}
	}

	@Test
	@Timeout(60)
	void finishedAfterTheLastDescriptionGoesOnToTheNextSection(@TempDir File dir) throws Exception {
		try {
			StudyPanel[] deck = {shownStudy(dir, 6)};
			SwingUtilities.invokeAndWait(deck[0]::skip); // to the draw card
			// Component 1 is the draw card and component 2 the experienced card.
			Component draw = deck[0].getComponent(1);
			// six descriptions at most: each Finished uses at least one, and the last one ends the section
			for (int i = 0; i < 7 && draw.isVisible(); i++)
				SwingUtilities.invokeAndWait(() -> find(draw, JButton.class, "Finished").doClick());
			assertTrue(deck[0].getComponent(2).isVisible(), "the experienced card is shown");
		} finally {
			System.clearProperty("study.dir");
			for (Window w : Window.getWindows())
				w.dispose();
		}
	}

	/** A study of that many shapes and descriptions, started, its user id given and its deck shown. */
	private static StudyPanel shownStudy(File dir, int files) throws Exception {
		File study = new File(dir, "Study");
		for (String d : new String[] {"Shapes", "Processed/Ready", "Data/Beginner", "Data/Drawn", "Data/Experienced", "Data/Structured"})
			new File(study, d).mkdirs();
		for (int i = 0; i < files; i++) {
			ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "gif", new File(study, "Shapes/s" + i + ".gif"));
			Files.writeString(new File(study, "Processed/Ready/r" + i + ".txt").toPath(), "File_name:s" + i + ".gif\nDescription: a square\n");
		}
		// study.dir names the parent of Study; each test clears it in its finally block.
		System.setProperty("study.dir", dir.getPath());
		StudyPanel[] deck = new StudyPanel[1];
		// The panel is built off the test thread while the test answers the user-id dialog that
		// appears meanwhile, then joins the builder.
		Thread built = new Thread(() -> deck[0] = new StudyPanel());
		built.start();
		JOptionPane userid = await(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> userid.setValue(JOptionPane.OK_OPTION));
		built.join();
		// Shown in a 1000 by 700 frame so the cards' visibility can be checked.
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.add(deck[0]);
			frame.setSize(1000, 700);
			frame.setVisible(true);
		});
		return deck[0];
	}
}
