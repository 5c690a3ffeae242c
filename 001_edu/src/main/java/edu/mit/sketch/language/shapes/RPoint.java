/*
 * A timed point shape that keeps a current position and a separately settable original position.
 * Its bounds, distances and painting all use the current position.
 */
package edu.mit.sketch.language.shapes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Collections;
import java.util.List;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.mit.sketch.geom.Point;

/**
 * A point shape: a position with a time, and the position it was first drawn at.
 */
public class RPoint extends DrawnShape
{
    protected double m_x;
    protected double m_y;
    /**
     * Both original coordinates start equal to the current ones; setP moves only the current
     * position and setOrigP changes only the original.
     */
    protected double m_origX;
    protected double m_origY;

    public RPoint(double x, double y, long time)
    {
        super("Point", time);
        m_x = m_origX = x;
        m_y = m_origY = y;
    }

    public double getX()
    {
        return m_x;
    }

    public double getY()
    {
        return m_y;
    }

    public double getOrigX()
    {
        return m_origX;
    }

    public double getOrigY()
    {
        return m_origY;
    }

    public void setP(double x, double y)
    {
        m_x = x;
        m_y = y;
    }

    public void setOrigP(double x, double y)
    {
        m_origX = x;
        m_origY = y;
    }

    /**
     * This point as a point of the geometry package.
     */
    public Point getAWT()
    {
        return new Point(m_x, m_y, getTime());
    }

    public List<TPoint> getPointsOfShape()
    {
        // The cast requires this object to be a TPoint; the point is its own single point.
        return Collections.singletonList((TPoint)this);
    }

    /**
     * The bounding box collapses to the point itself.
     */
    public double getMinX() { return m_x; }
    public double getMaxX() { return m_x; }
    public double getMinY() { return m_y; }
    public double getMaxY() { return m_y; }

    public double distance(TPoint p)
    {
        // Euclidean distance; e.g. (0,0) to (3,4) gives 5.
        return Math.hypot(m_x - p.getX(), m_y - p.getY());
    }

    public double distance(double x, double y)
    {
        return Math.hypot(m_x - x, m_y - y);
    }

    public void paint(Graphics g)
    {
        setUpGraphics(g);
        // Paints a 4x4 dot around the rounded position; e.g. x 10.4 rounds to 10 and the oval
        // spans 8 to 12.
        g.fillOval((int)Math.round(m_x) - 2, (int)Math.round(m_y) - 2, 4, 4);
    }

    public Dimension paintClean(Graphics g)
    {
        paint(g);
        // The extent reaches the point, with each coordinate rounded up.
        return new Dimension((int)Math.ceil(m_x), (int)Math.ceil(m_y));
    }

    public String toString()
    {
        return getType() + "(" + m_x + ", " + m_y + ", t=" + getTime() + ")";
    }
}
