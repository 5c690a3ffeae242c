/*
 * Checks the geometry classes against hand-worked cases: line intersection and angles, polygon
 * length, edge ranges and fit error, rotated-rectangle corners, polygon containment, and arc
 * fitting from a stroke.
 */
package edu.mit.sketch.geom;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.util.AWTUtil;

class GeometryRulesTest
{
    @Test
    void linesCrossWhereTheirInfiniteExtensionsMeetAndParallelLinesHaveNoIntersection() throws Exception
    {
        Line a = new Line(0, 0, 10, 0);
        Line b = new Line(20, -5, 20, 5);
        // Line a ends at x 10, so the meeting point (20, 0) lies on a's extension, and touches
        // stays false because the segments never reach each other.
        Point p = a.getIntersection(b);
        assertEquals(20, p.x, 1e-9);
        assertEquals(0, p.y, 1e-9);
        assertFalse(a.touches(b));
        assertThrows(GeometricComputationException.class, () -> a.getIntersection(new Line(0, 3, 10, 3)));
        assertEquals(Math.PI / 2, b.getAngle(), 1e-9);
        // Line b points along +y; getAngle gives PI/2, while getCartesianAngle gives the same size
        // with the opposite sign.
        assertEquals(-Math.PI / 2, b.getCartesianAngle(), 1e-9);
        assertTrue(a.pointIsOn(new Point(5, 0.4), 0.5));
    }

    @Test
    void polygonEdgesCoverTheStrokeIndicesBetweenTheirVertices()
    {
        Vertex[] v = {new Vertex(new Point(0, 0), 0), new Vertex(new Point(30, 0), 6), new Vertex(new Point(30, 40), 15)};
        Polygon p = new Polygon(v);
        // The length is 30 along the first edge plus 40 up the second; no closing edge from (30,
        // 40) back to (0, 0) is counted.
        assertEquals(70, p.getPolygonLength(), 1e-9);
        Range r = p.getRange(1);
        assertEquals(6, r.min);
        assertEquals(15, r.max);
        assertEquals(1, p.closestNeighborIndex(new Point(29, 2)));
        assertEquals(0, AWTUtil.leastSquaresForPolygon(p, new Point[] {new Point(15, 0), new Point(30, 20)}), 1e-9);
        // One point 2 above the line and one 2 below it give an error of 4.
        assertEquals(4, AWTUtil.leastSquaresForLine(new Line(0, 0, 10, 0), new Point[] {new Point(5, 2), new Point(5, -2)}), 1e-9);
    }

    @Test
    void rotatedRectangleCornersFollowItsWidthSide()
    {
        // From (0, 0) at angle 0, the width side of 10 runs along y to (0, 10), and the height of
        // 4 extends to x -4, so the center's x is -2.
        Rectangle r = new Rectangle(0, 0, 0, 10, 4);
        Point[] c = r.getCorners();
        assertEquals(0, c[1].x, 1e-9);
        assertEquals(10, c[1].y, 1e-9);
        assertEquals(-4, c[2].x, 1e-9);
        assertEquals(-2, r.getCenter().x, 1e-9);
        assertEquals(10, r.getMajorAxisLength(), 1e-9);
    }

    @Test
    void polygonContainsARotatedRectangleByItsCorners()
    {
        Polygon square = new Polygon(new int[] {0, 100, 100, 0}, new int[] {0, 0, 100, 100}, 4);
        // width side from (90, 10) down to (90, 90), height 20 to its left: x 70..90, y 10..90
        assertTrue(square.containsGeometricObject(new Rectangle(90, 10, 0, 80, 20)));
    }

    @Test
    void arcFitRecoversTheCircleAndTheTurnOfAStroke()
    {
        Point[] pts = new Point[20];
        for (int i = 0; i < pts.length; i++) {
            double a = Math.PI * i / (pts.length - 1);
            pts[i] = new Point(50 + 30 * Math.cos(a), 40 + 30 * Math.sin(a), i * 10L);
        }
        Arc arc = Arc.fitArc(new StrokeData(pts));
        assertEquals(30, arc.getRadius(), 1e-6);
        assertEquals(50, arc.x, 1e-6);
        assertEquals(Math.PI, arc.extent, 1e-6);
        assertEquals(0, arc.leastSquaresError(), 1e-9);
        // The fit sweeps the half circle through (50, 70); (50, 10) lies on the full circle but
        // outside the swept half.
        assertTrue(arc.pointIsOn(new Point(50, 70), 0.5));
        assertFalse(arc.pointIsOn(new Point(50, 10), 0.5));
        assertNull(Arc.fitArc(new StrokeData(new Point[] {new Point(0, 0), new Point(1, 1), new Point(2, 2)})));
        Ellipse e = new Ellipse(0, 0, 20, 10);
        assertTrue(e.pointIsOn(new Point(20, 5), 0.1));
        assertFalse(e.pointIsOn(new Point(10, 5), 0.1));
    }
}
