/*
 * Runs the TMS demo's second scenario with graph drawing replaced by recording each graph's name,
 * checks the six steps in order, and disposes the windows the demo opened.
 */
package edu.mit.sketch.system.tms;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The TMS demo's steps, its graphs left out (needs a display: Xvfb in CI). */
class DemoTest
{
    @Test
    void demo2RunsAllItsStepsTheContradictionSettledByTheDefaultHandler() throws Exception
    {
        List<String> steps = new ArrayList<String>();
        Demo demo = new Demo() {
            public void addGraph(String name) { steps.add(name); }
        };
        try {
            demo.demo2();
        } finally {
            // Disposal sits in finally so a failing demo leaves no window open.
            for (Window w : Window.getWindows())
                w.dispose();
        }
        assertEquals(Arrays.asList("group", "added triangle", "select lines", "deselect lines",
                                   "select triangle", "select stroke2"), steps);
    }
}
