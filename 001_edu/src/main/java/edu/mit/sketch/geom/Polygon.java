package edu.mit.sketch.geom;

import java.awt.Graphics;

/**
 * A polygon (or open polyline) fit to a stroke. When built from stroke vertices it remembers each
 * vertex's index in the stroke, so that edge i covers the stroke points getRange(i).
 */
public class Polygon extends java.awt.Polygon implements GeometricObject
{
    /** Index in the original stroke of each vertex, or null. */
    private int[] indices;

    public Polygon()
    {
        super();
    }

    public Polygon(int[] xpoints, int[] ypoints, int npoints)
    {
        super(xpoints, ypoints, npoints);
    }

    public Polygon(java.awt.Polygon p)
    {
        super(p.xpoints, p.ypoints, p.npoints);
        if (p instanceof Polygon && ((Polygon)p).indices != null)
            indices = ((Polygon)p).indices.clone();
    }

    public Polygon(Vertex[] vertices)
    {
        super();
        indices = new int[vertices.length];
        for (int i = 0; i < vertices.length; i++) {
            addPointDouble(vertices[i].x, vertices[i].y);
            indices[i] = vertices[i].index;
        }
    }

    public void addPointDouble(double x, double y)
    {
        addPoint((int)Math.round(x), (int)Math.round(y));
    }

    public void setIndices(int[] indices)
    {
        this.indices = indices;
    }

    /**
     * The stroke indices spanned by edge i (from vertex i to vertex i+1).
     */
    public Range getRange(int i)
    {
        return new Range(indices[i], indices[i + 1]);
    }

    public Point pointAt(int i)
    {
        return new Point(xpoints[i], ypoints[i]);
    }

    /**
     * The edge from vertex i to vertex i+1.
     */
    public Line getEdge(int i)
    {
        return new Line(xpoints[i], ypoints[i], xpoints[i + 1], ypoints[i + 1]);
    }

    /**
     * The length of the open path through the vertices.
     */
    public double getPolygonLength()
    {
        double length = 0;
        for (int i = 0; i < npoints - 1; i++)
            length += getEdge(i).length();
        return length;
    }

    /**
     * The direction of each edge, in radians.
     */
    public double[] getAbsoluteAngles()
    {
        double[] angles = new double[Math.max(0, npoints - 1)];
        for (int i = 0; i < angles.length; i++)
            angles[i] = getEdge(i).getAngle();
        return angles;
    }

    /**
     * The index of the vertex closest to p.
     */
    public int closestNeighborIndex(Point p)
    {
        int best = -1;
        double bestDistance = java.lang.Double.MAX_VALUE;
        for (int i = 0; i < npoints; i++) {
            double d = p.distance(xpoints[i], ypoints[i]);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /**
     * The distance from p to the nearest edge of the path (or vertex, for a single point).
     */
    public double getDistanceTo(Point p)
    {
        if (npoints == 1)
            return p.distance(xpoints[0], ypoints[0]);
        double best = java.lang.Double.MAX_VALUE;
        for (int i = 0; i < npoints - 1; i++)
            best = Math.min(best, getEdge(i).ptSegDist(p));
        return best;
    }

    /**
     * True if an edge of this polygon crosses an edge of p (closing edges included).
     */
    public boolean touches(Polygon p)
    {
        for (int i = 0; i < npoints; i++) {
            Line a = new Line(xpoints[i], ypoints[i], xpoints[(i + 1) % npoints], ypoints[(i + 1) % npoints]);
            for (int j = 0; j < p.npoints; j++) {
                Line b = new Line(p.xpoints[j], p.ypoints[j], p.xpoints[(j + 1) % p.npoints], p.ypoints[(j + 1) % p.npoints]);
                if (a.touches(b))
                    return true;
            }
        }
        return false;
    }

    public void copyVerticesFrom(java.awt.Polygon p)
    {
        reset();
        for (int i = 0; i < p.npoints; i++)
            addPoint(p.xpoints[i], p.ypoints[i]);
    }

    /**
     * Rotates the vertices by theta radians about the center of the bounds.
     */
    public void rotate(double theta)
    {
        java.awt.geom.Rectangle2D b = getBounds2D();
        rotateAbout(theta, b.getCenterX(), b.getCenterY());
    }

    /**
     * Rotates the vertices by theta radians about (0, 0).
     */
    public void rotateAboutOrigin(double theta)
    {
        rotateAbout(theta, 0, 0);
    }

    private void rotateAbout(double theta, double cx, double cy)
    {
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);
        for (int i = 0; i < npoints; i++) {
            double dx = xpoints[i] - cx;
            double dy = ypoints[i] - cy;
            xpoints[i] = (int)Math.round(cx + dx * cos - dy * sin);
            ypoints[i] = (int)Math.round(cy + dx * sin + dy * cos);
        }
        invalidate();
    }

    public void paint(Graphics g)
    {
        g.drawPolyline(xpoints, ypoints, npoints);
    }

    public Rectangle getRectangularBounds()
    {
        return new Rectangle(getBounds2D());
    }

    /**
     * True if the object lies inside the closed polygon.
     */
    public boolean containsGeometricObject(GeometricObject object)
    {
        if (object instanceof Point)
            return contains((Point)object);
        if (object instanceof Line)
            return contains(((Line)object).getP1()) && contains(((Line)object).getP2());
        if (object instanceof java.awt.Polygon) {
            java.awt.Polygon p = (java.awt.Polygon)object;
            for (int i = 0; i < p.npoints; i++)
                if (!contains(p.xpoints[i], p.ypoints[i]))
                    return false;
            return p.npoints > 0;
        }
        if (object instanceof Rectangle && ((Rectangle)object).getAngle() != 0)
            return containsGeometricObject(((Rectangle)object).getPolygonalBounds());
        if (object instanceof java.awt.Shape)
            return contains(((java.awt.Shape)object).getBounds2D());
        return contains(object.getRectangularBounds());
    }

    public boolean pointIsOn(Point p, double tolerance)
    {
        return getDistanceTo(p) <= tolerance;
    }

    public GeometricObject copy()
    {
        return new Polygon(this);
    }

    public void translate(double dx, double dy)
    {
        translate((int)Math.round(dx), (int)Math.round(dy));
    }
}
