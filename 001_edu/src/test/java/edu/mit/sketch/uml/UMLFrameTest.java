/*
 * Tests the UML sketch editor. One test drives the draw panel with synthetic mouse strokes to
 * sketch two classes, an interface circle and a link. It then saves the diagram, clears it and
 * loads it back, and checks that the kinds of shapes and the link's ends survive. Other tests
 * check how strokes are classed by shape, how the one-stroke class checker treats a box and a V,
 * how design events are ranked, and that failed saves raise IOException. draw turns corner lists
 * into dense point runs and passes them to event, which uses the shared panel field and a
 * timestamp that keeps rising.
 */
package edu.mit.sketch.uml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.uml.event.AddShapeDesignEvent;
import edu.mit.sketch.uml.event.DesignEvent;
import edu.mit.sketch.uml.event.DesignEventHistory;
import edu.mit.sketch.uml.event.MoveShapeDesignEvent;

class UMLFrameTest {

    /**
     * Set by the end-to-end test before its first draw call, because event sends every mouse event
     * to this panel.
     */
    private UMLDrawPanel panel;
    /**
     * Each event adds 15 ms, so the synthetic events have strictly increasing times.
     */
    private long when = System.currentTimeMillis();

    private void event(int id, int[] p) {
        // Only drag events carry the button-1-down mask; move, press and release carry no
        // modifiers.
        int mods = id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
        panel.dispatchEvent(new MouseEvent(panel, id, when += 15, mods, p[0], p[1], 1, false, MouseEvent.BUTTON1));
    }

    /** Draws a stroke through the corners with the mouse, a point every 6 pixels. */
    private void draw(int[]... corners) throws Exception {
        final List<int[]> pts = new ArrayList<int[]>();
        for (int i = 0; i + 1 < corners.length; i++) {
            int[] a = corners[i], b = corners[i + 1];
            // The number of points on a segment is about one per 6 pixels, and never less than 1.
            // For example, (100,100) to (260,100) is 160 px, and 160/6 truncates to 26 points, for
            // k = 0 to 25.
            int n = Math.max(1, (int)(Math.hypot(b[0] - a[0], b[1] - a[1]) / 6));
            for (int k = 0; k < n; k++) {
                // Integer arithmetic leaves out the segment's end point, which becomes the start
                // of the next segment. For example, k=1 and n=26 give x = 100 + 160*1/26 = 106.
                pts.add(new int[] { a[0] + (b[0] - a[0]) * k / n, a[1] + (b[1] - a[1]) * k / n });
            }
        }
        // Adds the final corner, which no segment includes.
        pts.add(corners[corners.length - 1]);
        // Sends the whole stroke in one event-thread task: a move and a press at the first point,
        // then a drag through each later point, then a release at the last point.
        SwingUtilities.invokeAndWait(() -> {
            event(MouseEvent.MOUSE_MOVED, pts.get(0));
            event(MouseEvent.MOUSE_PRESSED, pts.get(0));
            for (int[] p : pts.subList(1, pts.size())) {
                event(MouseEvent.MOUSE_DRAGGED, p);
            }
            event(MouseEvent.MOUSE_RELEASED, pts.get(pts.size() - 1));
        });
    }

    private static int[][] circle(int cx, int cy, int r) {
        // 41 points for i = 0 to 40, with angles πi/20 from 0 to 2π. The first and last points are
        // both (cx+r, cy), which closes the circle; the int cast truncates toward zero.
        int[][] pts = new int[41][];
        for (int i = 0; i <= 40; i++) {
            pts[i] = new int[] { cx + (int)(r * Math.cos(Math.PI * i / 20)), cy + (int)(r * Math.sin(Math.PI * i / 20)) };
        }
        return pts;
    }

    private static List<String> kinds(UMLProgram program) {
        // The kinds are sorted so the comparison does not depend on the order of the shapes.
        List<String> kinds = new ArrayList<String>();
        ShapeCollection v = program.getViewableShapes();
        for (int i = 0; i < v.size(); i++) {
            kinds.add(v.getShape(i).getShortDescription());
        }
        java.util.Collections.sort(kinds);
        return kinds;
    }

