package edu.mit.sketch.chem;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.geom.Rectangle;
import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.util.AWTUtil;

import java.util.ArrayList;

/**
 * Geometric helper functions for strokes.
 */
public class Util {

    /**
     * Determine if three strokes are colinear
     */
    public static boolean colinear(StrokeData sd1, StrokeData sd2, StrokeData sd3) {
        Line l1 = new Line(sd1.getBoundingBox().getCenter(), 
                           sd2.getBoundingBox().getCenter());
        Line l2 = new Line(sd2.getBoundingBox().getCenter(), 
                           sd3.getBoundingBox().getCenter());
        // For unit vectors the dot product is the cosine of the angle between them. A value of 0.6
        // allows about 53 degrees of turn between successive center-to-center directions. A
        // reversal gives a negative value and fails.
        if (dotProduct(l1, l2) > 0.6) return true;
        else return false;
    }

        /**
     * Determine if two strokes are parallel
     */
    public static boolean parallel(StrokeData sd1, StrokeData sd2, double threshold) {
        if (parallel(sd1, sd2) > threshold)
            return true;
        else 
            return false;
    }
    
    public static double parallel(StrokeData sd1, StrokeData sd2) {
        Line l1 = strokeToLine(sd1);
        Line l2 = strokeToLine(sd2);
        // The absolute value makes opposite drawing directions count as parallel. The result lies
        // between 0 and 1.
        return Math.abs(dotProduct(l1, l2));
    }
    
    public static double dotProduct(StrokeData sd1, StrokeData sd2) {
    	Line l1 = strokeToLine(sd1);
    	Line l2 = strokeToLine(sd2);
        return dotProduct(l1, l2);
    }
    
    public static double dotProduct(Line l1, Line l2) {
        Point p1 = lineToVector(l1);
        Point p2 = lineToVector(l2);
        
        return p1.x * p2.x + p1.y * p2.y;
    }
    
    public static Point lineToVector(Line l) {
        Point p = new Point();
        p.x = (l.x2 - l.x1) / l.length();
        p.y = (l.y2 - l.y1) / l.length();
        return p;
    }
    
    public static Line strokeToLine(StrokeData sd) {
        return new Line(sd.vertices[0], sd.vertices[sd.vertices.length-1]);
    }

    /**
     * Extracts a substroke from the larger stroke, using the vertices of the stroke
     * that match the end-points of the line, l.
     * @param stroke - the complete stroke
     * @param l - the region within the stroke we wish to examine.
     */
    public static StrokeData subStroke(StrokeData stroke, Line l) {
        Point p1 = new Point(l.getP1());
        Point p2 = new Point(l.getP2());

        return subStroke(stroke, p1, p2);
    }

    public static StrokeData subStroke(StrokeData stroke, Point p1, Point p2) {
        int start = 0;
        int end = 0;
        for (int i = 0; i < stroke.vertices.length; i++) {
            Vertex v = stroke.vertices[i];
            // Matches need exact coordinates, and the last matching index wins. A point that never
            // matches leaves its index at 0.
            if (v.x == p1.x && v.y == p1.y) start = i;
            if (v.x == p2.x && v.y == p2.y) end = i;
        }
        // Reversed or identical end points give null.
        if (start < end) {
            Vertex[] vertices = new Vertex[end - start + 1];
            for (int i = start; i <= end; i++) {
                vertices[i-start] = stroke.vertices[i];
            }
            StrokeData sd = new StrokeData(vertices);
            // The sub-stroke's bounding box and accumulated length are derived from its own
            // vertices.
            sd.deriveBoundingBox();
            sd.derive_accumulated_length();
            return sd;
        } else {
            return null;
        }
    }

    public static double angle(StrokeData sd) {
        Point p1 = sd.vertices[0];
        Point p2 = sd.vertices[sd.vertices.length - 1];
        return angle(p1, p2);
    }
    
    public static double angle(Point p1, Point p2) {
        // The difference is p1 minus p2, so going from (0,0) to (1,0) gives atan2(0, -1) = π.
        double ydiff = (p1.getY() - p2.getY());
        double xdiff = (p1.getX() - p2.getX());
        return Math.atan2(ydiff, xdiff);
    }
    
    /**
     * Determine the difference between two angles ensuring it is between 0-Math.PI.
     * @param angle1 
     * @param angle2
     */
    public static double angleDiff(double angle1, double angle2) {
        // atan2 results lie in [-π, π], so the raw difference can reach 2π. Folding it keeps the
        // result in 0..π, e.g. 3.0 and -3.0 give 2π - 6 ≈ 0.283.
        double diff = Math.abs(angle1 - angle2);
        if (diff > Math.PI) {
            return 2 * Math.PI - diff;
        } else {
            return diff;
        }   
    }

