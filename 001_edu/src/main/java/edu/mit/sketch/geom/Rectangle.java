package edu.mit.sketch.geom;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle that may be rotated. (x, y) is its first corner, width runs from that corner in the
 * direction of the angle (radians, screen coordinates), height runs perpendicular to it. With angle
 * 0 it is an ordinary axis-aligned rectangle.
 */
public class Rectangle extends Rectangle2D.Double implements GeometricObject
{
    private double angle;

    public Rectangle()
    {
        super();
    }

    public Rectangle(double x, double y, double width, double height)
    {
        super(x, y, width, height);
    }

    public Rectangle(Rectangle2D r)
    {
        super(r.getX(), r.getY(), r.getWidth(), r.getHeight());
        // Only this class carries an angle; any other Rectangle2D gives angle 0.
        if (r instanceof Rectangle)
            angle = ((Rectangle)r).angle;
    }

    /**
     * A rectangle with its first corner at corner, the given size and rotation.
     */
    public Rectangle(Point corner, Dimension size, double angle)
    {
        super(corner.x, corner.y, size.width, size.height);
        this.angle = angle;
    }

    /**
     * A rectangle with its first corner at (x, y), whose width side is the vector (dx, dy) and
     * whose height runs perpendicular to it.
     */
    public Rectangle(double x, double y, double dx, double dy, double height)
    {
        // Width is the length of (dx, dy) and the angle is its direction. For example, (3, 4)
        // gives width 5 and angle atan2(4, 3), about 0.927 rad.
        super(x, y, Math.sqrt(dx * dx + dy * dy), height);
        this.angle = Math.atan2(dy, dx);
    }

    public double getAngle()
    {
        return angle;
    }

    /**
     * The four corners, in order around the rectangle, starting at the first corner.
     */
    public Point[] getCorners()
    {
        // The width side runs along (cos, sin) and the height side along (-sin, cos). With angle
        // 0, x = y = 0, width 4 and height 2, the corners are (0,0), (4,0), (4,2), (0,2).
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        Point c0 = new Point(x, y);
        Point c1 = new Point(x + width * cos, y + width * sin);
        Point c2 = new Point(c1.x - height * sin, c1.y + height * cos);
        Point c3 = new Point(x - height * sin, y + height * cos);
        return new Point[] {c0, c1, c2, c3};
    }

    public Point getCenter()
    {
        Point[] c = getCorners();
        // Corners 0 and 2 are opposite, so their midpoint is the centre at any angle.
        return new Point((c[0].x + c[2].x) / 2.0, (c[0].y + c[2].y) / 2.0);
    }

    public double area()
    {
        // Width or height may be negative, so the absolute value is taken.
        return Math.abs(width * height);
    }

    public double getMajorAxisLength()
    {
        return Math.max(Math.abs(width), Math.abs(height));
    }

    public double getMinorAxisLength()
    {
        return Math.min(Math.abs(width), Math.abs(height));
    }

    /**
     * The outline as a polygon of the four corners.
     */
    public Polygon getPolygonalBounds()
    {
        Polygon p = new Polygon();
        for (Point c : getCorners())
            p.addPointDouble(c.x, c.y);
        return p;
    }

    public void paint(Graphics g)
    {
        Point[] c = getCorners();
        // Corner coordinates are truncated to whole pixels.
        for (int i = 0; i < 4; i++)
            g.drawLine((int)c[i].x, (int)c[i].y, (int)c[(i + 1) % 4].x, (int)c[(i + 1) % 4].y);
    }

    public java.awt.Rectangle getBounds()
    {
        return getPolygonalBounds().getBounds();
    }

    public Rectangle getRectangularBounds()
    {
        // An unrotated rectangle returns a copy of itself; otherwise the result is the
        // axis-aligned box around the four corners.
        if (angle == 0)
            return new Rectangle(this);
        return new Rectangle(getPolygonalBounds().getBounds2D());
    }

    public boolean containsGeometricObject(GeometricObject object)
    {
        return getPolygonalBounds().containsGeometricObject(object);
    }

    public boolean pointIsOn(Point p, double tolerance)
    {
        return getPolygonalBounds().pointIsOn(p, tolerance);
    }

    public GeometricObject copy()
    {
        return new Rectangle(this);
    }

    public void translate(double dx, double dy)
    {
        // Only the first corner moves; size and angle stay the same.
        x += dx;
        y += dy;
    }
}
