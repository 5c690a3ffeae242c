/*
 * Holds an ordered list of StrokeData with a property map. From these it derives bounds, a minimal
 * rotated bounding rectangle and new stroke sets that are scaled, translated, size-normalized or
 * clipped to a region. All geometry works on the vertices of all strokes flattened into one point
 * list. Transformed copies rebuild each stroke with new StrokeData so its features are recomputed,
 * and they copy the set's and strokes' property maps one level deep, sharing the values.
 * getStrokes returns the live list.
 */
package edu.mit.sketch.toolkit;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import edu.mit.sketch.geom.Point;

/**
 * An ordered group of strokes (e.g. a sketch or one shape of it) with free properties.
 */
public class StrokeSet implements java.io.Serializable
{
    private List<StrokeData> strokes = new ArrayList<StrokeData>();
    private Map<String, Object> properties = new HashMap<String, Object>();

    public StrokeSet()
    {
    }

    public StrokeSet(StrokeData stroke)
    {
        strokes.add(stroke);
    }

    public StrokeSet(Collection strokes)
    {
        // Each element is cast, so a non-StrokeData element throws ClassCastException.
        for (Object stroke : strokes)
            this.strokes.add((StrokeData)stroke);
    }

    public List<StrokeData> getStrokes()
    {
        return strokes;
    }

    public int getNumStrokes()
    {
        return strokes.size();
    }

    public StrokeData getStrokeAt(int i)
    {
        return strokes.get(i);
    }

    public void addStroke(StrokeData stroke)
    {
        strokes.add(stroke);
    }

    public void addStrokes(StrokeSet set)
    {
        // Adds the same StrokeData objects, not copies.
        strokes.addAll(set.strokes);
    }

    public void removeStroke(StrokeData stroke)
    {
        // Removes the first equal element; does nothing if the stroke is absent.
        strokes.remove(stroke);
    }

    public void clearStrokes()
    {
        strokes.clear();
    }

    public Object getProperty(String name)
    {
        return properties.get(name);
    }

    public void setProperty(String name, Object value)
    {
        properties.put(name, value);
    }

    private List<Point> allPoints()
    {
        List<Point> points = new ArrayList<Point>();
        for (StrokeData s : strokes)
            for (Point p : s.vertices)
                points.add(p);
        return points;
    }

    public Rectangle2D getBounds2D()
    {
        // The first point seeds a zero-size rectangle and each later point grows it; an empty set
        // yields an empty rectangle at the origin.
        Rectangle2D bounds = null;
        for (Point p : allPoints()) {
            if (bounds == null)
                bounds = new Rectangle2D.Double(p.x, p.y, 0, 0);
            else
                bounds.add(p);
        }
        return bounds == null ? new Rectangle2D.Double() : bounds;
    }

    public Rectangle getBounds()
    {
        // Rounds outward to the smallest integer rectangle enclosing the exact bounds.
        return getBounds2D().getBounds();
    }

    /**
     * The smallest-area rectangle around all points over rotations in steps of one degree;
     * its angle is the rotation of its width side.
     */
    public edu.mit.sketch.geom.Rectangle getRotatedBounds()
    {
        List<Point> points = allPoints();
        edu.mit.sketch.geom.Rectangle best = null;
        // Only 0 to 89 degrees are tried, because a 90 degree turn just swaps width and height and
        // gives the same rectangles.
        for (int degrees = 0; degrees < 90; degrees++) {
            double angle = Math.toRadians(degrees);
            double cos = Math.cos(angle), sin = Math.sin(angle);
            double minU = Double.MAX_VALUE, minV = Double.MAX_VALUE, maxU = -Double.MAX_VALUE, maxV = -Double.MAX_VALUE;
            for (Point p : points) {
                // u and v are the point's coordinates along the axes rotated by angle: u along
                // (cos, sin), v along (-sin, cos).
                double u = p.x * cos + p.y * sin;
                double v = -p.x * sin + p.y * cos;
                minU = Math.min(minU, u);
                maxU = Math.max(maxU, u);
                minV = Math.min(minV, v);
                maxV = Math.max(maxV, v);
            }
            double area = (maxU - minU) * (maxV - minV);
            // Only a strictly smaller area replaces the best, so on ties the lowest angle wins.
            if (best == null || area < best.area()) {
                // Rotates the corner (minU, minV) back into x/y; at 0 degrees it is simply (minX,
                // minY).
                Point corner = new Point(minU * cos - minV * sin, minU * sin + minV * cos);
                // Passes the corner, the width side as a vector (width times cos and sin) and the
                // height. For example, width 10 at 45 degrees gives the vector (7.07, 7.07).
                best = new edu.mit.sketch.geom.Rectangle(corner.x, corner.y, (maxU - minU) * cos,
                                                         (maxU - minU) * sin, maxV - minV);
            }
        }
        return best == null ? new edu.mit.sketch.geom.Rectangle() : best;
    }

    /**
     * A copy with every point mapped by x' = x * sx + dx, y' = y * sy + dy.
     */
    private StrokeSet transformedCopy(double sx, double sy, double dx, double dy)
    {
        StrokeSet copy = new StrokeSet();
        copy.properties.putAll(properties);
        for (StrokeData s : strokes) {
            Point[] points = new Point[s.vertices.length];
            for (int i = 0; i < points.length; i++)
                points[i] = new Point(s.vertices[i].x * sx + dx, s.vertices[i].y * sy + dy, s.vertices[i].time_stamp);
            StrokeData t = new StrokeData(points);
            t.getProperties().putAll(s.getProperties());
            copy.strokes.add(t);
        }
        return copy;
    }

    public StrokeSet getScaledCopy(double sx, double sy)
    {
        return transformedCopy(sx, sy, 0, 0);
    }

    public StrokeSet getTranslated(int dx, int dy)
    {
        return transformedCopy(1, 1, dx, dy);
    }

    /**
     * A copy scaled so that the major axis of the rotated bounds has the given length.
     */
    public StrokeSet getCopySizeNormalizedOnMajorAxis(double length)
    {
        double major = getRotatedBounds().getMajorAxisLength();
        // A zero major axis, as with a single point, keeps factor 1 and avoids division by zero.
        // For example, major 50 and length 100 give factor 2.
        double factor = major == 0 ? 1 : length / major;
        return getScaledCopy(factor, factor);
    }

    /**
     * The parts of the strokes inside region: each stroke with at least one point inside gives a
     * stroke of those points.
     */
    public StrokeSet getStrokesIn(Shape region)
    {
        StrokeSet in = new StrokeSet();
        for (StrokeData s : strokes) {
            List<Point> inside = new ArrayList<Point>();
            for (Point p : s.vertices)
                if (region.contains(p))
                    inside.add(new Point(p));
            if (!inside.isEmpty())
                in.strokes.add(inside.size() == s.vertices.length ? s : new StrokeData(inside.toArray(new Point[inside.size()])));
        }
        return in;
    }

    public void paint(Graphics2D g)
    {
        // Strokes are painted in list order, so later ones draw over earlier ones.
        for (StrokeData s : strokes)
            s.paint(g);
    }
}
