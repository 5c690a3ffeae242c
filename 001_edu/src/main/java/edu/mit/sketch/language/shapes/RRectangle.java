/*
 * An axis-aligned rectangle kept as a corner plus a width and a height, all mutable through
 * translate and scale. Union and intersection build new rectangles from the min and max edges. The
 * four corners in drawing order give the four sides as lines.
 */
package edu.mit.sketch.language.shapes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

/**
 * An axis-aligned rectangle shape (x, y, width, height); also the bounding box of shapes.
 */
public class RRectangle extends DrawnShape
{
    protected double m_x;
    protected double m_y;
    protected double m_width;
    protected double m_height;

    public RRectangle(double x, double y, double width, double height)
    {
        // A rectangle has no drawing time, so it is given 0.
        super("Rectangle", 0);
        m_x = x;
        m_y = y;
        m_width = width;
        m_height = height;
    }

    public double getX() { return m_x; }
    public double getY() { return m_y; }
    public double getWidth() { return m_width; }
    public double getHeight() { return m_height; }
    public double getMinX() { return m_x; }
    public double getMinY() { return m_y; }
    public double getMaxX() { return m_x + m_width; }
    public double getMaxY() { return m_y + m_height; }

    public boolean isEmpty()
    {
        // The test is true when either size is zero or negative, which is what getIntersection
        // returns for disjoint rectangles.
        return m_width <= 0 || m_height <= 0;
    }

    public RRectangle getBoundingBox()
    {
        return new RRectangle(m_x, m_y, m_width, m_height);
    }

    /**
     * The smallest rectangle holding both.
     */
    public RRectangle getUnion(RRectangle r)
    {
        // Example: (0,0,2,2) with (3,1,1,4) gives min (0,0) and max (4,5), so the result is
        // (0,0,4,5).
        double minX = Math.min(getMinX(), r.getMinX());
        double minY = Math.min(getMinY(), r.getMinY());
        return new RRectangle(minX, minY, Math.max(getMaxX(), r.getMaxX()) - minX, Math.max(getMaxY(), r.getMaxY()) - minY);
    }

    /**
     * The overlap of both; empty (zero or negative size) if they do not overlap.
     */
    public RRectangle getIntersection(RRectangle r)
    {
        // Example: (0,0,2,2) with (3,1,1,4) gives minX 3 and width min(2,4)-3 = -1, so the result
        // is empty.
        double minX = Math.max(getMinX(), r.getMinX());
        double minY = Math.max(getMinY(), r.getMinY());
        return new RRectangle(minX, minY, Math.min(getMaxX(), r.getMaxX()) - minX, Math.min(getMaxY(), r.getMaxY()) - minY);
    }

    public List<TPoint> getPointsOfShape()
    {
        List<TPoint> corners = new ArrayList<TPoint>(4);
        // The corners run top-left, top-right, bottom-right, bottom-left in screen coordinates,
        // with new point objects on each call.
        corners.add(new TPoint(m_x, m_y));
        corners.add(new TPoint(m_x + m_width, m_y));
        corners.add(new TPoint(m_x + m_width, m_y + m_height));
        corners.add(new TPoint(m_x, m_y + m_height));
        return corners;
    }

    public List<TLine> getSegments()
    {
        List<TPoint> c = getPointsOfShape();
        List<TLine> sides = new ArrayList<TLine>(4);
        for (int i = 0; i < 4; i++)
            sides.add(new TLine(c.get(i), c.get((i + 1) % 4)));
        return sides;
    }

    public void translate(double dx, double dy)
    {
        m_x += dx;
        m_y += dy;
    }

    public void scale(double factor)
    {
        // The rectangle scales about its center. Example: (0,0,4,2) with factor 2 has center (2,1)
        // and becomes 8x4 at (-2,-1); a negative factor makes the size negative, and isEmpty then
        // reports true.
        double cx = m_x + m_width / 2, cy = m_y + m_height / 2;
        m_width *= factor;
        m_height *= factor;
        m_x = cx - m_width / 2;
        m_y = cy - m_height / 2;
    }

    public void paint(Graphics g)
    {
        setUpGraphics(g);
        // Position and size are rounded separately, so the far edge can differ by a pixel from the
        // rounded maximum.
        g.drawRect((int)Math.round(m_x), (int)Math.round(m_y), (int)Math.round(m_width), (int)Math.round(m_height));
    }

    public Dimension paintClean(Graphics g)
    {
        paint(g);
        return new Dimension((int)Math.ceil(getMaxX()), (int)Math.ceil(getMaxY()));
    }

    public String toString()
    {
        return "RRectangle(" + m_x + ", " + m_y + ", " + m_width + " x " + m_height + ")";
    }
}
