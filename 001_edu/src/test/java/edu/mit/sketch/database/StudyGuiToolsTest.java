/*
 * Drives StudyGuiTools.loadFilesIntoDb on a background thread while the test thread finds the
 * Swing file chooser and option pane it shows and answers them through the event queue. find walks
 * a component tree depth first, await polls every showing window with find until a match appears,
 * and load chains the two: start the loader, approve the temp folder in the chooser, press or
 * close the load dialog, then join and rethrow any loader exception. The test writes two .drs
 * files and loads them twice. The first load, with the dialog closed, must store no sketches. The
 * second, with "Load files" pressed, must store one single-stroke sketch per file whose task maps
 * to the right author.
 */
package edu.mit.sketch.database;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.mit.sketch.system.data.Database;
import edu.mit.sketch.system.data.DatabaseTest;
import edu.mit.sketch.system.data.DbAuthor;
import edu.mit.sketch.system.data.DbSketch;

/**
 * Loading two files named <author>-<task>.drs into a study of its own through the file dialog and
 * the load dialog (needs a display: Xvfb in CI; skipped without a database).
 */
public class StudyGuiToolsTest
{
    @TempDir
    Path dir;

    /** Depth first, the first component of this type (and trimmed text, for a label or button, if given). */
    public static <T> T find(Component c, Class<T> type, String text)
    {
        // With text null any component of the type matches; otherwise a label's text is trimmed
        // before comparing, while a button's text is compared as it stands.
        if (type.isInstance(c) && (text == null
            || text.equals(c instanceof JLabel ? ((JLabel)c).getText().trim() : ((AbstractButton)c).getText())))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents()) {
                T found = find(child, type, text);
                if (found != null) return found;
            }
        return null;
    }

    /** waits (up to 10 s) for a showing window holding a component of the type */
    public static <T> T await(Class<T> type) throws Exception
    {
        // Polls every 50 ms until 10000 ms after the start, reading the window list on the event
        // dispatch thread each time.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // A one-element array carries the result out of the lambda, since captured locals must
            // be effectively final.
            Object[] found = new Object[1];
            EventQueue.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && found[0] == null) found[0] = find(w, type, null);
            });
            if (found[0] != null) return type.cast(found[0]);
        }
        // Reached only when no showing window held the type before the deadline.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** picks the folder in the file dialog, then presses "Load files" or closes the load dialog */
    void load(StudyGuiTools tools, int study, int device, Database db, boolean press) throws Exception
    {
        Exception[] failed = new Exception[1];
        // The loader runs on its own thread so this thread can wait for and answer the dialogs it
        // shows; an exception is kept in failed and rethrown after the join.
        Thread t = new Thread(() -> {
            try {
                tools.loadFilesIntoDb(study, device, db);
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        t.start();
        JFileChooser chooser = await(JFileChooser.class);
        EventQueue.invokeAndWait(() -> {
            // The temp folder itself is selected, and the test expects the loader to read the .drs
            // files inside it.
            chooser.setSelectedFiles(new File[] { dir.toFile() });
            chooser.approveSelection();
        });
        JOptionPane pane = await(JOptionPane.class);
        EventQueue.invokeAndWait(() -> {
            Window w = SwingUtilities.getWindowAncestor(pane);
            // setValue with the button's text stands for pressing "Load files"; the other branch
            // sends WINDOW_CLOSING, as closing the window by its frame would.
            if (press) pane.setValue("Load files");
            else w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
        // Waits at most 10 s, so a loader still running returns here with failed possibly still
        // null.
        t.join(10000);
        if (failed[0] != null) throw failed[0];
    }

    @Test
    void theFilesAuthorsAndTasksAreLoadedOnlyByLoadFiles() throws Exception
    {
        for (String name : new String[] { "ann-1", "bob-2" }) {
            // Each file holds version, time conversion and name headers, then one stroke of three
            // (x y time) points; a name such as "ann-1" gives author ann and task 1.
            try (FileWriter w = new FileWriter(dir.resolve(name + ".drs").toFile())) {
                w.write("version=v2.0\ntimeConversion=1.0\nname=" + name + "\n{ (10 10 1000) (50 30 1100) (90 50 1200) }\n");
            }
        }
        Database db = DatabaseTest.connect();
        db.setAllowTransactions(true);
        // nanoTime makes the study and device names unique to each run.
        int study = db.makeStudy("load " + System.nanoTime(), "study@127.0.0.1", "loaded by the dialog");
        int device = db.makeDevice("tablet load " + System.nanoTime(), false);
        StudyGuiTools tools = new StudyGuiTools(db);
        try {
            load(tools, study, device, db, false);
            assertEquals(0, db.getSketchesForStudy(study).length, "closing the dialog loads nothing");

            load(tools, study, device, db, true);
            // Task to author id, filled from every stored sketch; two files should give two
            // entries.
            Map<String, Integer> authorOfTask = new HashMap<String, Integer>();
            for (int id : db.getSketchesForStudy(study)) {
                DbSketch sketch = db.getSketch(id);
                assertEquals(1, sketch.getStrokes().size());
                authorOfTask.put(sketch.getTask(), sketch.getAuthor());
            }
            DbAuthor ann = db.findAuthor(study, "ann"), bob = db.findAuthor(study, "bob");
            assertNotNull(ann);
            assertNotNull(bob);
            assertEquals(Map.of("1", ann.getId(), "2", bob.getId()), authorOfTask);
        } finally {
            // The study is removed even when an assertion fails.
            DatabaseTest.removeStudy(db, study);
        }
    }
}
