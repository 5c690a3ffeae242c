/*
 * Exercises the gesture classifier end to end: training from generated gesture files, saving and
 * reloading weights, user corrections passed through the agents, and drawing strokes on the panel
 * with synthetic mouse events. Gesture data come from GestureFiles with fixed random seeds, so
 * each run sees the same shapes.
 */
package edu.jalvadex.awolin.twa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.jalvadex.awolin.linearClassifier.Features;
import edu.jalvadex.awolin.linearClassifier.LinearClassifier;
import edu.jalvadex.bde.rubineclassifier.GestureFiles;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TwaTest
{
    /**
     * Deletes them after every test so one test's weights.xml cannot be read by another; delete()
     * on an absent file just returns false.
     */
    @AfterEach
    void removeWorkingFiles()
    {
        // the classifier and the agents write these to the working directory
        for (String f : new String[] {"weights.xml", "testAccuracy.txt", "circleAgent.txt", "squareAgent.txt", "triangleAgent.txt", "lineAgent.txt"})
            new File(f).delete();
    }

    @Test
    void trainsSavesAndReloadsARubineClassifier(@TempDir Path dir) throws Exception
    {
        Random rnd = new Random(3);
        File train = dir.resolve("train").toFile(), test = dir.resolve("test").toFile();
        // Four classes, 15 training and 4 test gestures each, written into one subfolder per shape
        // under train and test.
        for (String shape : new String[] {"circle", "square", "triangle", "line"}) {
            for (int i = 0; i < 15; i++)
                GestureFiles.write(new File(train, shape), shape + i + ".xml", shape, rnd);
            for (int i = 0; i < 4; i++)
                GestureFiles.write(new File(test, shape), shape + i + ".xml", shape, rnd);
        }
        LinearClassifier lc = new LinearClassifier(new Features(Features.FeatureSet.Rubine));
        lc.train(train);
        // An exact 1.0 means all 16 test gestures were classified correctly; the fixed seed keeps
        // this repeatable.
        assertEquals(1.0, lc.getAccuracy(test, dir.resolve("accuracy.txt").toString()));
        lc.saveWeights();
        LinearClassifier loaded = new LinearClassifier();
        // saveWeights took no path, and the file is read back from the working directory, where
        // the cleanup also deletes it.
        loaded.loadWeights(new File("weights.xml"));
        File square = new File(test, "square/square0.xml");
        // The reloaded classifier must give the same answer as the trained one for the same test
        // file.
        assertEquals(lc.classify(square), loaded.classify(square));
    }

    @Test
    void agentsTakeTheUsersCorrection(@TempDir Path dir) throws Exception
    {
        File weights = new File(TWAAppletFrame.getResourceDir(), "weights.xml");
        LinearClassifier lc = new LinearClassifier();
        // Starts from the weights in the resource folder rather than training.
        lc.loadWeights(weights, true);
        OverlordAgent overlord = new OverlordAgent(lc);
        double[] square = lc.getGestureFeaturesFromFile(GestureFiles.write(dir.toFile(), "s.xml", "square", new Random(5)));
        // classify on a feature vector gives a sorted map, and its first entry's value is taken as
        // the best class.
        String best = lc.classify(square).firstEntry().getValue();
        assertEquals("square", best);
        overlord.addData(square, best);
        // The correction must move the example: recorded as circle in the user data, added to
        // circle's examples and gone from square's.
        overlord.alterClassification(square, "circle");
        assertEquals("circle", overlord.getUserData().get(square));
        assertTrue(lc.getClassClassifiers().get("circle").getUserExamples().contains(square));
        assertFalse(lc.getClassClassifiers().get("square").getUserExamples().contains(square));
    }

    @Test
    void aStrokeStartedOnAnotherIsKept() throws Exception
    {
        // Skipped, not failed, when no display is available.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        JFrame frame = new JFrame();
        DrawPanel panel = new DrawPanel();
        try {
            // invokeAndWait blocks until the frame is shown, so drawing only starts on a visible
            // panel.
            SwingUtilities.invokeAndWait(() -> {
                frame.add(panel);
                frame.setSize(400, 400);
                frame.setVisible(true);
            });
            draw(panel, 50, 100, 250, 100);
            // (150, 100) lies on the first stroke, which runs from x 50 to 250 at y 100, yet the
            // panel must keep two separate strokes.
            draw(panel, 150, 100, 150, 300); // starts on the first stroke
            assertEquals(2, panel.getStrokes().size());
        } finally {
            // Disposed in finally so a failed assertion does not leave the window open.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /** A straight stroke drawn with the mouse, 20 steps. */
    private static void draw(DrawPanel p, int x0, int y0, int x1, int y1) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Press, drags and release run in one invokeAndWait, so the panel gets them in order
            // on the event thread.
            p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, x0, y0, 1, false, MouseEvent.BUTTON1));
            // Integer steps: from 50 to 250, step 10 gives 50 + 200·10/20 = 150 and step 20 lands
            // exactly on the end point; drags carry BUTTON1_DOWN_MASK as a held left button would.
            for (int i = 1; i <= 20; i++)
                p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK,
                        x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0, false));
            p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
        });
    }
}
