package edu.mit.sketch.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.geom.Rectangle;
import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.util.AWTUtil;

/**
 * One stroke: its points with time stamps and the features derived from them (path length,
 * direction, curvature, speed, bounds, polar coordinates about the center), plus free properties.
 */
public class StrokeData implements java.io.Serializable
{
    /** A point in polar coordinates about the center of the stroke's bounding box. */
    public static class PolarPoint implements java.io.Serializable
    {
        public double r;
        public double theta;

        public PolarPoint(double r, double theta)
        {
            this.r = r;
            this.theta = theta;
        }
    }

    /** The stroke's points, each knowing its index. */
    public Vertex[] vertices;
    /** Time stamp of each point, ms. */
    public long[] time;
    /** Path length from the first point up to each point. */
    public double[] accumulated_length;
    /** Direction of the stroke at each point, radians, unwrapped so that it changes continuously. */
    public double[] d;
    /** Change of direction per unit of path length at each point (curvature). */
    public double[] dd_dt;
    /** Pen speed at each point, pixels per ms. */
    public double[] speed;
    public Rectangle bounding_box;
    /** Center of the bounding box. */
    public Point center;
    /** Half the width and height of the bounding box. */
    public Dimension radius;
    public PolarPoint[] polar_points;

    private Point[] orig_points;
    private Map<String, Object> properties = new HashMap<String, Object>();

    /**
     * Keeps the given array as getOrigPoints() returns it. Each vertex gets its index in that
     * array.
     */
    public StrokeData(Point[] points)
    {
        orig_points = points;
        vertices = new Vertex[points.length];
        for (int i = 0; i < points.length; i++) {
            vertices[i] = new Vertex(points[i], i);
        }
        deriveProperties();
    }

    public StrokeData(Vertex[] points)
    {
        this((Point[])points);
    }

    /**
     * Derives all features from the vertices.
     */
    public void deriveProperties()
    {
        time = new long[vertices.length];
        for (int i = 0; i < vertices.length; i++)
            time[i] = vertices[i].time_stamp;
        derive_accumulated_length();
        deriveDirection();
        deriveCurvature();
        deriveSpeed();
        deriveBoundingBox();
    }

    public void derive_accumulated_length()
    {
        accumulated_length = new double[vertices.length];
        for (int i = 1; i < vertices.length; i++)
            accumulated_length[i] = accumulated_length[i - 1] + vertices[i].distance(vertices[i - 1]);
    }

    private void deriveDirection()
    {
        d = new double[vertices.length];
        double previous = 0;
        for (int i = 0; i < vertices.length; i++) {
            // Central differences inside the stroke, one-sided at the ends. With a single point a
            // == b, and the direction is 0.
            int a = Math.max(0, i - 1);
            int b = Math.min(vertices.length - 1, i + 1);
            double angle = a == b ? 0 : Math.atan2(vertices[b].y - vertices[a].y, vertices[b].x - vertices[a].x);
            // Each angle is unwrapped to within π of the previous one. For example, 3.1 followed
            // by an atan2 of -3.1 becomes -3.1 + 2π ≈ 3.18, so curvature sees no 2π jump.
            if (i > 0) {
                while (angle - previous > Math.PI) angle -= 2 * Math.PI;
                while (angle - previous < -Math.PI) angle += 2 * Math.PI;
            }
            d[i] = angle;
            previous = angle;
        }
    }

    private void deriveCurvature()
    {
        dd_dt = new double[vertices.length];
        for (int i = 0; i < vertices.length; i++) {
            int a = Math.max(0, i - 1);
            int b = Math.min(vertices.length - 1, i + 1);
            double length = accumulated_length[b] - accumulated_length[a];
            // Repeated points give zero length, and curvature 0 rather than a division by zero.
            dd_dt[i] = length == 0 ? 0 : (d[b] - d[a]) / length;
        }
    }

    private void deriveSpeed()
    {
        speed = new double[vertices.length];
        for (int i = 0; i < vertices.length; i++) {
            int a = Math.max(0, i - 1);
            int b = Math.min(vertices.length - 1, i + 1);
            long dt = time[b] - time[a];
            // Equal or out-of-order time stamps give speed 0.
            speed[i] = dt <= 0 ? 0 : (accumulated_length[b] - accumulated_length[a]) / dt;
        }
    }

    public void deriveBoundingBox()
    {
        // An empty stroke gets a zero-size box at the origin, so center and radius are still set.
        if (vertices.length == 0) {
            bounding_box = new Rectangle(0, 0, 0, 0);
        } else {
            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            for (Vertex v : vertices) {
                minX = Math.min(minX, v.x);
                minY = Math.min(minY, v.y);
                maxX = Math.max(maxX, v.x);
                maxY = Math.max(maxY, v.y);
            }
            bounding_box = new Rectangle(minX, minY, maxX - minX, maxY - minY);
        }
        center = bounding_box.getCenter();
        // Halves are rounded to whole pixels: a width of 5 gives a radius of 3.
        radius = new Dimension((int)Math.round(bounding_box.width / 2), (int)Math.round(bounding_box.height / 2));
    }

