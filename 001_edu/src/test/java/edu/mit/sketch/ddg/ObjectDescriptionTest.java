/*
 * Builds straight pen strokes as StrokeInput and checks how ObjectDescription describes them. The
 * first test describes a three-stroke arrow, stores it in the domain with its straightened
 * generated drawing, then describes the arrow shifted beside a separate bar and expects the arrow
 * to be found again as a subobject. The second checks that MeetsConstraint records which end of
 * one line meets the other.
 */
package edu.mit.sketch.ddg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

class ObjectDescriptionTest
{
    /** A straight pen stroke from (x1,y1) to (x2,y2), 20 points 10 ms apart. */
    private static StrokeInput line(double x1, double y1, double x2, double y2)
    {
        Point[] points = new Point[20];
        for (int i = 0; i < points.length; i++) {
            // f runs from 0 to 1 in 19 steps, so point 19 lands exactly on (x2,y2); times run 1000
            // to 1190.
            double f = i / (double)(points.length - 1);
            points[i] = new Point(x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 1000 + 10 * i);
        }
        return new StrokeInput(new StrokeData(points));
    }

    /**
     * A shaft from (80,250) to the tip (300,250) and two head strokes from the tip to (250,200)
     * and (250,300), all moved by (dx,dy).
     */
    private static Vector arrow(double dx, double dy)
    {
        Vector strokes = new Vector();
        strokes.add(line(80 + dx, 250 + dy, 300 + dx, 250 + dy));
        strokes.add(line(300 + dx, 250 + dy, 250 + dx, 200 + dy));
        strokes.add(line(300 + dx, 250 + dy, 250 + dx, 300 + dy));
        return strokes;
    }

    @Test
    void arrowIsDescribedAndFoundAgainInsideALargerDrawing() throws Exception
    {
        DomainDescription domain = new DomainDescription();
        ObjectDescription arrow = new ObjectDescription("arrow");
        arrow.generateDescription(arrow(0, 0), domain);
        assertEquals(3, arrow.primitives().size());
        assertTrue(arrow.allConstraints().getConstraint("connects").constraintGraph().size() > 0);
        assertEquals(1, arrow.findConnectedComponents(arrow.allConstraints()).size());
        assertTrue(arrow.subobjects().isEmpty());
        // stored the way the generator's Save does, with the straightened drawing it generated
        DrawnObject drawn = new ObjectGenerator(domain, arrow).generateStraightenedOriginal();
        assertEquals(3, drawn.primitives().size());
        // Adding the arrow to the domain is what lets a later description recognise it as a
        // subobject.
        domain.addObject(arrow, new DescribedDrawnObject(drawn, arrow, false, new Hashtable()));

        // the same arrow elsewhere with a separate bar under it
        Vector drawing = arrow(40, 60);
        // The arrow moved by (40,60) spans y 260 to 360, so the bar at y 400 touches none of it
        // and forms a second connected component.
        drawing.add(line(100, 400, 300, 400));
        ObjectDescription bigger = new ObjectDescription("arrow-and-bar");
        bigger.generateDescription(drawing, domain);
        assertEquals(4, bigger.primitives().size());
        assertEquals(2, bigger.findConnectedComponents(bigger.allConstraints()).size());
        assertEquals(1, bigger.subobjects().size());
        Subobject found = (Subobject)bigger.subobjects().firstElement();
        assertEquals("arrow", found.description().name());
        assertEquals(3, found.primitives().size());
    }

    @Test
    void meetsKnowsWhichEndMeetsTheOtherLine()
    {
        // a T: the stem's second end lies on the middle of the bar
        Line stem = new Line(200, 300, 200, 200);
        Line bar = new Line(100, 200, 300, 200);
        Primitive s = Primitive.convertFrom(stem, 0);
        Primitive b = Primitive.convertFrom(bar, 1);
        HashMap parts = new HashMap();
        parts.put(s, stem);
        parts.put(b, bar);
        MeetsConstraint meets = new MeetsConstraint();
        meets.addConstraints(parts);
        // The stem's second point (200,200) lies on the bar, so the edge from s to b carries P2;
        // its first point (200,300) touches nothing, and neither bar end touches the stem.
        assertTrue(meets.containsEdge(s, b, SkeletonConstraint.P2));
        assertFalse(meets.containsEdge(s, b, SkeletonConstraint.P1));
        assertFalse(meets.containsEdge(b, s, SkeletonConstraint.P1));
        // A clone keeps the edges found before cloning.
        assertTrue(((MeetsConstraint)meets.clone()).containsEdge(s, b, SkeletonConstraint.P2));
    }
}
