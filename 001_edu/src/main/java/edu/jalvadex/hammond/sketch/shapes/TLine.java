package edu.jalvadex.hammond.sketch.shapes;

import java.awt.geom.Line2D;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.RLine;

/**
 * A line segment of a sketch from p1 to p2.
 */
public class TLine extends RLine implements TPrimitiveShape
{
    public TLine(TPoint p1, TPoint p2)
    {
        super(p1, p2);
    }

    public TLine(double x1, double y1, double x2, double y2)
    {
        this(new TPoint(x1, y1), new TPoint(x2, y2));
    }

    /**
     * A line between the two points used only for a computation.
     */
    public static TLine tempLine(TPoint p1, TPoint p2)
    {
        return new TLine(p1, p2);
    }

    public void setPoints(double x1, double y1, double x2, double y2)
    {
        m_p1.setP(x1, y1);
        m_p2.setP(x2, y2);
    }

    /**
     * Swaps p1 and p2.
     */
    public void flip()
    {
        setPoints(m_p2, m_p1);
    }

    /**
     * Where the infinite lines through both segments cross, or null if they are parallel.
     */
    public TPoint getIntersection(TLine l)
    {
        double dx1 = m_p2.getX() - m_p1.getX(), dy1 = m_p2.getY() - m_p1.getY();
        double dx2 = l.m_p2.getX() - l.m_p1.getX(), dy2 = l.m_p2.getY() - l.m_p1.getY();
        double denominator = dx1 * dy2 - dy1 * dx2;
        if (Math.abs(denominator) < 1e-10)
            return null;
        double t = ((l.m_p1.getX() - m_p1.getX()) * dy2 - (l.m_p1.getY() - m_p1.getY()) * dx2) / denominator;
        return new TPoint(m_p1.getX() + t * dx1, m_p1.getY() + t * dy1, Math.max(getTime(), l.getTime()));
    }

    /**
     * The line through p perpendicular to this one, as long as this one, centered on p.
     */
    public TLine getPerpendicularLine(TPoint p)
    {
        double length = getLength();
        double dx = m_p2.getX() - m_p1.getX(), dy = m_p2.getY() - m_p1.getY();
        if (length == 0)
            return new TLine(p.getX(), p.getY(), p.getX(), p.getY());
        double nx = -dy / length * length / 2, ny = dx / length * length / 2;
        return new TLine(p.getX() - nx, p.getY() - ny, p.getX() + nx, p.getY() + ny);
    }

    /**
     * True if the directions differ by at most tolerance (a fraction of 180 degrees), either way.
     */
    public boolean isParallel(TLine l, double tolerance)
    {
        double difference = Math.abs(getAngle() - l.getAngle()) % 180;
        difference = Math.min(difference, 180 - difference);
        return difference <= tolerance * 180;
    }

    /**
     * Which side of the line the point is on: positive, negative, or 0 on the line.
     */
    private double side(double x, double y)
    {
        return (m_p2.getX() - m_p1.getX()) * (y - m_p1.getY()) - (m_p2.getY() - m_p1.getY()) * (x - m_p1.getX());
    }

    /**
     * True if all of the shape's points are on one side of this line.
     */
    public boolean sameSide(DrawnShape s)
    {
        boolean positive = false, negative = false;
        for (TPoint p : s.getPointsOfShape()) {
            double side = side(p.getX(), p.getY());
            positive |= side > 0;
            negative |= side < 0;
        }
        return !(positive && negative);
    }

    /**
     * True if the centers of the two shapes are on opposite sides of this line.
     */
    public boolean oppositeSide(DrawnShape a, DrawnShape b)
    {
        TPoint ca = a.getCenter(), cb = b.getCenter();
        return side(ca.getX(), ca.getY()) * side(cb.getX(), cb.getY()) < 0;
    }

    /**
     * The shortest distance between the two segments.
     */
    public double distance(TLine l)
    {
        return distance(m_p1.getX(), m_p1.getY(), m_p2.getX(), m_p2.getY(),
                        l.m_p1.getX(), l.m_p1.getY(), l.m_p2.getX(), l.m_p2.getY());
    }

    /**
     * Distance from (px, py) to the segment (x1, y1)-(x2, y2).
     */
    public static double distance(double px, double py, double x1, double y1, double x2, double y2)
    {
        return Line2D.ptSegDist(x1, y1, x2, y2, px, py);
    }

    /**
     * The shortest distance between two segments (0 if they cross).
     */
    public static double distance(double ax1, double ay1, double ax2, double ay2,
                                  double bx1, double by1, double bx2, double by2)
    {
        if (Line2D.linesIntersect(ax1, ay1, ax2, ay2, bx1, by1, bx2, by2))
            return 0;
        return Math.min(Math.min(distance(ax1, ay1, bx1, by1, bx2, by2), distance(ax2, ay2, bx1, by1, bx2, by2)),
                        Math.min(distance(bx1, by1, ax1, ay1, ax2, ay2), distance(bx2, by2, ax1, ay1, ax2, ay2)));
    }

    public TLine clone()
    {
        TLine copy = (TLine)super.clone();
        copy.setPoints(m_p1.clone(), m_p2.clone());
        return copy;
    }
}
