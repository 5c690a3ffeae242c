package edu.mit.sketch.messy;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Maps points to associated items.
 */
public class PointIndex<T> implements Iterable<T>
{
    private HashMap<Point2D,T> m_ptMap;

    public PointIndex ()
    {
        m_ptMap = new HashMap<Point2D,T>();
    }

    public PointIndex (PointIndex<T> index)
    {
        m_ptMap = new HashMap<Point2D,T>(index.m_ptMap);
    }

    /**
     *
     * @param  pt The point to add
     * @param  obj The item to associate with the point
     * @return If the point has been added before, returns the old object
     *          associated with the point. Otherwise, return null.
     */
    public T addPoint (Point2D pt, T obj)
    {
        // Keys compare by Point2D equality, so two points with equal coordinates collide.
        T out = m_ptMap.put(pt, obj);
        if (out != null) {
            System.out.println("Duplicate pt added to PointIndex: " + pt);
        }
        return out;
    }

    public HashMap<Point2D,T> getWithin (Shape shape)
    {
        HashMap<Point2D,T> objs = new HashMap<Point2D,T>();
        for (Point2D pt : m_ptMap.keySet()) {
            if (shape.contains(pt)) {
                objs.put(pt, m_ptMap.get(pt));
            }
        }
        return objs;
    }

    public Collection<T> getItemsWithin (Shape shape)
    { return getWithin(shape).values(); }

    /**
     * getPoints and getItems return live views; removals through them change the index.
     */
    public Set<Point2D> getPoints ()
    { return m_ptMap.keySet(); }

    public Collection<T> getItems ()
    { return m_ptMap.values(); }

    public void remove (Point2D point)
    { m_ptMap.remove(point); }

    /**
     * Linear scan of every point per call.
     */
    public Collection<T> removeWithin (Shape shape)
    {
        HashMap<Point2D,T> objs = getWithin(shape);
        for (Point2D obj : objs.keySet()) {
            m_ptMap.remove(obj);
        }
        return objs.values();
    }

    public int size ()
    { return m_ptMap.size(); }

    public Iterator<T> iterator ()
    { return m_ptMap.values().iterator(); }

    /**
     * Shallow copy: the map is new but points and items are shared.
     */
    public PointIndex copy ()
    { return new PointIndex<T>(this); }

}