    public static double bbDistance(StrokeData sd1, StrokeData sd2) {
        Point m1 = sd1.getBoundingBox().getCenter();
        Point m2 = sd2.getBoundingBox().getCenter();
        return m1.distance(m2);
    }
    
    public static double minDistance(StrokeData sd1, StrokeData sd2) {

        // Squared distances are compared and the square root is taken once at the end. If either
        // stroke has fewer than two vertices, the result is sqrt(Integer.MAX_VALUE) ≈ 46341.
        double mindist = Integer.MAX_VALUE;
        for (int i = 1; i < sd1.vertices.length; i++) {
            for (int j = 1; j < sd2.vertices.length; j++) {
                Line l1 = new Line (sd1.vertices[i-1],sd1.vertices[i]);
                Line l2 = new Line (sd2.vertices[j-1],sd2.vertices[j]);
                double distance = lineDistanceSq(l1, l2);
                if (distance < mindist) mindist = distance;
            }
                
        }
        return Math.sqrt(mindist);
    }

    /**
     * Distance from Point p to a stroke.
     * @param sd - the stroke to calculate distance from strokedata
     * @param p - a specific point 
     */
    public static double minDistance(StrokeData sd, Point p) {

        double mindist = Integer.MAX_VALUE;
        for (int i = 0; i < sd.vertices.length; i++) {
            double distance = p.distanceSq(sd.vertices[i]);
            if (distance < mindist) mindist = distance;
        }
        return Math.sqrt(mindist);
    }
    
    
    
    /**
     * Determines the minimum distance between two strokes and then the angles
     * between the segments with minimum distance.
     */
    public static double minDistanceAngle(StrokeData sd1, StrokeData sd2) {

        double mindist = Integer.MAX_VALUE;
        int p1 = 0;
        int p2 = 0;
        for (int i = 1; i < sd1.vertices.length; i++) {
            for (int j = 1; j < sd2.vertices.length; j++) {
                Line l1 = new Line (sd1.vertices[i-1],sd1.vertices[i]);
                Line l2 = new Line (sd2.vertices[j-1],sd2.vertices[j]);
                double distance = lineDistanceSq(l1, l2);
                if (distance < mindist) {
                        mindist = distance;
                        p1 = i;
                        p2 = j;
                }
            }
        }
        // Vertices up to four steps either side of the closest segments, clamped to the stroke
        // ends, give a local direction that is less noisy than a single short segment.
        Point p11 = sd1.vertices[Math.max(p1 - 4, 0)];
        Point p12 = sd1.vertices[Math.min(p1 + 4, sd1.vertices.length - 1)];
        Point p21 = sd2.vertices[Math.max(p2 - 4, 0)];
        Point p22 = sd2.vertices[Math.min(p2 + 4, sd2.vertices.length - 1)];
        return angleDiff(angle(p11, p12),angle(p21, p22));
    }
    
   
    public static double lineDistanceSq(Line l1, Line l2) {
        // Segments that do not cross are closest at an end point of one of them, so four
        // point-to-segment checks suffice.
        if (l1.intersectsLine(l2)) return 0;
        double d1 = Math.min(l1.ptSegDistSq(l2.x1, l2.y1), 
                             l1.ptSegDistSq(l2.x2, l2.y2));  
        
        double d2 = Math.min(l2.ptSegDistSq(l1.x1, l1.y1), 
                             l2.ptSegDistSq(l1.x2, l1.y2));  
        return Math.min(d1, d2);
    }

    public static double maxDistance(StrokeData sd1, StrokeData sd2) {
        double maxdist = 0;
        for (int i = 0; i < sd1.vertices.length; i++) {
            for (int j = 0; j < sd2.vertices.length; j++) {
                double distance = sd1.vertices[i].distanceSq(sd2.vertices[j]);
                if (distance > maxdist) maxdist = distance;
            }
        }
        return Math.sqrt(maxdist);
    }
    
    /**
     * Maximum of the minimum distances between all points in one 
     * substroke and the other.
     * @param sd1
     * @param sd2
     */
    public static double maxminDistance(StrokeData sd1, StrokeData sd2) {
        double mindist = 0;
        double maxdist = 0;
        for (int i = 0; i < sd1.vertices.length; i++) {
            // Reset for each vertex of sd1. The result is the largest nearest-point distance from
            // sd1 to sd2, which is not symmetric.
            mindist = Double.MAX_VALUE;
            for (int j = 0; j < sd2.vertices.length; j++) {
                double distance = sd1.vertices[i].distanceSq(sd2.vertices[j]);
                if (distance < mindist) mindist = distance;
            }
            if (mindist > maxdist) maxdist = mindist;
        }
        return Math.sqrt(maxdist);
    }
    
