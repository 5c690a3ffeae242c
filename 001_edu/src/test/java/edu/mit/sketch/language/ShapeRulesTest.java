/*
 * Checks how TLine, DrawnShape, Stroke and ShapeCollection work together: dotted sub-shape lookup,
 * derived geometry and spatial tests, cloning with translation, sub-strokes and naming inside a
 * collection.
 */
package edu.mit.sketch.language;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.Stroke;

class ShapeRulesTest
{
    @Test
    void subShapesByDottedNamesAndGeometryOfComposites()
    {
        TLine shaft = new TLine(new TPoint(0, 0), new TPoint(100, 0));
        TLine head = new TLine(new TPoint(100, 0), new TPoint(90, 10));
        DrawnShape arrow = new DrawnShape("Arrow", 0);
        arrow.addComponent("shaft", shaft);
        arrow.addComponent("head", head);
        // assertSame shows that the lookup hands back the stored point object itself.
        assertSame(shaft.getP2(), arrow.get("shaft.p2"));
        assertEquals(50, ((TPoint) arrow.get("shaft.midpoint")).getX(), 1e-9);
        // Width spans the shaft's x from 0 to 100; the head's x range of 90 to 100 falls inside
        // it.
        assertEquals(100, arrow.getWidth(), 1e-9);
        assertEquals(0, arrow.getProp("minY"), 1e-9);
        assertEquals(-135, head.getAngle(), 1e-9);
        assertTrue(shaft.intersects(head));
        assertEquals(0, arrow.distance(head), 1e-9);
        assertTrue(arrow.contains(head));
        assertFalse(head.contains(arrow));

        DrawnShape copy = arrow.clone();
        copy.translate(5, 5);
        assertEquals(105, ((TPoint) copy.get("shaft.p2")).getX(), 1e-9);
        // Translating the clone leaves the original shaft's end at 100, so the clone holds its own
        // points.
        assertEquals(100, shaft.getP2().getX(), 1e-9);

        Stroke s = new Stroke();
        for (int i = 0; i < 5; i++)
            s.addPoint(new TPoint(i * 10, 0, i));
        // Indexes 1 to 3 inclusive give the points at x 10, 20 and 30, so the sub-stroke has 3
        // points and a length of 20.
        Stroke part = s.subStroke(1, 3);
        assertTrue(part.isSubStroke());
        assertEquals(3, part.numPoints());
        assertEquals(20, part.getStrokeData().getStrokeLength(), 1e-9);

        ShapeCollection c = new ShapeCollection();
        c.add(shaft);
        c.add(head);
        c.add(s);
        // The raw stroke is dropped, leaving the two lines; setNames then names them line1 and
        // line2 in the order they were added.
        c.removeUnrecognizedStrokes();
        c.setNames();
        assertEquals(2, c.size());
        assertSame(head.getP1(), c.get("line2.p1"));
        assertTrue(c.getAccessibleShapeNames(2).contains("line1.p2"));
    }
}
