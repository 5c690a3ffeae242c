/*
 * Tests the stroke toolkit on synthetic strokes made by two helpers: a polyline sampled every 2
 * pixels and a circular arc of 60 points. One test writes strokes to a .drs file and reads them
 * back, and also checks that a malformed file is rejected. The others check the measured features
 * of an L-shaped stroke and how SimpleClassifier3 and regClassifier label lines, circles, arcs and
 * closed polygons. Each test builds its own strokes, so no state is shared between them.
 */
package edu.mit.sketch.toolkit;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Vertex;

class StrokeToolkitTest
{
    /** Points along a path through the corners, one every 2 pixels, 10 ms apart. */
    static StrokeData path(double[][] corners)
    {
        List<Point> pts = new ArrayList<Point>();
        long t = 0;
        for (int c = 1; c < corners.length; c++) {
            double dx = corners[c][0] - corners[c - 1][0], dy = corners[c][1] - corners[c - 1][1];
            // A segment gets n = ceil(length / 2) steps. For example, a 40-pixel segment gives n =
            // 20 and points at x = 0, 2, …, 40.
            int n = (int)Math.ceil(Math.hypot(dx, dy) / 2);
            // Segments after the first start at i = 1, so the corner they share with the previous
            // segment is not added twice.
            for (int i = (c == 1 ? 0 : 1); i <= n; i++)
                pts.add(new Point(corners[c - 1][0] + dx * i / n, corners[c - 1][1] + dy * i / n, t += 10));
        }
        return new StrokeData(pts.toArray(new Point[0]));
    }

    static StrokeData circle(double cx, double cy, double r, double turn)
    {
        // The angle runs from 0 to turn inclusive because the divisor is 59. With turn = 2π the
        // last point lands on the first, and with π it makes a half circle.
        Point[] pts = new Point[60];
        for (int i = 0; i < pts.length; i++) {
            double a = turn * i / (pts.length - 1);
            pts[i] = new Point(cx + r * Math.cos(a), cy + r * Math.sin(a), i * 10L);
        }
        return new StrokeData(pts);
    }

    @Test
    void drsFileRoundTripKeepsPointsAndTimes(@TempDir Path dir) throws IOException
    {
        List<StrokeData> strokes = new ArrayList<StrokeData>();
        strokes.add(path(new double[][] {{10, 10}, {60, 10}}));
        strokes.add(circle(100, 100, 20, Math.PI));
        File f = dir.resolve("two.drs").toFile();
        // The writer gets a copy of the list, so the comparison below is still against the strokes
        // as built here.
        StrokeWriter.writeStrokesToFile(f, 1.0, "two", new ArrayList<StrokeData>(strokes));
        List<StrokeData> back = StrokeReader.loadStrokes(f);
        assertEquals(2, back.size());
        for (int s = 0; s < 2; s++) {
            assertEquals(strokes.get(s).vertices.length, back.get(s).vertices.length);
            // Only vertex 5 is compared field by field; the vertex counts are compared on the line
            // above.
            Vertex a = strokes.get(s).vertices[5], b = back.get(s).vertices[5];
            assertEquals(a.x, b.x, 1e-9);
            assertEquals(a.y, b.y, 1e-9);
            assertEquals(a.time_stamp, b.time_stamp);
        }
        assertEquals(strokes.get(1).getStrokeLength(), back.get(1).getStrokeLength(), 1e-9);

        File bad = dir.resolve("bad.drs").toFile();
        try (FileWriter w = new FileWriter(bad)) {
            // The second point "(4 5" is cut short before its time value, so loading must fail
            // with an IOException.
            w.write("version=v2.0\ntimeConversion=1.0\nname=bad\n{ (1 2 3) (4 5 }\n");
        }
        assertThrows(IOException.class, () -> StrokeReader.loadStrokes(bad));
    }

    @Test
    void strokeFeaturesOfAnLShape()
    {
        // Right 40, then down 30: the length is 70 and the x range is 0..40, giving width 40 and
        // center x 20.
        StrokeData l = path(new double[][] {{0, 0}, {40, 0}, {40, 30}});
        assertEquals(70, l.getStrokeLength(), 1e-9);
        assertEquals(40, l.getBoundingBox().width, 1e-9);
        assertEquals(20, l.center.x, 1e-9);
        // The direction goes from along +x (0) on the first segment to along +y (π/2) on the last.
        assertEquals(Math.PI / 2, l.d[l.d.length - 1] - l.d[0], 1e-9);
        // There are 21 + 15 = 36 points stamped 10..360 ms, so 70 pixels over 350 ms gives 0.2
        // pixels per ms.
        assertEquals(0.2, l.averageSpeed(), 1e-9);
        // Cut down to three vertices, the middle one is the corner at (40, 0); asking for two
        // yields null.
        Vertex[] fit = l.filterVerticesDownToN(l.vertices, 3, 1.0);
        assertEquals(40, fit[1].x, 1e-9);
        assertEquals(0, fit[1].y, 1e-9);
        assertNull(l.filterVerticesDownToN(l.vertices, 2, 1.0));
    }

    @Test
    void classifierTellsLinesCirclesArcsAndPolylinesApart()
    {
        SimpleClassifier3 line = new SimpleClassifier3(path(new double[][] {{0, 0}, {100, 20}}));
        assertEquals(SimpleClassifier.LINE, line.classify());
        assertEquals(100, line.getLineApproximation().getX2(), 1e-9);

        SimpleClassifier3 circle = new SimpleClassifier3(circle(100, 100, 40, 2 * Math.PI));
        assertEquals(SimpleClassifier.ELLIPSE, circle.classify());
        // The radius is 40, so the fitted ellipse should be about 80 wide.
        assertEquals(80, circle.getEllipseApproximation().width, 0.2);

        SimpleClassifier3 arc = new SimpleClassifier3(circle(100, 100, 40, Math.PI));
        assertEquals(SimpleClassifier3.ARC, arc.classify());

        // The path stops at (0, 2), 2 pixels short of its start, yet it is expected as a POLYGON
        // fitted with five vertices.
        SimpleClassifier3 square = new SimpleClassifier3(path(new double[][] {{0, 0}, {60, 0}, {60, 60}, {0, 60}, {0, 2}}));
        assertEquals(SimpleClassifier.POLYGON, square.classify());
        assertEquals(5, square.final_fit.length);
        regClassifier r = new regClassifier(path(new double[][] {{0, 0}, {60, 0}, {60, 60}, {0, 60}, {0, 2}}));
        assertTrue(r.isPolygon());
        assertFalse(r.isPolyline());
        // This stroke is √5 ≈ 2.24 pixels long, which gives 3 points in all, and it counts as too
        // small.
        assertTrue(new regClassifier(path(new double[][] {{0, 0}, {2, 1}})).isTooSmall());
    }
}