    @Test
    @Timeout(60)
    void sketchedClassesInterfaceAndAssociationAreRecognisedSavedAndLoaded(@TempDir File dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // MouseEvent's class set-up asks the X toolkit for its buttons: done here, before the window
        // exists, it cannot meet the toolkit thread delivering an event to the window
        Class.forName(MouseEvent.class.getName(), true, MouseEvent.class.getClassLoader());
        // The array lets the frame created in the event-thread lambda be used outside it.
        final UMLFrame[] frame = new UMLFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new UMLFrame();
            frame[0].setVisible(true);
        });
        try {
            panel = frame[0].getDrawPanel();
            // A one-stroke box, 160 by 120, that ends 2 px short of where it started.
            draw(new int[] { 100, 100 }, new int[] { 260, 100 }, new int[] { 260, 220 }, new int[] { 100, 220 }, new int[] { 100, 102 });
            // The second class is drawn as four separate strokes, each starting where the previous
            // one ended.
            draw(new int[] { 420, 300 }, new int[] { 580, 300 });
            draw(new int[] { 580, 300 }, new int[] { 580, 420 });
            draw(new int[] { 580, 420 }, new int[] { 420, 420 });
            draw(new int[] { 420, 420 }, new int[] { 420, 302 });
            // A closed circle of radius 40 at (520,130).
            draw(circle(520, 130, 40));
            // from the first class to the interface
            draw(new int[] { 262, 160 }, new int[] { 478, 135 });

            List<String> expected = new ArrayList<String>();
            // The expected kinds in sorted order: one interface, one link, and two objects for the
            // two boxes.
            java.util.Collections.addAll(expected, "UMLInterface", "UMLLink", "UMLObject", "UMLObject");
            assertEquals(expected, kinds(panel.getProgram()));

            File file = new File(dir, "diagram.tahuti");
            SwingUtilities.invokeAndWait(() -> panel.save(file.getPath()));
            assertTrue(Files.readAllLines(file.toPath()).get(0).startsWith("(Tahuti Sketch Output File"));

            // Empties the program first, so the shapes seen after the load can only have come from
            // the file.
            SwingUtilities.invokeAndWait(() -> panel.newProgram());
            assertTrue(kinds(panel.getProgram()).isEmpty());
            SwingUtilities.invokeAndWait(() -> panel.load(file.getPath()));
            assertEquals(expected, kinds(panel.getProgram()));
            // the link is attached again to the class and the interface it joined
            ShapeCollection v = panel.getProgram().getViewableShapes();
            // Checks the ends of every link found in the loaded program.
            for (int i = 0; i < v.size(); i++) {
                if (v.getShape(i) instanceof UMLLink) {
                    UMLLink l = (UMLLink)v.getShape(i);
                    assertEquals("UMLObject", l.getStart().getShortDescription());
                    assertEquals("UMLInterface", l.getEnd().getShortDescription());
                }
            }
        } finally {
            SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        }
    }

    private static Stroke stroke(double... xy) {
        Stroke s = new Stroke(new Point(xy[0], xy[1]));
        // The first pair of numbers starts the stroke, and each later (x, y) pair adds a point; an
        // odd trailing number is ignored.
        for (int i = 2; i + 1 < xy.length; i += 2) {
            s.addPoint(new Point(xy[i], xy[i + 1]));
        }
        return s;
    }

    @Test
    void strokesAreTakenForTapsDashesLinesAndBoxesOnlyByTheirShape() {
        // Three points within 2 px of each other.
        assertTrue(stroke(10, 10, 11, 12, 12, 11).isPoint());
        // Spans about 11 px, while the line below spans (0,0) to (100,50).
        Stroke dash = stroke(10, 10, 15, 12, 20, 14);
        assertTrue(dash.isDash());
        assertFalse(dash.isLine());
        Stroke line = stroke(0, 0, 20, 10, 40, 20, 60, 30, 80, 40, 100, 50);
        assertTrue(line.isLine());
        assertFalse(line.isDash());

        // a box in one stroke is a class; an open "V" of the same size is not
        List<Stroke> box = new Vector<Stroke>();
        // A 100 by 80 box in one stroke that ends 2 px short of its start.
        box.add(stroke(0, 0, 50, 0, 100, 0, 100, 40, 100, 80, 50, 80, 0, 80, 0, 40, 0, 2));
        assertTrue(new UMLCreateObjectChecker(new UMLStrokeCollection(box, new ShapeCollection())).isObject(1));
        List<Stroke> vee = new Vector<Stroke>();
        // A V with the same 100 by 80 extent, left open.
        vee.add(stroke(0, 0, 25, 40, 50, 80, 75, 40, 100, 0));
        assertFalse(new UMLCreateObjectChecker(new UMLStrokeCollection(vee, new ShapeCollection())).isObject(1));
    }

    @Test
    void movesOfAClassALinkAndAnotherClassAreRankedByTheClassesLinks() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        UMLProgram program = new UMLProgram();
        UMLObject a = new UMLObject("A", 10, 10, 100, 60), b = new UMLObject("B", 300, 10, 100, 60);
        UMLLink link = new UMLLink(a, b);
        DesignEventHistory history = new DesignEventHistory();
        // Each shape is added to the program and recorded as an add event, which gives three adds.
        for (Shape s : new Shape[] { a, b, link }) {
            program.addViewableShape(s);
            history.add(new AddShapeDesignEvent(s));
        }
        // Kept in a variable so the test can check that it is left out.
        DesignEvent linkMove = new MoveShapeDesignEvent(link);
        history.add(new MoveShapeDesignEvent(a));
        history.add(linkMove);
        history.add(new MoveShapeDesignEvent(b));
        // the three adds, then of the moves those of the two linked classes
        Vector<DesignEvent> significant = history.getSignificantEvents(5, program);
        // Asking for 5 events gives the three adds and the moves of a and b; the link's move ranks
        // below them.
        assertEquals(5, significant.size());
        assertFalse(significant.contains(linkMove));
    }

    @Test
    void savingIntoAFolderThatDoesNotExistFails(@TempDir File dir) {
        // The missing folder is never created.
        String path = new File(dir, "missing/diagram.tahuti").getPath();
        assertThrows(IOException.class, () -> new UMLSaveProgram(new UMLProgram(), path));
    }

    @Test
    void aClassRecordThatCannotBeWrittenFailsTheSave() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The writer is closed before use, so any write to it fails with IOException.
        BufferedWriter out = new BufferedWriter(new StringWriter());
        out.close();
        assertThrows(IOException.class, () -> new UMLObject("A", 10, 10, 100, 60).write(out));
    }
}
