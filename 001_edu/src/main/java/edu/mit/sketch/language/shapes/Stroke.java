package edu.mit.sketch.language.shapes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.SimpleClassifier3;
import edu.mit.sketch.toolkit.StrokeData;

/**
 * A pen stroke: its points in the order drawn. A stroke may be a part (sub-stroke) of another,
 * may be an erasure ("EraseStroke"), and is complete once the pen is lifted.
 */
public class Stroke extends DrawnShape
{
    private List<TPoint> m_points = new ArrayList<TPoint>();
    private boolean m_complete = true;
    private boolean m_laysInk = true;
    private Stroke m_subStrokeOf;
    private SimpleClassifier3 m_classifier;

    public Stroke()
    {
        super("Stroke", 0);
    }

    /**
     * An empty stroke drawn at the given time.
     */
    public Stroke(double time)
    {
        super("Stroke", time);
    }

    /**
     * A stroke starting at p, still being drawn.
     */
    public Stroke(TPoint p)
    {
        this(p.getTime());
        m_complete = false;
        addPoint(p);
    }

    /**
     * Adds a point; the stroke's time becomes the last point's time.
     */
    public void addPoint(TPoint p)
    {
        if (m_points.isEmpty())
            setStartTime(p.getTime());
        m_points.add(p);
        if (p.getTime() > getTime())
            setTime(p.getTime());
    }

    public List<TPoint> getPoints()
    {
        return m_points;
    }

    public TPoint getPoint(int i)
    {
        return m_points.get(i);
    }

    public TPoint getFirstPoint()
    {
        return m_points.get(0);
    }

    public TPoint getLastPoint()
    {
        return m_points.get(m_points.size() - 1);
    }

    public int numPoints()
    {
        return m_points.size();
    }

    public boolean containsComponent(TPoint p)
    {
        return m_points.contains(p);
    }

    public void strokeCompleted()
    {
        m_complete = true;
    }

    public boolean isComplete()
    {
        return m_complete;
    }

    public boolean isErase()
    {
        return isOfType("EraseStroke");
    }

    /**
     * False for strokes that leave no ink (e.g. pen movements that only select).
     */
    public void setLaysInk(boolean laysInk)
    {
        m_laysInk = laysInk;
    }

    public boolean laysInk()
    {
        return m_laysInk;
    }

    /**
     * The points from index start to index end (inclusive) as a stroke that is part of this one.
     */
    public Stroke subStroke(int start, int end)
    {
        Stroke s = new Stroke(getTime());
        for (int i = start; i <= end && i < m_points.size(); i++)
            s.addPoint(m_points.get(i));
        s.setSubStrokeOf(this);
        return s;
    }

    public boolean isSubStroke()
    {
        return m_subStrokeOf != null;
    }

    public Stroke getSubStrokeOf()
    {
        return m_subStrokeOf;
    }

    public void setSubStrokeOf(Stroke parent)
    {
        m_subStrokeOf = parent;
    }

    public void setClassifier(SimpleClassifier3 classifier)
    {
        m_classifier = classifier;
    }

    public SimpleClassifier3 getClassifier()
    {
        return m_classifier;
    }

    /**
     * True if p is within a few pixels of one of the stroke's points.
     */
    public boolean near(TPoint p)
    {
        for (TPoint q : m_points)
            if (q.near(p))
                return true;
        return false;
    }

    /**
     * The stroke's points for the sketch toolkit's features and classifiers.
     */
    public StrokeData getStrokeData()
    {
        Point[] points = new Point[m_points.size()];
        for (int i = 0; i < points.length; i++) {
            TPoint p = m_points.get(i);
            points[i] = new Point(p.getX(), p.getY(), p.getTime());
        }
        return new StrokeData(points);
    }

    /**
     * The points as text: "x,y,time" separated by spaces.
     */
    public String getStrokeString()
    {
        StringBuilder s = new StringBuilder();
        for (TPoint p : m_points) {
            if (s.length() > 0)
                s.append(' ');
            s.append(p.getX()).append(',').append(p.getY()).append(',').append(p.getTime());
        }
        return s.toString();
    }

    public List<TPoint> getPointsOfShape()
    {
        return m_points;
    }

    public List<TLine> getSegments()
    {
        List<TLine> segments = new ArrayList<TLine>();
        for (int i = 1; i < m_points.size(); i++)
            segments.add(TLine.tempLine(m_points.get(i - 1), m_points.get(i)));
        if (m_points.size() == 1)
            segments.add(TLine.tempLine(m_points.get(0), m_points.get(0)));
        return segments;
    }

    public void paint(Graphics g)
    {
        if (!m_laysInk)
            return;
        setUpGraphics(g);
        for (int i = 1; i < m_points.size(); i++) {
            TPoint a = m_points.get(i - 1), b = m_points.get(i);
            g.drawLine((int)Math.round(a.getX()), (int)Math.round(a.getY()), (int)Math.round(b.getX()), (int)Math.round(b.getY()));
        }
    }

    public Dimension paintClean(Graphics g)
    {
        paint(g);
        return new Dimension((int)Math.ceil(getMaxX()), (int)Math.ceil(getMaxY()));
    }

    public Stroke clone()
    {
        Stroke copy = (Stroke)super.clone();
        copy.m_points = new ArrayList<TPoint>();
        for (TPoint p : m_points)
            copy.m_points.add(p.clone());
        return copy;
    }

    public String toString()
    {
        return getType() + "[" + getId() + ", " + m_points.size() + " points]";
    }
}
