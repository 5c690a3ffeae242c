package edu.mit.sketch.geom;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * An axis-aligned ellipse inside the frame (x, y, width, height).
 */
public class Ellipse extends java.awt.geom.Ellipse2D.Double implements GeometricObject
{
    public Ellipse()
    {
        super();
    }

    public Ellipse(double x, double y, double width, double height)
    {
        super(x, y, width, height);
    }

    public Ellipse(java.awt.geom.Ellipse2D e)
    {
        // Only the frame is taken from e, so later changes to e do not affect this ellipse.
        super(e.getX(), e.getY(), e.getWidth(), e.getHeight());
    }

    public Point center()
    {
        return new Point(getCenterX(), getCenterY());
    }

    /**
     * The axis from the left to the right end of the ellipse.
     */
    public Line getHorizontalAxis()
    {
        return new Line(left(), right());
    }

    /**
     * The axis from the top to the bottom end of the ellipse.
     */
    public Line getVerticalAxis()
    {
        return new Line(top(), bottom());
    }

    public Point2D top()
    {
        return new Point(getCenterX(), y);
    }

    public Point2D bottom()
    {
        return new Point(getCenterX(), y + height);
    }

    public Point2D left()
    {
        return new Point(x, getCenterY());
    }

    public Point2D right()
    {
        return new Point(x + width, getCenterY());
    }

    public void paint(Graphics g)
    {
        // Coordinates are truncated to int when drawing.
        g.drawOval((int)x, (int)y, (int)width, (int)height);
    }

    public Rectangle getRectangularBounds()
    {
        return new Rectangle(x, y, width, height);
    }

    public boolean containsGeometricObject(GeometricObject object)
    {
        if (object instanceof Point)
            return contains((Point)object);
        return contains(object.getRectangularBounds());
    }

    /**
     * True if p lies within tolerance of the outline (measured along the ray from the center).
     */
    public boolean pointIsOn(Point p, double tolerance)
    {
        // a and b are the horizontal and vertical semi-axes.
        double a = width / 2.0;
        double b = height / 2.0;
        double dx = p.x - getCenterX();
        double dy = p.y - getCenterY();
        double r = Math.sqrt(dx * dx + dy * dy);
        // At the center every direction is equally valid, so the nearest outline point is the end
        // of the shorter semi-axis.
        if (r == 0)
            return Math.min(a, b) <= tolerance;
        double theta = Math.atan2(dy, dx);
        // This is the polar radius of the outline in direction theta. Example: a = 2, b = 1 gives
        // 2 at theta = 0 and 2 / sqrt(4) = 1 at theta = pi/2.
        double onOutline = a * b / Math.sqrt(Math.pow(b * Math.cos(theta), 2) + Math.pow(a * Math.sin(theta), 2));
        return Math.abs(r - onOutline) <= tolerance;
    }

    public GeometricObject copy()
    {
        return new Ellipse(this);
    }

    public void translate(double dx, double dy)
    {
        // Only the frame origin moves; width and height are kept.
        x += dx;
        y += dy;
    }
}
