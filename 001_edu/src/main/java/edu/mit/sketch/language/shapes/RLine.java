package edu.mit.sketch.language.shapes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

/**
 * A straight line shape between two points named p1 and p2.
 */
public class RLine extends DrawnShape
{
    protected TPoint m_p1;
    protected TPoint m_p2;

    public RLine(TPoint p1, TPoint p2)
    {
        super("Line", Math.max(p1.getTime(), p2.getTime()));
        setPoints(p1, p2);
    }

    protected void setPoints(TPoint p1, TPoint p2)
    {
        m_p1 = p1;
        m_p2 = p2;
        p1.setName("p1");
        p2.setName("p2");
        setSubShape("p1", p1);
        setSubShape("p2", p2);
    }

    public TPoint getP1()
    {
        return m_p1;
    }

    public TPoint getP2()
    {
        return m_p2;
    }

    /**
     * The line's own points: p1, p2, midpoint and center (the midpoint).
     */
    public DrawnShape get(String name)
    {
        if (name.equals("midpoint") || name.equals("center"))
            return getCenter();
        return super.get(name);
    }

    public TPoint getCenter()
    {
        return new TPoint((m_p1.getX() + m_p2.getX()) / 2, (m_p1.getY() + m_p2.getY()) / 2, getTime());
    }

    public Line2D getLine2D()
    {
        return new Line2D.Double(m_p1.getX(), m_p1.getY(), m_p2.getX(), m_p2.getY());
    }

    public double getLength()
    {
        return m_p1.distance(m_p2);
    }

    /**
     * The direction from p1 to p2 in degrees, counterclockwise as on paper (y up), in (-180, 180].
     */
    public double getAngle()
    {
        return Math.toDegrees(Math.atan2(m_p1.getY() - m_p2.getY(), m_p2.getX() - m_p1.getX()));
    }

    public double getAngleInDegrees()
    {
        return getAngle();
    }

    public TLine getLac()
    {
        return this instanceof TLine ? (TLine)this : new TLine(m_p1, m_p2);
    }

    public List<TPoint> getPointsOfShape()
    {
        List<TPoint> points = new ArrayList<TPoint>(2);
        points.add(m_p1);
        points.add(m_p2);
        return points;
    }

    public List<TLine> getSegments()
    {
        return Collections.singletonList(getLac());
    }

    /**
     * Distance from the segment to p.
     */
    public double distance(TPoint p)
    {
        return getLine2D().ptSegDist(p.getX(), p.getY());
    }

    public void paint(Graphics g)
    {
        setUpGraphics(g);
        g.drawLine((int)Math.round(m_p1.getX()), (int)Math.round(m_p1.getY()),
                   (int)Math.round(m_p2.getX()), (int)Math.round(m_p2.getY()));
    }

    public Dimension paintClean(Graphics g)
    {
        paint(g);
        return new Dimension((int)Math.ceil(getMaxX()), (int)Math.ceil(getMaxY()));
    }

    public String toString()
    {
        return getType() + "(" + m_p1.getX() + ", " + m_p1.getY() + " -> " + m_p2.getX() + ", " + m_p2.getY() + ")";
    }
}
