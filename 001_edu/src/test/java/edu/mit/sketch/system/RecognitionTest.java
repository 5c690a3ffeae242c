/*
 * Runs the blackboard system end to end. A system is wired to a stage-based scheduler and a
 * monitor, loaded with one recognition package, fed strokes one at a time, and its interpretation
 * index is read back. One test expects an arrow and a rectangle from seven lines, and one expects
 * a gently bent stroke to collapse into a single line. A third checks that repeated resets finish
 * within 20 seconds.
 */
package edu.mit.sketch.system;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

class RecognitionTest
{
    static StrokeData line(double x1, double y1, double x2, double y2, long t)
    {
        int n = (int) Math.max(2, Math.hypot(x2 - x1, y2 - y1) / 3);
        Point[] p = new Point[n + 1];
        for (int i = 0; i <= n; i++)
            p[i] = new Point(x1 + (x2 - x1) * i / n, y1 + (y2 - y1) * i / n, t + 10 * i);
        return new StrokeData(p);
    }

    /** A blackboard system with the given recognition package, run by a stage-based scheduler. */
    static BlackboardSystem system(String pkg) throws Exception
    {
        BlackboardSystem system = new BlackboardSystem();
        StageBasedScheduler scheduler = new StageBasedScheduler(system);
        // draw casts the scheduler back, so it must be the stage-based one set here.
        system.setScheduler(scheduler);
        system.addBlackboardObserver(new BBMonitor(scheduler));
        system.initialize(system.addPackage(new RecPackage(system, pkg)));
        return system;
    }

    /** Hands the stroke to the system and waits (up to 20 s) until the scheduler is done with it. */
    static void draw(BlackboardSystem system, StrokeData stroke) throws InterruptedException
    {
        StageBasedScheduler scheduler = (StageBasedScheduler) system.getScheduler();
        system.newUserInput(new BBStroke(stroke));
        long end = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(100);
        } while (!(scheduler.reallyDoneProcessing() && !system.hasNewUserInput()) && System.currentTimeMillis() < end);
    }

    @Test
    void blackboardRecognisesAnArrowAndARectangleFromTheBasicDomain() throws Exception
    {
        BlackboardSystem system = system("edu.mit.sketch.system.basic");

        double[][] strokes = {{50, 200, 200, 200}, {200, 200, 180, 185}, {200, 200, 180, 215},
                              {300, 100, 450, 100}, {450, 100, 450, 200}, {450, 200, 300, 200}, {300, 200, 300, 100}};
        long t = 1000;
        for (double[] s : strokes) {
            draw(system, line(s[0], s[1], s[2], s[3], t));
            // Strokes start 2 s apart, and each is handled fully before the next is drawn.
            t += 2000;
        }
        Set<String> recognised = new HashSet<String>();
        Iterator it = system.getBlackboard().getInterpretationIndex().getInterpretations().iterator();
        while (it.hasNext())
            recognised.add(((BBItem) it.next()).getType().toString());
        // Reset runs before the assertions, so the system is cleared even when a check fails.
        system.reset();
        assertTrue(recognised.contains("Arrow"), "recognised: " + recognised);
        assertTrue(recognised.contains("Rectangle"), "recognised: " + recognised);
    }

    @Test
    void aSlightlyBentStrokeCollapsesIntoOneLineWithAPackageThatIncludesItsSources() throws Exception
    {
        BlackboardSystem system = system("edu.mit.sketch.system.collapse.collapse");

        // three segments bent by about 8 degrees each
        double[] x = {50, 150, 250, 350}, y = {400, 400, 386, 358};
        List<Point> p = new ArrayList<Point>();
        for (int s = 0; s < 3; s++)
            for (int i = s == 0 ? 0 : 1; i <= 33; i++)
                p.add(new Point(x[s] + (x[s + 1] - x[s]) * i / 33, y[s] + (y[s + 1] - y[s]) * i / 33, 1000 + 10L * p.size()));
        draw(system, new StrokeData(p.toArray(new Point[0])));
        List<String> recognised = new ArrayList<String>();
        Iterator it = system.getBlackboard().getInterpretationIndex().getInterpretations().iterator();
        while (it.hasNext())
            recognised.add(((BBSketchItem) it.next()).getGeometry().toString());
        system.reset();
        // The whole stroke becomes one line from its first point to its last.
        assertEquals(Arrays.asList("Line(50.0, 400.0 -> 350.0, 358.0)"), recognised);
    }

    @Test
    void resettingTheSystemTimeAfterTimeNeverHangs() throws Exception
    {
        BlackboardSystem system = system("edu.mit.sketch.system.basic");
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            for (int i = 0; i < 200; i++)
                system.reset();
        });
    }
}