    /**
     * Calculates the point distance between two corners a rectangle.
     * @param r - the rectangle. 
     */
    public static double diagnolLength(Rectangle r) {
        Point p1 = new Point(r.x, r.y);
        Point p2 = new Point(r.x+r.getWidth(), r.y+r.getHeight());
        
        return p1.distance(p2);
    }
    
    /**
     * Determines the point in the center of a rectangle. 
     * @param r
     */
    public static Point midPoint(Rectangle r) {
        Point p = new Point(r.x + r.getWidth()/2.0,  r.y + r.getHeight()/2.0);
        return p;
    }
    
    public static double average(double[] x) {
        double avg = 0;
        for (int i = 0; i < x.length; i++) avg += x[i];
        // An empty array gives 0/0, which is NaN.
        return avg / x.length;
    }

    public static double max(double[] x) {
        // An empty array throws here; the same holds for min.
        double max = x[0];
        for (int i = 1; i < x.length; i++) {
            if (x[i] > max) max = x[i];
        }
        return max;
    }
    
    public static double variance(double[] x) {
        double avg = average(x);
        double var = 0;
        for (int i = 0; i < x.length; i++) {
            var += Math.pow(x[i]-avg, 2);
        }
        // Divides by n, not n - 1. For {1, 3}: mean 2, variance 1.
        var /= x.length;
        return var;        
    }
    
    public static double min(double[] x) {
        double min = x[0];
        for (int i = 1; i < x.length; i++) {
            if (x[i] < min) min = x[i];
        }
        return min;
    }
    
    public static Polygon chemPolygonFit (StrokeData sd, double approx_len, double threshold) {
        if (sd.vertices.length < 4) { // Determine if enough points to find line fit.
            // With a single vertex, both ends are that same vertex. An empty vertex array throws
            // here.
            Vertex[] result = { sd.vertices[0], sd.vertices[sd.vertices.length-1] };
            return new Polygon(result);
        }
        
        // dd_dt and speed are read next, so properties must be derived first.
        sd.deriveProperties();
        double[] dd_dt = normalize(sd.dd_dt);
        double[] speed = normalize(sd.speed); 
        
        double[] p = new double[sd.vertices.length];
        for (int i = 0; i < sd.vertices.length-1; i++) {
            // Corner score for each vertex. Normalized curvature is weighted 3 and slowness (1 -
            // speed) weighted 1, so dd_dt 1.0 with speed 0.2 scores (3.0 + 0.8) / 4 = 0.95. The
            // last entry is never set and stays 0.
            p[i] = (dd_dt[i] * 3.0   +    ( 1 - speed[i])) / 4.0;
        }
        
        // An error of -1 makes polyfit compute the first span's error itself. accumulated_length
        // is indexed the same way as vertices.
        Vertex [] polygon_fit = polyfit(sd.vertices, p, sd.accumulated_length, approx_len, threshold, 0, sd.vertices.length-1, -1);
        return new Polygon(polygon_fit);
    }

    public static Vertex[] polyfit(Vertex[] vertices, double[] p,
            double[] len, double approx_len, double threshold,
            int start, int end, double error) {
        
        // Calculate the fit for the current set of vertices.
        if (error == -1) error = lineError(vertices, start, end, 10);
        
        // Find the fit
        if (error < Math.pow(threshold, 2.0) || end - start <= 3) {
            // Reached when the sampled error is below threshold squared, or when the span is too
            // short to split further.
            Vertex[] result = { vertices[start], vertices[end] };
            return result;
        }
        
        // Find the next point to split the polygon approximation.
        double mine = Double.MAX_VALUE;
        int split = 0;
        
        double minerror1 = -1;
        double minerror2 = -1;
        double minerror = 0;
        // Candidates start at start+4 and stop before end-4, so each side of a split spans at
        // least four vertices.
        for (int i = start+4; i < end-4; i++) {
            double error1 = lineError(vertices, start, i, 10);
            double error2 = lineError(vertices, i+1, end, 10);
            double e = (len[end] - len[start]);
            
            // Each half's error is weighted by its share of arc length. Total length 100 split at
            // 30, with errors 2 and 4, gives (2*30 + 4*70) / 100 = 3.4.
            e = ((error1 * (len[i]-len[start])) + (error2 * (len[end] - len[i]))) / e;
            if (e < minerror) minerror = e;
            // Dividing by the corner score makes splitting at a sharp, slow point cheaper. The
            // chosen split is therefore not simply the one with the least error.
            e /= p[i];
            
            if (e < mine) {
                mine = e;
                split = i;
                minerror1 = error1;
                minerror2 = error2;
            }
        }
        
        // Recurse only when both pieces are longer than 20% of approx_len; otherwise the whole
        // span becomes one segment. With approx_len 50, each piece must exceed 10.
        if (len[split] - len[start] > (approx_len * 0.2)
                && len[end] - len[split] > (approx_len * 0.2)) {
            // combine drops vertices[split+1], the first point of the right half. The joined
            // result goes from vertices[split] to the right half's next kept vertex.
            return combine(
                    polyfit(vertices, p, len, approx_len, threshold, start, split, minerror1),
                    polyfit(vertices, p, len, approx_len, threshold, split+1, end, minerror2)
            );
        } else {
            Vertex[] result = { vertices[start], vertices[end] };
            return result;
        }
    }

