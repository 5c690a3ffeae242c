/*
 * Sets up a study of its own, records every stroke of it as a line by SimpleClassifier3, then
 * drives BatchConfirmThenLabel on the event dispatch thread. Two strokes go into the grid, the
 * circle is selected, and Done opens a LabelSingleStroke window, which is awaited from the test
 * thread and given the Ellipse/Circle label. A SQL query then reads the HandLabeled rows this
 * labeler stored for the three strokes. The line must be confirmed as LINE, the circle relabelled
 * as ELLIPSE, and the stroke kept out of the grid must have no row.
 */
package edu.mit.sketch.label;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Window;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import edu.mit.sketch.database.StudyGuiToolsTest;
import edu.mit.sketch.system.data.Database;
import edu.mit.sketch.system.data.DatabaseTest;
import edu.mit.sketch.system.data.DbLabel;
import edu.mit.sketch.toolkit.StrokeData;

/**
 * Confirming a grid of strokes the simple classifier calls lines, and relabelling the one that is
 * not, on a study of its own (needs a display: Xvfb in CI; skipped without a database).
 */
public class BatchConfirmThenLabelTest
{
    static AbstractButton button(java.awt.Container c, String text)
    {
        return StudyGuiToolsTest.find(c, AbstractButton.class, text);
    }

    @Test
    @Timeout(60)
    void doneStoresTheConfirmedLinesAndTheRelabelStoresTheCircle() throws Exception
    {
        Database db = DatabaseTest.connect();
        int study = DatabaseTest.addStudy(db, "batch " + System.nanoTime());
        try {
            int[] sketches = db.getSketchesForStudy(study);
            // The first sketch's strokes followed by the second sketch's first stroke; the test
            // uses the first two as a line and a circle.
            List<StrokeData> strokes = db.getSketch(sketches[0]).getStrokes();
            strokes.add(db.getSketch(sketches[1]).getStrokes().get(0));
            PreparedStatement classify = db.loadStatement("insertClassification");
            // Every stroke gets a classification of line by SimpleClassifier3, the machine label
            // the grid asks the labeler to confirm.
            for (StrokeData s : strokes) {
                classify.setInt(1, (Integer)s.getProperty("db.id"));
                classify.setInt(2, db.getStrokeLabel("line"));
                classify.setInt(3, db.getClassifier("SimpleClassifier3"));
                classify.setString(4, "SimpleClassifier3");
                classify.executeUpdate();
            }
            StrokeData line = strokes.get(0), circle = strokes.get(1), other = strokes.get(2);

            BatchConfirmThenLabel[] labeler = new BatchConfirmThenLabel[1];
            // The Swing window is built and clicked on the event dispatch thread; a checked
            // exception is wrapped because the lambda cannot throw it.
            EventQueue.invokeAndWait(() -> {
                try {
                    labeler[0] = new BatchConfirmThenLabel("batch tester");
                    labeler[0].addStrokeToGrid(line, (Integer)line.getProperty("db.id"));
                    labeler[0].addStrokeToGrid(circle, (Integer)circle.getProperty("db.id"));
                    // Selecting the circle marks the one grid stroke that is not a line, so Done
                    // sends it for relabelling.
                    labeler[0].selectStroke(circle);
                    button(labeler[0], "Done").doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            // Waits from the test thread, since the relabel window only appears after Done runs.
            LabelSingleStroke relabel = StudyGuiToolsTest.await(LabelSingleStroke.class);
            EventQueue.invokeAndWait(() -> {
                button(relabel, "Ellipse/Circle").doClick();
                button(relabel, "Done").doClick();
            });

            PreparedStatement hand = db.getConnection().prepareStatement(
                "SELECT c.stroke, c.class FROM classifications c JOIN classifiers k ON k.id = c.classifier "
                + "WHERE k.name = 'HandLabeled' AND c.labeler = ? AND c.stroke = ANY (?)");
            hand.setString(1, "batch tester");
            Integer[] ids = new Integer[3];
            for (int i = 0; i < 3; i++)
                ids[i] = (Integer)strokes.get(i).getProperty("db.id");
            hand.setArray(2, db.getConnection().createArrayOf("integer", ids));
            Map<Object, Integer> labels = new HashMap<Object, Integer>();
            for (ResultSet r = hand.executeQuery(); r.next(); )
                labels.put(r.getInt(1), r.getInt(2));
            // Only the two grid strokes get rows; the third stroke, never shown, must have none.
            assertEquals(Map.of(ids[0], DbLabel.LINE.getId(), ids[1], DbLabel.ELLIPSE.getId()), labels);
        } finally {
            // Windows are disposed before the study is removed.
            for (Window w : Window.getWindows())
                w.dispose();
            DatabaseTest.removeStudy(db, study);
        }
    }
}
