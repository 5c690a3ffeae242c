/*
 * Models a circular arc by its start point, center and signed extent; the radius is the
 * center-to-start distance, so the stored end point is kept but does not shape the drawn arc.
 * Drawing, hit tests and the point list all go through toArc2D, and DrawnShape's bounds, distances
 * and transforms work on the flattened points.
 */
package edu.mit.sketch.language.shapes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.util.ArrayList;
import java.util.List;

import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

/**
 * A circular arc from its start point to its end point (named start and end, also p1 and p2)
 * about a center, turning by the given extent in degrees as Arc2D counts it (positive turns
 * counterclockwise on paper, i.e. with y up).
 */
public class RArc extends DrawnShape
{
    protected TPoint m_start;
    protected TPoint m_end;
    protected TPoint m_center;
    protected double m_extent;

    public RArc(TPoint start, TPoint end, TPoint center, double extentDegrees)
    {
        super("Arc", Math.max(start.getTime(), end.getTime()));
        m_start = start;
        m_end = end;
        m_center = center;
        m_extent = extentDegrees;
        setSubShape("start", start);
        setSubShape("p1", start);
        setSubShape("end", end);
        setSubShape("p2", end);
        setSubShape("center", center);
    }

    public double getRadius()
    {
        return m_center.distance(m_start);
    }

    public double getExtent()
    {
        return m_extent;
    }

    public TPoint getCenter()
    {
        return m_center;
    }

    /**
     * The chord from the start to the end point.
     */
    public RLine getRLine()
    {
        return new TLine(m_start, m_end);
    }

    private Arc2D toArc2D()
    {
        double r = getRadius();
        // y is flipped because Arc2D counts angles with y up: a start point straight above the
        // center on screen gives atan2(r, 0) = 90 degrees, one to its right gives 0.
        double startAngle = Math.toDegrees(Math.atan2(m_center.getY() - m_start.getY(), m_start.getX() - m_center.getX()));
        return new Arc2D.Double(m_center.getX() - r, m_center.getY() - r, 2 * r, 2 * r, startAngle, m_extent, Arc2D.OPEN);
    }

    /**
     * True if p is within tolerance of the arc.
     */
    public boolean pointIsOn(TPoint p, double tolerance)
    {
        if (Math.abs(m_center.distance(p) - getRadius()) > tolerance)
            return false;
        // Same y-flipped angle as toArc2D, so containsAngle tests it against the arc's own start
        // and extent.
        double angle = Math.toDegrees(Math.atan2(m_center.getY() - p.getY(), p.getX() - m_center.getX()));
        return toArc2D().containsAngle(angle);
    }

    public List<TPoint> getPointsOfShape()
    {
        List<TPoint> points = new ArrayList<TPoint>();
        // Flatness 1.0 keeps each chord within one pixel of the arc; the flattened path has only
        // move and line segments, so c[0], c[1] hold the point.
        java.awt.geom.PathIterator it = toArc2D().getPathIterator(null, 1.0);
        double[] c = new double[6];
        while (!it.isDone()) {
            it.currentSegment(c);
            points.add(new TPoint(c[0], c[1], getTime()));
            it.next();
        }
        // Swapped for the stored start and end objects so transform moves them; the points between
        // are new on each call.
        points.set(0, m_start);
        points.set(points.size() - 1, m_end);
        return points;
    }

    public List<TLine> getSegments()
    {
        List<TPoint> points = getPointsOfShape();
        List<TLine> segments = new ArrayList<TLine>();
        for (int i = 1; i < points.size(); i++)
            segments.add(new TLine(points.get(i - 1), points.get(i)));
        return segments;
    }

    public void translate(double dx, double dy)
    {
        // The center is not among getPointsOfShape, so the inherited transform leaves it in place;
        // it is shifted here.
        super.translate(dx, dy);
        m_center.setP(m_center.getX() + dx, m_center.getY() + dy);
    }

    public void paint(Graphics g)
    {
        setUpGraphics(g);
        ((Graphics2D)g).draw(toArc2D());
    }

    public Dimension paintClean(Graphics g)
    {
        paint(g);
        return new Dimension((int)Math.ceil(getMaxX()), (int)Math.ceil(getMaxY()));
    }
}
