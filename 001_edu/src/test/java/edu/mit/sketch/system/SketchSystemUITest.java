/*
 * Builds the sketch system window on the event thread and checks that the first four items of its
 * first menu carry the accelerators Alt+S, Alt+L, Alt+R and Alt+Q, in that order. The test is
 * skipped without a display, and afterwards it disposes only the frames that were not open before
 * it started.
 */
package edu.mit.sketch.system;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SketchSystemUITest
{
    @Test
    void fileItemsKeepTheirAltKeys() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // Takes a snapshot of the frames that already exist, so the finally block disposes only
        // the windows this test opened.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        SketchSystemUI[] ui = new SketchSystemUI[1];
        // The one-element array carries the UI out of the lambda, and invokeAndWait blocks until
        // the event thread has built it.
        SwingUtilities.invokeAndWait(() -> ui[0] = new SketchSystemUI(new SketchSystem()));
        try {
            JMenu file = ui[0].getJMenuBar().getMenu(0);
            int[] keys = { KeyEvent.VK_S, KeyEvent.VK_L, KeyEvent.VK_R, KeyEvent.VK_Q };
            // Item i must carry Alt plus keys[i]; for example, item 0 is expected to carry Alt+S.
            for (int i = 0; i < keys.length; i++)
                assertEquals(KeyStroke.getKeyStroke(keys[i], ActionEvent.ALT_MASK), file.getItem(i).getAccelerator());
        } finally {
            // Disposal also runs on the event thread, and it runs even when an assertion has
            // failed.
            SwingUtilities.invokeAndWait(() -> {
                for (Frame f : Frame.getFrames())
                    if (!before.contains(f))
                        f.dispose();
            });
        }
    }
}
