package edu.mit.sketch.geom;

import java.awt.Graphics;
import java.awt.geom.Arc2D;

import edu.mit.sketch.toolkit.StrokeData;

/**
 * A circular arc fit to a stroke: center (x, y), radius, start angle and extent in radians
 * (screen coordinates, positive extent turns from +x towards +y). extent * radius is the arc length.
 */
public class Arc implements GeometricObject
{
    public double x;
    public double y;
    public double radius;
    public double start_angle;
    public double extent;

    /** The stroke points the arc was fit to. */
    private Polygon data_points;
    private double least_squares_error;

    public Arc(double x, double y, double radius, double start_angle, double extent)
    {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.start_angle = start_angle;
        this.extent = extent;
    }

    /**
     * Fits a circle to the stroke's points by algebraic least squares and takes the arc of it
     * from the first to the last point, going the way the stroke goes.
     *
     * @return the arc, or null if the stroke has fewer than three points or is straight
     */
    public static Arc fitArc(StrokeData stroke)
    {
        Vertex[] v = stroke.vertices;
        // Fewer than three points cannot fix a circle. fitCircle also relies on this check, since
        // it divides by the point count.
        if (v == null || v.length < 3)
            return null;
        double[] circle = fitCircle(v);
        if (circle == null)
            return null;
        double cx = circle[0];
        double cy = circle[1];
        double r = circle[2];
        double start = Math.atan2(v[0].y - cy, v[0].x - cx);
        double turned = 0;
        double previous = start;
        // Sums the signed turn between successive points as seen from the center, so extent keeps
        // the stroke's direction and can exceed a full turn for a looping stroke.
        for (int i = 1; i < v.length; i++) {
            double a = Math.atan2(v[i].y - cy, v[i].x - cx);
            // Wrapping each step into [-pi, pi] keeps the atan2 seam from adding a full turn. For
            // example, previous 3.1 and a -3.1 give d = -6.2, which wraps to about +0.08. This
            // assumes successive points are less than half a turn apart around the center.
            double d = a - previous;
            while (d > Math.PI) d -= 2 * Math.PI;
            while (d < -Math.PI) d += 2 * Math.PI;
            turned += d;
            previous = a;
        }
        Arc arc = new Arc(cx, cy, r, start, turned);
        arc.data_points = stroke.getDataPoints();
        double error = 0;
        for (Vertex p : v) {
            double e = p.distance(cx, cy) - r;
            error += e * e;
        }
        arc.least_squares_error = error / v.length;
        return arc;
    }

    /**
     * Kasa's circle fit: {center x, center y, radius}, or null when the points are collinear.
     */
    static double[] fitCircle(java.awt.geom.Point2D[] points)
    {
        // Coordinates are shifted to their mean first. This keeps the sums small and makes the
        // center the solution of a 2x2 linear system in suu, suv and svv.
        int n = points.length;
        double mx = 0, my = 0;
        for (java.awt.geom.Point2D p : points) {
            mx += p.getX();
            my += p.getY();
        }
        mx /= n;
        my /= n;
        double suu = 0, svv = 0, suv = 0, suuu = 0, svvv = 0, suvv = 0, svuu = 0;
        for (java.awt.geom.Point2D p : points) {
            double u = p.getX() - mx;
            double w = p.getY() - my;
            suu += u * u;
            svv += w * w;
            suv += u * w;
            suuu += u * u * u;
            svvv += w * w * w;
            suvv += u * w * w;
            svuu += w * u * u;
        }
        double det = suu * svv - suv * suv;
        // det is near zero when the points are collinear. The threshold scales with the squared
        // spread, so the test does not depend on the stroke's size.
        if (Math.abs(det) < 1e-9 * Math.max(1.0, (suu + svv) * (suu + svv)))
            return null;
        double b1 = 0.5 * (suuu + suvv);
        double b2 = 0.5 * (svvv + svuu);
        double uc = (b1 * svv - b2 * suv) / det;
        double vc = (b2 * suu - b1 * suv) / det;
        // Example: the points (1,0), (0,1), (-1,0) and (0,-1) have mean 0, suu = svv = 2 and no
        // odd moments. The center is then (0,0) and r = sqrt(4 / 4) = 1.
        double r = Math.sqrt(uc * uc + vc * vc + (suu + svv) / n);
        return new double[] {uc + mx, vc + my, r};
    }

    public double getRadius()
    {
        return radius;
    }

    public Point getCenter()
    {
        return new Point(x, y);
    }

    public Polygon getDataPoints()
    {
        return data_points;
    }

    /**
     * Mean squared radial distance of the stroke points from the circle.
     */
    public double leastSquaresError()
    {
        return least_squares_error;
    }

    private Arc2D toArc2D()
    {
        // Arc2D measures degrees counterclockwise on screen (y up), so the angles flip sign.
        return new Arc2D.Double(x - radius, y - radius, 2 * radius, 2 * radius,
                                -Math.toDegrees(start_angle), -Math.toDegrees(extent), Arc2D.OPEN);
    }

    public void paint(Graphics g)
    {
        ((java.awt.Graphics2D)g).draw(toArc2D());
    }

    public java.awt.Rectangle getBounds()
    {
        return toArc2D().getBounds();
    }

    public Rectangle getRectangularBounds()
    {
        return new Rectangle(toArc2D().getBounds2D());
    }

    public boolean containsGeometricObject(GeometricObject object)
    {
        return object instanceof Point && pointIsOn((Point)object, 0.5);
    }

    /**
     * True if p is within tolerance of the circle and inside the arc's angular span.
     */
    public boolean pointIsOn(Point p, double tolerance)
    {
        if (Math.abs(p.distance(x, y) - radius) > tolerance)
            return false;
        // The angle is measured from the start and flipped for a negative extent, so it always
        // runs in the direction the arc runs.
        double a = Math.atan2(p.y - y, p.x - x) - start_angle;
        if (extent < 0)
            a = -a;
        // Java's % keeps the sign of the dividend, so 2 pi is added and % taken again to land in
        // [0, 2 pi). Example: with extent -pi/2, a point at -pi/4 gives a = pi/4, which is on the
        // arc.
        a = ((a % (2 * Math.PI)) + 2 * Math.PI) % (2 * Math.PI);
        return a <= Math.abs(extent);
    }

    public GeometricObject copy()
    {
        Arc copy = new Arc(x, y, radius, start_angle, extent);
        // The copy shares data_points with this arc rather than duplicating it.
        copy.data_points = data_points;
        copy.least_squares_error = least_squares_error;
        return copy;
    }

    public void translate(double dx, double dy)
    {
        x += dx;
        y += dy;
    }
}