    /**
     * Concatenates two vertex arrays, dropping the first vertex of the second.
     */
    public static Vertex[] combine(Vertex[] v1, Vertex[] v2) {
        // {a, b} combined with {c, d} gives {a, b, d}.
        Vertex[] result = new Vertex[v1.length + v2.length - 1];
        for (int i = 0; i < v1.length; i++) {
            result[i] = v1[i];
        }
        for (int i = 1; i < v2.length; i++) {
            result[v1.length+i-1] = v2[i];
        }
        return result;
    }

    /**
     * Approximate the least squares fit for the vertices from start to end.
     * 
     * Sampling allows for a faster estimate of the error by limiting the number of points checked.
     * 
     * @param vertices
     * @param start
     * @param end
     * @param samples number of samples for least squares, 0 for all points
     */
    public static double lineError(Vertex[] vertices, int start, int end, int samples) {
        // A value of 0 uses end - start samples.
        if (samples == 0) samples = end - start;
        Line line = new Line(vertices[start].x, vertices[start].y, vertices[end].x, vertices[end].y);
        return AWTUtil.leastSquaresForLineSegment(line, vertices, start, end, samples);
    }
    
    public static double[] normalize(double[] l) {
        double[] result = new double[l.length];
        
        double max = l[0];
        for (int i = 0; i < l.length; i++) {
            if (l[i] > max) max = l[i];
        }
        
        for (int i = 0; i < l.length; i++) {
            // Scales so the largest value becomes 1, e.g. {2, 4} becomes {0.5, 1}.
            result[i] = l[i] / max;
        }
        return result;
    }
    
    public static double maxErrorForPolygon(Polygon polygon, Point[] points) {
        double max_error = 0.0;
        
        for (int i = 0; i < points.length; i++) {
            Point p = points[i];

            // Find the largest distance from p to the polygon line segments.
            for (int j = 0; j < polygon.npoints - 1; j++) {
                // Only consecutive points form segments; there is no closing segment from the last
                // point back to the first.
                double distance = Line.ptSegDistSq(polygon.xpoints[j], polygon.ypoints[j], polygon.xpoints[j + 1], 
                                                    polygon.ypoints[j + 1], p.x, p.y);
                if (distance > max_error) max_error = distance;
            }
        }
        return Math.sqrt(max_error);
    }
        
    /**
     * Least squares fit of the stroke sd to the line between its end-points,
     * divided by the length of that line.
     * 
     * @param sd
     */
    public static double lineError(StrokeData sd) {
        Line line = new Line(sd.vertices[0], sd.vertices[sd.vertices.length - 1]);
        // Dividing by the end-to-end length makes the error independent of stroke size.
        return AWTUtil.leastSquaresForLine(line, sd.vertices)
                / line.length();
    }
    
    /**
     * @param hull - vertices in convex hull.
     * @param threshold - the fraction of maximum line length.
     */
    public static ArrayList<Line> longestLines(ArrayList<Point> hull, double threshold) {
        // Calculate lines for convex hull
        double maxlen = 0;
        ArrayList<Line> longest = new ArrayList<Line>();
        
        for (int i = 1; i < hull.size(); i++) {
            Line line = new Line(hull.get(i-1), hull.get(i));
            double len = line.length();
            if (len > maxlen) {
                maxlen = len;
            }
        }
        
        for (int i = 1; i < hull.size(); i++) {
            Line line = new Line(hull.get(i-1), hull.get(i));
            double len = line.length();
            // A segment must exceed threshold times the longest one: with maxlen 100 and threshold
            // 0.5, segments longer than 50 are kept. The closing edge from the last hull point to
            // the first is never considered.
            if (len > maxlen * threshold) {
                longest.add(line);
            }
        }
        return longest;
    }
}
