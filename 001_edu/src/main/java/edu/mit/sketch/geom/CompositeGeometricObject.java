/*
 * Groups geometric objects so they paint, move, copy and answer hit tests as one. Bounds come
 * either from the union of the parts' integer bounds or from a convex hull of points taken from
 * each part. getPolygonalBounds gathers those points and passes them to convexHull, which returns
 * a package Polygon with rounded integer vertices; getRectangularBounds is built on that hull.
 */
package edu.mit.sketch.geom;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A group of geometric objects handled as one.
 */
public class CompositeGeometricObject implements GeometricObject
{
    /**
     * getParts hands out this live list, so callers can change the group through it.
     */
    private List<GeometricObject> parts = new ArrayList<GeometricObject>();

    public CompositeGeometricObject()
    {
    }

    public CompositeGeometricObject(Collection parts)
    {
        addParts(parts);
    }

    public void addPart(GeometricObject part)
    {
        parts.add(part);
    }

    /**
     * Each element is cast to GeometricObject, so any other element type throws
     * ClassCastException.
     */
    public void addParts(Collection parts)
    {
        for (Object part : parts)
            addPart((GeometricObject)part);
    }

    public List<GeometricObject> getParts()
    {
        return parts;
    }

    /**
     * The convex hull of all parts' outlines, as a polygon.
     */
    public Polygon getPolygonalBounds()
    {
        // Points, line ends, polygon vertices and rectangle corners are used as they are; nested
        // composites add their own hull; any other part adds the four corners of its bounding box.
        List<java.awt.geom.Point2D> points = new ArrayList<java.awt.geom.Point2D>();
        for (GeometricObject part : parts) {
            if (part instanceof Point) {
                points.add((Point)part);
            } else if (part instanceof Line) {
                points.add(((Line)part).getP1());
                points.add(((Line)part).getP2());
            } else if (part instanceof java.awt.Polygon) {
                java.awt.Polygon p = (java.awt.Polygon)part;
                for (int i = 0; i < p.npoints; i++)
                    points.add(new Point(p.xpoints[i], p.ypoints[i]));
            } else if (part instanceof Rectangle) {
                for (Point c : ((Rectangle)part).getCorners())
                    points.add(c);
            } else if (part instanceof CompositeGeometricObject) {
                Polygon p = ((CompositeGeometricObject)part).getPolygonalBounds();
                for (int i = 0; i < p.npoints; i++)
                    points.add(new Point(p.xpoints[i], p.ypoints[i]));
            } else {
                // Shape parts such as Ellipse use their double bounds; others, such as Arc, fall
                // back to getRectangularBounds.
                java.awt.geom.Rectangle2D b = part instanceof java.awt.Shape ? ((java.awt.Shape)part).getBounds2D()
                                                                             : part.getRectangularBounds();
                points.add(new Point(b.getMinX(), b.getMinY()));
                points.add(new Point(b.getMaxX(), b.getMinY()));
                points.add(new Point(b.getMaxX(), b.getMaxY()));
                points.add(new Point(b.getMinX(), b.getMaxY()));
            }
        }
        return convexHull(points);
    }

    /**
     * Monotone-chain convex hull.
     */
    static Polygon convexHull(List<java.awt.geom.Point2D> points)
    {
        List<java.awt.geom.Point2D> sorted = new ArrayList<java.awt.geom.Point2D>(points);
        // Sorting by x, then y, lets the lower chain and then the upper chain be built in one pass
        // each.
        sorted.sort((a, b) -> a.getX() != b.getX() ? java.lang.Double.compare(a.getX(), b.getX())
                                                   : java.lang.Double.compare(a.getY(), b.getY()));
        int n = sorted.size();
        // Each chain holds at most n points, so 2n slots are enough.
        java.awt.geom.Point2D[] hull = new java.awt.geom.Point2D[2 * n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            // A cross product of zero or less means no left turn, so the middle point is dropped,
            // and collinear points never end up on the hull.
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], sorted.get(i)) <= 0)
                k--;
            hull[k++] = sorted.get(i);
        }
        // t keeps the finished lower chain from being popped while the upper chain is built.
        for (int i = n - 2, t = k + 1; i >= 0; i--) {
            while (k >= t && cross(hull[k - 2], hull[k - 1], sorted.get(i)) <= 0)
                k--;
            hull[k++] = sorted.get(i);
        }
        Polygon result = new Polygon();
        // The last point repeats the first, so it is skipped. For three points (0,0), (2,0),
        // (1,1), k reaches 4 and three vertices are kept.
        for (int i = 0; i < Math.max(0, k - 1); i++)
            result.addPointDouble(hull[i].getX(), hull[i].getY());
        // With one point both loops leave k at 1, so nothing was added above; the point is added
        // here. No points gives an empty polygon.
        if (n == 1)
            result.addPointDouble(sorted.get(0).getX(), sorted.get(0).getY());
        return result;
    }

    private static double cross(java.awt.geom.Point2D o, java.awt.geom.Point2D a, java.awt.geom.Point2D b)
    {
        return (a.getX() - o.getX()) * (b.getY() - o.getY()) - (a.getY() - o.getY()) * (b.getX() - o.getX());
    }

    public void paint(Graphics g)
    {
        for (GeometricObject part : parts)
            part.paint(g);
    }

    public java.awt.Rectangle getBounds()
    {
        java.awt.Rectangle bounds = null;
        for (GeometricObject part : parts) {
            java.awt.Rectangle b = part.getBounds();
            bounds = bounds == null ? new java.awt.Rectangle(b) : bounds.union(b);
        }
        // With no parts, the result is an empty rectangle at the origin.
        return bounds == null ? new java.awt.Rectangle() : bounds;
    }

    public Rectangle getRectangularBounds()
    {
        return new Rectangle(getPolygonalBounds().getBounds2D());
    }

    public boolean containsGeometricObject(GeometricObject object)
    {
        // True when a single part contains the object; the object is not tested against the parts
        // taken together.
        for (GeometricObject part : parts)
            if (part.containsGeometricObject(object))
                return true;
        return false;
    }

    public boolean pointIsOn(Point p, double tolerance)
    {
        for (GeometricObject part : parts)
            if (part.pointIsOn(p, tolerance))
                return true;
        return false;
    }

    public GeometricObject copy()
    {
        // Each part is copied, so moving the copy leaves the original parts in place.
        CompositeGeometricObject copy = new CompositeGeometricObject();
        for (GeometricObject part : parts)
            copy.addPart(part.copy());
        return copy;
    }

    public void translate(double dx, double dy)
    {
        for (GeometricObject part : parts)
            part.translate(dx, dy);
    }
}
