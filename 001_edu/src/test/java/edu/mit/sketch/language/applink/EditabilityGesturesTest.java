/*
 * Drives the editability link end to end. It runs on its own thread and shows a dialog. On OK, it
 * writes the chosen behaviour into the box's ShapeDef and into its .lsd file under the lsd.dir
 * directory.
 */
package edu.mit.sketch.language.applink;

import static edu.mit.sketch.database.StudyGuiToolsTest.await;
import static edu.mit.sketch.database.StudyGuiToolsTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editability link on a box with two move crosses and a select check mark drawn beside it:
 * only the behaviour ticked in its dialog is written into the box's description, once.
 */
class EditabilityGesturesTest {
	@Test
	@Timeout(30)
	void onlyTheTickedBehaviourIsAdded(@TempDir Path dir) throws Exception {
		System.setProperty("lsd.dir", dir.toString());
		try {
			DrawnShape box = new DrawnShape("Box");
			box.setProperty("isImported", "true");
			ShapeDef def = new ShapeDef("(define shape Box (isA Shape))");
			def.setLongName("Box");
			box.setShapeDef(def);
			EditabilityGestures link = new EditabilityGestures();
			// The box plus the three gesture shapes: the two Movable ones are the move crosses and
			// Selectable is the check mark.
			link.setViewableShapes(new ShapeCollection(List.of(box, new DrawnShape("Movable"), new DrawnShape("Selectable"), new DrawnShape("Movable"))));
			link.start();
			JOptionPane dialog = await(JOptionPane.class);
			// Ticks only Selectable and confirms on the event thread, so the move behaviour stays
			// unticked.
			SwingUtilities.invokeAndWait(() -> {
				find(dialog, JCheckBox.class, "Selectable").setSelected(true);
				dialog.setValue(JOptionPane.OK_OPTION);
			});
			link.join(10000);
			assertEquals(1, def.sizeEditing());
			assertEquals("(doubleclick center) (select this)", def.getEditing(0).toString());
			// Splitting on the phrase and subtracting one counts how often it occurs, so the file
			// holds it exactly once.
			assertEquals(1, Files.readString(dir.resolve("Box.lsd")).split("select this").length - 1);
		} finally {
			System.clearProperty("lsd.dir");
		}
	}
}
