package edu.mit.tools.spam;

import static edu.mit.sketch.database.StudyGuiToolsTest.await;
import static edu.mit.sketch.database.StudyGuiToolsTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SPAM's annotation dialogs on timelines made in the frame. */
class SpamFrameTest {
    @TempDir
    Path dir;

    SpamFrame f;

    /** A SPAM frame whose referent and hand shape files are in the temp dir. */
    SpamFrame spam() throws Exception {
        // The assumption skips the test instead of failing it when there is no display; f then
        // stays null.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        f = new SpamFrame("SPAM");
        // Each list file holds one entry, "table", the referent the gesture test selects.
        for (String list : new String[] { "referents", "handshapes" }) {
            Path p = Files.writeString(dir.resolve(list + ".txt"), "table\n");
            f.props.setProperty("spam." + list + "_location", "\"" + p + "\"");
        }
        return f;
    }

    @AfterEach
    void close() {
        // f is null when spam() was never reached, for instance when its assumption skipped the
        // test.
        if (f != null) {
            for (WindowListener l : f.getWindowListeners()) {
                f.removeWindowListener(l); // closing SPAM ends the program
            }
        }
        // Every window goes, dialogs left open by a test included, so none carries over into the
        // next test.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    /** Annotate Gestures on new phrases, Cancel, then again: it opens, and a referent stays with its phrase. */
    @Test
    void gestureDialogOpensAgainAfterCancel() throws Exception {
        TimeLine g = spam().timelinepanel.addTimeLine("Gesture");
        g.addElement(100, 200);
        g.addElement(300, 400);
        // The first dialog is dropped unanswered, as Cancel leaves it; a second on the same
        // timeline must still open.
        new GestureAnnotationDialog(f, g).dispose(); // Cancel
        GestureAnnotationDialog d = new GestureAnnotationDialog(f, g);
        d.referent_cb.setSelectedItem("table");
        d.gestures_list.setSelectedIndex(1);
        d.updateSlotValues(); // OK
        // Slot 8 holds the referent: the first phrase gets it, and the other phrase must keep
        // null.
        assertEquals("table", g.getEvent(0).slot_values[8]);
        assertNull(g.getEvent(1).slot_values[8]);
    }

    /** Edit Bindings: the semantics typed in are kept after OK. */
    @Test
    void editedBindingSemanticsAreKept() throws Exception {
        TimeLinePanel p = spam().timelinepanel;
        p.addTimeLine("Speech").addElement(100, 200);
        p.addTimeLine("Gesture").addElement(120, 180);
        p.bindings.addElement(new Binding("Speech", 0, "Gesture", 0, "old"));
        // invokeLater leaves the test thread free to await the dialog's field; invokeAndWait would
        // wait for the click handler to return first.
        SwingUtilities.invokeLater(find(f.menuBar.getMenu(3).getPopupMenu(), JMenuItem.class, "Edit Bindings")::doClick);
        JTextField semantics = await(JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            semantics.setText("pointing");
            find(SwingUtilities.getWindowAncestor(semantics), JButton.class, "OK").doClick();
        });
        assertEquals("pointing", p.bindings.bindingAt(0).semantics);
    }

    /** An undo snapshot taken before a longer movie came: its events are drawn on its own frame count. */
    @Test
    void snapshotEventsAreDrawnOnTheSnapshotsScale() throws Exception {
        TimeLine live = new TimeLine("Speech", Color.blue, null);
        live.num_frames = 1000;
        live.addElement(live.new TimeLineElement(500, 600, Color.blue));
        // The clone is taken while the movie is 1000 frames long, and it must keep that count
        // after live grows to 2000.
        TimeLine snapshot = (TimeLine) live.clone();
        live.num_frames = 2000;
        live.setSize(800, 25);
        snapshot.setSize(800, 25);
        BufferedImage shown = new BufferedImage(800, 25, BufferedImage.TYPE_INT_RGB);
        // 800 px over 1000 frames is 0.8 px a frame, so frames 500-600 fill x 400-480. On 2000
        // frames they would fill x 200-240, leaving x 440 unpainted.
        snapshot.paintComponent(shown.getGraphics());
        assertEquals(Color.blue.getRGB(), shown.getRGB(440, 12)); // frames 500-600 of 1000: x 400-480
    }
}
