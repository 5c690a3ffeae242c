package edu.mit.sketch.geom;

import java.awt.Graphics;

/**
 * A point of a stroke: double coordinates with the time it was sampled (ms) and the pen pressure.
 */
public class Point extends java.awt.geom.Point2D.Double implements GeometricObject
{
    /** Time the point was sampled, in milliseconds. */
    public long time_stamp;

    /** Pen pressure (0 when the device gives none). */
    protected double pressure;

    public Point()
    {
        super();
    }

    public Point(double x, double y)
    {
        super(x, y);
    }

    public Point(double x, double y, long time_stamp)
    {
        super(x, y);
        this.time_stamp = time_stamp;
    }

    public Point(double x, double y, long time_stamp, double pressure)
    {
        this(x, y, time_stamp);
        this.pressure = pressure;
    }

    public Point(java.awt.Point p)
    {
        // An AWT point has no time or pressure, so both stay 0.
        super(p.x, p.y);
    }

    public Point(java.awt.geom.Point2D p)
    {
        super(p.getX(), p.getY());
        // Time and pressure are taken only from a Point of this package; any other Point2D leaves
        // them 0.
        if (p instanceof Point) {
            time_stamp = ((Point)p).time_stamp;
            pressure = ((Point)p).pressure;
        }
    }

    public long getTimeStamp()
    {
        return time_stamp;
    }

    public void setTimeStamp(long time_stamp)
    {
        this.time_stamp = time_stamp;
    }

    public double getPressure()
    {
        return pressure;
    }

    /**
     * The direction from this point to p, in radians (atan2 in screen coordinates).
     */
    public double getAngle(Point p)
    {
        return Math.atan2(p.y - y, p.x - x);
    }

    /**
     * Rotates this point about the origin by theta radians.
     */
    public void rotate(double theta)
    {
        double c = Math.cos(theta);
        double s = Math.sin(theta);
        // Turns about the origin, so to turn about another center, translate there first. Positive
        // theta turns from +x towards +y.
        double nx = x * c - y * s;
        double ny = x * s + y * c;
        x = nx;
        y = ny;
    }

    /**
     * Scales this point's coordinates about the origin.
     */
    public void scale(double factor)
    {
        x *= factor;
        y *= factor;
    }

    public void translate(double dx, double dy)
    {
        x += dx;
        y += dy;
    }

    public java.awt.Point getAWTPoint()
    {
        // This rounds, while paint truncates and getBounds floors. For x = -0.6 they give -1, 0
        // and -1.
        return new java.awt.Point((int)Math.round(x), (int)Math.round(y));
    }

    public void paint(Graphics g)
    {
        // Draws a 3 by 3 square around the truncated position.
        g.fillRect((int)x - 1, (int)y - 1, 3, 3);
    }

    public java.awt.Rectangle getBounds()
    {
        return new java.awt.Rectangle((int)Math.floor(x), (int)Math.floor(y), 1, 1);
    }

    public Rectangle getRectangularBounds()
    {
        return new Rectangle(x, y, 0, 0);
    }

    public boolean containsGeometricObject(GeometricObject object)
    {
        // Compares coordinates exactly, with no tolerance.
        return object instanceof Point && ((Point)object).x == x && ((Point)object).y == y;
    }

    public boolean pointIsOn(Point p, double tolerance)
    {
        return distance(p) <= tolerance;
    }

    public GeometricObject copy()
    {
        // The copy keeps the time stamp and pressure through the Point2D constructor.
        return new Point(this);
    }

    public String toString()
    {
        return "Point(" + x + ", " + y + ", t=" + time_stamp + ")";
    }
}