    /**
     * Computes polar_points about the center of the bounding box.
     */
    public void derivePolarCoordinates()
    {
        // Only computes the box if it is missing. polar_points is not kept up to date when
        // vertices change.
        if (center == null)
            deriveBoundingBox();
        polar_points = new PolarPoint[vertices.length];
        for (int i = 0; i < vertices.length; i++)
            polar_points[i] = new PolarPoint(vertices[i].distance(center),
                                             Math.atan2(vertices[i].y - center.y, vertices[i].x - center.x));
    }

    public Vertex[] getVertices()
    {
        return vertices;
    }

    public int getNumVertices()
    {
        return vertices.length;
    }

    /**
     * The points the stroke was made from.
     */
    public Point[] getOrigPoints()
    {
        return orig_points;
    }

    /**
     * The stroke as an open polygon through its points.
     */
    public Polygon getDataPoints()
    {
        return new Polygon(vertices);
    }

    public Rectangle getBoundingBox()
    {
        if (bounding_box == null)
            deriveBoundingBox();
        return bounding_box;
    }

    public long getStartTime()
    {
        return vertices.length == 0 ? 0 : vertices[0].time_stamp;
    }

    public long getEndTime()
    {
        return vertices.length == 0 ? 0 : vertices[vertices.length - 1].time_stamp;
    }

    public double getStrokeLength()
    {
        return accumulated_length.length == 0 ? 0 : accumulated_length[accumulated_length.length - 1];
    }

    /**
     * The direction of the stroke at each point.
     */
    public double[] getAngles()
    {
        return d;
    }

    public double averageSpeed()
    {
        long duration = getEndTime() - getStartTime();
        return duration <= 0 ? 0 : getStrokeLength() / duration;
    }

    /**
     * The ellipse inscribed in the bounding box.
     */
    public Ellipse getEllipse()
    {
        Rectangle b = getBoundingBox();
        return new Ellipse(b.x, b.y, b.width, b.height);
    }

    /**
     * Mean squared distance of the points from the ellipse of the bounding box, measured along
     * the ray from its center.
     */
    public double leastSquaresForCircle()
    {
        Ellipse e = getEllipse();
        double a = e.width / 2;
        double b = e.height / 2;
        double cx = e.getCenterX();
        double cy = e.getCenterY();
        double error = 0;
        for (Vertex v : vertices) {
            double dx = v.x - cx;
            double dy = v.y - cy;
            double r = Math.sqrt(dx * dx + dy * dy);
            double theta = Math.atan2(dy, dx);
            double denominator = Math.sqrt(Math.pow(b * Math.cos(theta), 2) + Math.pow(a * Math.sin(theta), 2));
            double onEllipse = denominator == 0 ? 0 : a * b / denominator;
            error += (r - onEllipse) * (r - onEllipse);
        }
        return vertices.length == 0 ? 0 : error / vertices.length;
    }

    /**
     * Removes vertices from the fit, always the one whose removal adds the least error, until n
     * remain. The end points stay.
     *
     * @return the n vertices, or null if the fit has fewer than n vertices or the total squared
     *         distance of the stroke's points from the reduced fit exceeds error_bound
     */
    public Vertex[] filterVerticesDownToN(Vertex[] fit, int n, double error_bound)
    {
        // Requiring n ≥ 2 ensures the end points survive and that an interior vertex always exists
        // while the list has more than n entries, so best is never -1 at the removal.
        if (fit == null || fit.length < n || n < 2)
            return null;
        java.util.List<Vertex> kept = new java.util.ArrayList<Vertex>(java.util.Arrays.asList(fit));
        while (kept.size() > n) {
            int best = -1;
            double bestError = Double.MAX_VALUE;
            // Greedy: each pass tries removing every interior vertex, so the work grows with the
            // square of the fit's length.
            for (int i = 1; i < kept.size() - 1; i++) {
                java.util.List<Vertex> trial = new java.util.ArrayList<Vertex>(kept);
                trial.remove(i);
                double error = fitError(trial);
                if (error < bestError) {
                    bestError = error;
                    best = i;
                }
            }
            kept.remove(best);
        }
        if (fitError(kept) > error_bound)
            return null;
        return kept.toArray(new Vertex[kept.size()]);
    }

    /**
     * filterVerticesDownToN with no error bound.
     */
    public Vertex[] filterVerticesDownToN(Vertex[] fit, int n)
    {
        return filterVerticesDownToN(fit, n, Double.MAX_VALUE);
    }

    private double fitError(java.util.List<Vertex> fit)
    {
        Polygon p = new Polygon(fit.toArray(new Vertex[fit.size()]));
        // The per-point result is scaled by the number of stroke points; error_bound is compared
        // against this product.
        return AWTUtil.leastSquaresForPolygon(p, vertices) * vertices.length;
    }

    public Object getProperty(String name)
    {
        return properties.get(name);
    }

    public void setProperty(String name, Object value)
    {
        properties.put(name, value);
    }

    public Map<String, Object> getProperties()
    {
        return properties;
    }

    public void paint(Graphics g)
    {
        for (int i = 1; i < vertices.length; i++)
            g.drawLine((int)vertices[i - 1].x, (int)vertices[i - 1].y, (int)vertices[i].x, (int)vertices[i].y);
        // A single point has no segments, so the vertex paints itself. Coordinates are truncated
        // to int.
        if (vertices.length == 1)
            vertices[0].paint(g);
    }
}
