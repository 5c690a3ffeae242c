package edu.jalvadex.hammond.sketch.shapes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;

import edu.mit.sketch.language.shapes.DrawnShape;

/**
 * An axis-aligned ellipse of a sketch inside the frame (x, y, width, height).
 */
public class TEllipse extends DrawnShape implements TPrimitiveShape
{
    private TPoint m_corner;
    private TPoint m_opposite;

    public TEllipse(double x, double y, double width, double height)
    {
        super("Ellipse", 0);
        m_corner = new TPoint(x, y);
        m_opposite = new TPoint(x + width, y + height);
    }

    private Ellipse2D toEllipse2D()
    {
        return new Ellipse2D.Double(getMinX(), getMinY(), getWidth(), getHeight());
    }

    /**
     * The frame corners, so that moving and scaling move the ellipse.
     */
    public List<TPoint> getPointsOfShape()
    {
        List<TPoint> points = new ArrayList<TPoint>(2);
        points.add(m_corner);
        points.add(m_opposite);
        return points;
    }

    public List<TLine> getSegments()
    {
        List<TLine> segments = new ArrayList<TLine>();
        java.awt.geom.PathIterator it = toEllipse2D().getPathIterator(null, 1.0);
        double[] c = new double[6];
        TPoint previous = null, first = null;
        while (!it.isDone()) {
            if (it.currentSegment(c) != java.awt.geom.PathIterator.SEG_CLOSE) {
                TPoint p = new TPoint(c[0], c[1]);
                if (previous != null)
                    segments.add(new TLine(previous, p));
                else
                    first = p;
                previous = p;
            }
            it.next();
        }
        if (first != null && previous != first)
            segments.add(new TLine(previous, first));
        return segments;
    }

    public double getArea()
    {
        return Math.PI * getWidth() * getHeight() / 4;
    }

    public void paint(Graphics g)
    {
        setUpGraphics(g);
        ((java.awt.Graphics2D)g).draw(toEllipse2D());
    }

    public Dimension paintClean(Graphics g)
    {
        paint(g);
        return new Dimension((int)Math.ceil(getMaxX()), (int)Math.ceil(getMaxY()));
    }
}
