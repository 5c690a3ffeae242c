package diva.sketch.features;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for diva's convex hull of a point set (the diva sketch toolkit is not served): the hull
 * (Andrew's monotone chain, counter-clockwise), its perimeter and its area.
 */
public class ConvexHull {

    private final List<Point2D> m_hull = new ArrayList<Point2D>();

    public ConvexHull(double[] x, double[] y) {
        Point2D[] p = new Point2D[x.length];
        for (int i = 0; i < x.length; i++) {
            p[i] = new Point2D.Double(x[i], y[i]);
        }
        Arrays.sort(p, (a, b) -> a.getX() != b.getX() ? Double.compare(a.getX(), b.getX())
                                                       : Double.compare(a.getY(), b.getY()));
        Point2D[] h = new Point2D[2 * p.length];
        int k = 0;
        for (int i = 0; i < p.length; i++) {
            while (k >= 2 && cross(h[k - 2], h[k - 1], p[i]) <= 0) k--;
            h[k++] = p[i];
        }
        for (int i = p.length - 2, lower = k + 1; i >= 0; i--) {
            while (k >= lower && cross(h[k - 2], h[k - 1], p[i]) <= 0) k--;
            h[k++] = p[i];
        }
        for (int i = 0; i < Math.max(k - 1, Math.min(k, 1)); i++) {
            m_hull.add(h[i]);
        }
    }

    private static double cross(Point2D o, Point2D a, Point2D b) {
        return (a.getX() - o.getX()) * (b.getY() - o.getY()) - (a.getY() - o.getY()) * (b.getX() - o.getX());
    }

    /** @return the hull's corners (Point2D), counter-clockwise */
    public Iterator points() {
        return m_hull.iterator();
    }

    public double getPerimeter() {
        double length = 0;
        for (int i = 0; i < m_hull.size(); i++) {
            length += m_hull.get(i).distance(m_hull.get((i + 1) % m_hull.size()));
        }
        return length;
    }

    public double getArea() {
        double area = 0;
        for (int i = 0; i < m_hull.size(); i++) {
            Point2D a = m_hull.get(i);
            Point2D b = m_hull.get((i + 1) % m_hull.size());
            area += a.getX() * b.getY() - b.getX() * a.getY();
        }
        return Math.abs(area) / 2;
    }
}
