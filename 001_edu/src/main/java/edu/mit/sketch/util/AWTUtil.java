package edu.mit.sketch.util;

import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import edu.mit.sketch.geom.Line;

/**
 * Least-squares errors of fits: the mean squared distance of the points from the fit.
 */
public class AWTUtil
{
    /**
     * Mean squared distance of the points from the segment.
     */
    public static double leastSquaresForLine(Line line, Point2D[] points)
    {
        double error = 0;
        for (Point2D p : points)
            error += line.ptSegDistSq(p);
        // An empty array gives 0 rather than the NaN of 0/0.
        return points.length == 0 ? 0 : error / points.length;
    }

    /**
     * Mean squared distance from the segment of samples points taken evenly from points[start..end].
     * A samples value of 0 or less takes every point.
     */
    public static double leastSquaresForLineSegment(Line line, Point2D[] points, int start, int end, int samples)
    {
        int count = end - start + 1;
        if (count <= 0)
            return 0;
        // More samples than points would repeat indexes, so the count caps them.
        if (samples <= 0 || samples > count)
            samples = count;
        double error = 0;
        for (int i = 0; i < samples; i++) {
            // Samples include both ends: start 0, end 9 and 4 samples give indexes 0, 3, 6 and 9.
            // A single sample takes start, which avoids dividing by zero.
            int index = samples == 1 ? start : start + (int)Math.round(i * (double)(count - 1) / (samples - 1));
            error += line.ptSegDistSq(points[index]);
        }
        return error / samples;
    }

    /**
     * Mean squared distance of the points from the open path through the polygon's vertices.
     */
    public static double leastSquaresForPolygon(Polygon polygon, Point2D[] points)
    {
        if (points.length == 0 || polygon.npoints == 0)
            return 0;
        double error = 0;
        for (Point2D p : points) {
            // The first vertex is measured on its own, which covers a one-vertex polygon. The
            // closing edge back to the first vertex is never measured.
            double best = p.distanceSq(polygon.xpoints[0], polygon.ypoints[0]);
            for (int j = 0; j < polygon.npoints - 1; j++)
                best = Math.min(best, Line2D.ptSegDistSq(polygon.xpoints[j], polygon.ypoints[j],
                                                         polygon.xpoints[j + 1], polygon.ypoints[j + 1],
                                                         p.getX(), p.getY()));
            error += best;
        }
        return error / points.length;
    }
}
