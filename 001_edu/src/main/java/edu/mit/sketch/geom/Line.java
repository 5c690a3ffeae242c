package edu.mit.sketch.geom;

import java.awt.Graphics;

/**
 * A line segment from (x1, y1) to (x2, y2). It may remember the stroke vertices it was fit to.
 */
public class Line extends java.awt.geom.Line2D.Double implements GeometricObject
{
    /** The raw stroke points this line approximates, if any. */
    private Vertex[] original_vertices;

    public Line()
    {
        super();
    }

    public Line(double x1, double y1, double x2, double y2)
    {
        super(x1, y1, x2, y2);
    }

    public Line(java.awt.geom.Point2D p1, java.awt.geom.Point2D p2)
    {
        super(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    public Line(java.awt.geom.Line2D line)
    {
        super(line.getX1(), line.getY1(), line.getX2(), line.getY2());
        // Only a Line carries original_vertices. The array is shared, not copied, so copy() also
        // shares it.
        if (line instanceof Line)
            original_vertices = ((Line)line).original_vertices;
    }

    /**
     * The length of this segment.
     */
    public double length()
    {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * Direction from the first to the second end point in radians, in screen coordinates
     * (y grows downwards), in (-pi, pi].
     */
    public double getAngle()
    {
        return Math.atan2(y2 - y1, x2 - x1);
    }

    /**
     * Direction in radians with y growing upwards, as on paper.
     */
    public double getCartesianAngle()
    {
        // y is negated, so a segment running up the screen has a positive angle. For example,
        // (0,0) to (1,-1) gives pi/4 here and -pi/4 from getAngle.
        return Math.atan2(y1 - y2, x2 - x1);
    }

    /**
     * The midpoint of the segment.
     */
    public Point center()
    {
        return new Point((x1 + x2) / 2.0, (y1 + y2) / 2.0);
    }

    public Point getMidpoint()
    {
        return center();
    }

    /**
     * The point where the infinite lines through this segment and l cross.
     *
     * @throws GeometricComputationException if the lines are parallel (or a segment is a point)
     */
    public Point getIntersection(Line l) throws GeometricComputationException
    {
        double dx1 = x2 - x1;
        double dy1 = y2 - y1;
        double dx2 = l.x2 - l.x1;
        double dy2 = l.y2 - l.y1;
        // This is the cross product of the two directions. It is zero for parallel lines or a
        // zero-length segment.
        double denominator = dx1 * dy2 - dy1 * dx2;
        if (Math.abs(denominator) < 1e-10)
            throw new GeometricComputationException("Lines " + this + " and " + l + " are parallel");
        // t is the position along this segment, and the point may lie outside both segments.
        // Example: (0,0)-(2,0) against (1,-1)-(1,1) gives denominator 4, t = 0.5 and the point
        // (1,0).
        double t = ((l.x1 - x1) * dy2 - (l.y1 - y1) * dx2) / denominator;
        return new Point(x1 + t * dx1, y1 + t * dy1);
    }

    /**
     * True if the two segments share a point.
     */
    public boolean touches(Line l)
    {
        // Unlike getIntersection, this tests the finite segments, so segments that only meet at an
        // end point also count.
        return intersectsLine(l);
    }

    public void setOriginalVertices(Vertex[] vertices)
    {
        original_vertices = vertices;
    }

    public Vertex[] getOriginalVertices()
    {
        return original_vertices;
    }

    public void paint(Graphics g)
    {
        // Coordinates are truncated to int when drawing.
        g.drawLine((int)x1, (int)y1, (int)x2, (int)y2);
    }

    public Rectangle getRectangularBounds()
    {
        return new Rectangle(getBounds2D());
    }

    public boolean containsGeometricObject(GeometricObject object)
    {
        // Uses a fixed tolerance of half a pixel. A line is contained only when both of its end
        // points lie on this segment.
        if (object instanceof Point)
            return pointIsOn((Point)object, 0.5);
        if (object instanceof Line)
            return pointIsOn(new Point(((Line)object).getP1()), 0.5)
                && pointIsOn(new Point(((Line)object).getP2()), 0.5);
        return false;
    }

    /**
     * True if p is within tolerance of this segment.
     */
    public boolean pointIsOn(Point p, double tolerance)
    {
        return ptSegDist(p) <= tolerance;
    }

    public GeometricObject copy()
    {
        return new Line(this);
    }

    public void translate(double dx, double dy)
    {
        x1 += dx;
        y1 += dy;
        x2 += dx;
        y2 += dy;
    }

    public String toString()
    {
        return "Line(" + x1 + ", " + y1 + " -> " + x2 + ", " + y2 + ")";
    }
}
