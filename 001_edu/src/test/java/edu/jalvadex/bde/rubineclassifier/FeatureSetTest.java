/*
 * Builds small TStrokes by hand and checks single Rubine feature values from FeatureSet, plus the
 * per-feature averages that Gesture computes over a directory of sketch files. Each expected value
 * is worked out from the points given.
 */
package edu.jalvadex.bde.rubineclassifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rubine features of small strokes, as StrokeInfo and Gesture compute them. */
class FeatureSetTest
{
    static TStroke stroke(double... xy)
    {
        TStroke s = new TStroke();
        // Needs an even number of coordinates; timestamps are 10 times the coordinate index, so
        // consecutive points are 20 ms apart.
        for (int i = 0; i < xy.length; i += 2)
            s.addPoint(new TPoint(xy[i], xy[i + 1], 10L * i));
        return s;
    }

    /** Features 9, 10, 11: total, absolute and squared turning. */
    static double[] turning(TStroke s)
    {
        FeatureSet f = new FeatureSet(s);
        return new double[] {f.getFeatureValue(6), f.getFeatureValue(7), f.getFeatureValue(8)};
    }

    @Test
    void aBendTurnsAsMuchWhereverItLiesAlongTheStroke()
    {
        // Both strokes have five points and one right-angle turn, at the second point in one
        // stroke and at the third in the other.
        double[] early = turning(stroke(10, 0, 20, 0, 20, 10, 20, 20, 20, 30));
        double[] late = turning(stroke(0, 0, 10, 0, 20, 0, 20, 10, 20, 20));
        // Rules out both strokes giving zero, which would pass the equality loop trivially.
        assertNotEquals(0, early[1]);
        for (int k = 0; k < 3; k++)
            assertEquals(early[k], late[k], 1e-12);
    }

    @Test
    void aRightAngleIsAQuarterTurnEitherWay()
    {
        // Up then left, and up then right: turns of opposite sign, so only the absolute turning
        // (pi/2) and the squared turning (pi^2/4) are compared.
        for (double[] t : new double[][] {turning(stroke(0, 0, 0, 10, -10, 10)), turning(stroke(0, 0, 0, 10, 10, 10))}) {
            assertEquals(Math.PI / 2, t[1], 1e-12);
            assertEquals(Math.PI * Math.PI / 4, t[2], 1e-12);
        }
    }

    @Test
    void theLastPointCountsAboveAndLeftOfTheCenter()
    {
        FeatureSet f = new FeatureSet(stroke(0, 0, 10, 10, 20, 20, 0, 5));
        assertEquals(1 / 3.0, f.getFeatureValue(16), 1e-12); // (20,20) has a y above the center's (10,10), three do not
        // The last point (0,5) is among those counted; without it, both features would come out as
        // 1/2.
        assertEquals(2 / 2.0, f.getFeatureValue(17), 1e-12); // (0,0) and (0,5) have an x below its x, two do not
    }

    @Test
    void aGesturesAverageLeavesItsStrokesFeatures(@TempDir Path dir) throws Exception
    {
        Files.writeString(dir.resolve("a.xml"), "<BeginSketch>" + stroke(0, 0, 10, 0, 20, 0, 20, 10, 20, 20).toXML() + "</BeginSketch>");
        Files.writeString(dir.resolve("b.xml"), "<BeginSketch>" + stroke(0, 0, 10, 10, 20, 20, 30, 30, 40, 30).toXML() + "</BeginSketch>");
        // The check is symmetric in strokes 0 and 1, so it holds in whatever order Gesture reads
        // the two files.
        Gesture g = new Gesture(dir.toFile());
        for (int k = 0; k < FeatureSet.getNumFeatures(); k++)
            assertEquals((g.getFeatureValue(0, k) + g.getFeatureValue(1, k)) / 2, g.getFeatureAverage(k), 1e-9);
    }

    @Test
    void aClosedStrokeEndingInARepeatedPointHasFiniteFeatures()
    {
        // The last three points coincide, leaving two zero-length segments at the end where a
        // direction or a ratio of lengths could become NaN or infinite.
        FeatureSet f = new FeatureSet(stroke(0, 0, 20, 0, 20, 20, 0, 20, 0, 0, 0, 0, 0, 0));
        for (int k = 0; k < FeatureSet.getNumFeatures(); k++)
            assertTrue(Double.isFinite(f.getFeatureValue(k)), "feature " + k + " is " + f.getFeatureValue(k));
    }

    @Test
    void aDotOrATwoPointStrokeHasAnInitialDirection()
    {
        assertEquals(0, new FeatureSet(stroke(5, 5, 5, 5, 5, 5)).getFeatureValue(0)); // a dot has none
        FeatureSet two = new FeatureSet(stroke(0, 0, 3, 4));
        // From (0,0) to (3,4) the length is 5, so the cosine is 3/5 and the sine is 4/5.
        assertEquals(0.6, two.getFeatureValue(0), 1e-12);
        assertEquals(0.8, two.getFeatureValue(1), 1e-12);
    }
}
