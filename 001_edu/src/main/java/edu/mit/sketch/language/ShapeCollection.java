package edu.mit.sketch.language;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.Stroke;

/**
 * An ordered set of drawn shapes (e.g. what a display shows, or the shapes of one example), with
 * listeners told of every change. Shapes can be reached by position or by name, also along
 * dotted paths of sub-shape names ("line1.p2").
 */
public class ShapeCollection implements Iterable<DrawnShape>, Cloneable
{
    private List<DrawnShape> m_shapes = new ArrayList<DrawnShape>();
    private List<ShapeCollectionListener> m_listeners = new ArrayList<ShapeCollectionListener>();

    public ShapeCollection()
    {
    }

    public ShapeCollection(Collection<? extends DrawnShape> shapes)
    {
        // Listeners are not told about these shapes.
        m_shapes.addAll(shapes);
    }

    public void addShapeCollectionListener(ShapeCollectionListener listener)
    {
        m_listeners.add(listener);
    }

    public void removeShapeCollectionListener(ShapeCollectionListener listener)
    {
        m_listeners.remove(listener);
    }

    private void fire(Collection<DrawnShape> added, Collection<DrawnShape> removed)
    {
        // Listeners are not called for an empty change. The changed collection is always empty.
        if (added.isEmpty() && removed.isEmpty())
            return;
        List<DrawnShape> changed = Collections.emptyList();
        // A copy is iterated, so a listener may add or remove listeners while being told.
        for (ShapeCollectionListener l : new ArrayList<ShapeCollectionListener>(m_listeners))
            l.shapesAddedRemovedChanged(added, removed, changed);
    }

    public int size()
    {
        return m_shapes.size();
    }

    public DrawnShape get(int i)
    {
        return m_shapes.get(i);
    }

    public DrawnShape getShape(int i)
    {
        return m_shapes.get(i);
    }

    /**
     * The shape with this name, or the sub-shape along a dotted path of names; null if none.
     */
    public DrawnShape get(String name)
    {
        // For "line1.p2", the shape named line1 is found, then asked for "p2". The first shape
        // with a matching name wins.
        int dot = name.indexOf('.');
        String first = dot < 0 ? name : name.substring(0, dot);
        for (DrawnShape s : m_shapes) {
            if (first.equals(s.getName()))
                return dot < 0 ? s : s.get(name.substring(dot + 1));
        }
        return null;
    }

    public Collection<? extends DrawnShape> getShapes()
    {
        // This is the live list; changing it directly bypasses the listeners.
        return m_shapes;
    }

    public boolean containsShape(DrawnShape shape)
    {
        return m_shapes.contains(shape);
    }

    public void add(DrawnShape shape)
    {
        addShape(shape);
    }

    public void addShape(DrawnShape shape)
    {
        // Duplicates are kept: adding the same shape twice stores it twice.
        m_shapes.add(shape);
        fire(Collections.singletonList(shape), Collections.<DrawnShape>emptyList());
    }

    public void add(Collection<? extends DrawnShape> shapes)
    {
        m_shapes.addAll(shapes);
        fire(new ArrayList<DrawnShape>(shapes), Collections.<DrawnShape>emptyList());
    }

    public void removeShape(DrawnShape shape)
    {
        // Only one occurrence is removed, and listeners hear of it only if the shape was present.
        if (m_shapes.remove(shape))
            fire(Collections.<DrawnShape>emptyList(), Collections.singletonList(shape));
    }

    public void removeShapes(Collection<DrawnShape> shapes)
    {
        List<DrawnShape> removed = new ArrayList<DrawnShape>();
        for (DrawnShape s : shapes)
            if (m_shapes.remove(s))
                removed.add(s);
        // If nothing was removed, fire skips the listeners.
        fire(Collections.<DrawnShape>emptyList(), removed);
    }

    public void reset()
    {
        List<DrawnShape> removed = new ArrayList<DrawnShape>(m_shapes);
        m_shapes.clear();
        fire(Collections.<DrawnShape>emptyList(), removed);
    }

    /**
     * Removes the strokes that were not recognised as anything (plain Stroke shapes).
     */
    public void removeUnrecognizedStrokes()
    {
        List<DrawnShape> strokes = new ArrayList<DrawnShape>();
        for (DrawnShape s : m_shapes)
            if (s instanceof Stroke)
                strokes.add(s);
        // Only top-level plain strokes go; strokes inside recognised shapes stay.
        removeShapes(strokes);
    }

    /**
     * The strokes (top-level or inside shapes) all of whose points lie inside the area.
     */
    public List<Stroke> getStrokesWithin(Shape area)
    {
        List<Stroke> within = new ArrayList<Stroke>();
        for (DrawnShape s : m_shapes) {
            List<Stroke> strokes = s instanceof Stroke ? Collections.singletonList((Stroke)s) : s.getStrokeComponents();
            for (Stroke stroke : strokes) {
                // A stroke with no points counts as not inside.
                boolean inside = stroke.numPoints() > 0;
                for (TPoint p : stroke.getPoints())
                    inside &= area.contains(p.getX(), p.getY());
                // A stroke shared by several shapes is listed once.
                if (inside && !within.contains(stroke))
                    within.add(stroke);
            }
        }
        return within;
    }

    /**
     * Names every shape by its type in lower case and its number among shapes of that type
     * ("line1", "line2", "ellipse1"...).
     */
    public void setNames()
    {
        java.util.Map<String, Integer> counts = new java.util.HashMap<String, Integer>();
        for (DrawnShape s : m_shapes) {
            // Shapes with no type become shape1, shape2 and so on. Numbers follow list order, so
            // reordering the shapes renames them.
            String type = s.getType() == null ? "shape" : s.getType().toLowerCase();
            int n = counts.containsKey(type) ? counts.get(type) + 1 : 1;
            counts.put(type, n);
            s.setName(type + n);
        }
    }

    /**
     * The names reachable from this collection down to the given depth: depth 1 gives the shapes'
     * names, depth 2 adds their sub-shapes ("line1.p1"), and so on.
     */
    public List<String> getAccessibleShapeNames(int depth)
    {
        List<String> names = new ArrayList<String>();
        for (DrawnShape s : m_shapes)
            if (s.getName() != null)
                addNames(s, s.getName(), depth - 1, names);
        return names;
    }

    private void addNames(DrawnShape shape, String path, int depth, List<String> names)
    {
        names.add(path);
        if (depth <= 0)
            return;
        for (String sub : shape.getSubShapeNames()) {
            DrawnShape s = shape.get(sub);
            // Sub-shape names that resolve to no shape are left out.
            if (s != null)
                addNames(s, path + "." + sub, depth - 1, names);
        }
    }

    /**
     * One shape holding all shapes of the collection as its named components.
     */
    public DrawnShape getSuperShape()
    {
        DrawnShape superShape = new DrawnShape("SuperShape", 0);
        for (DrawnShape s : m_shapes)
            superShape.addComponent(s);
        return superShape;
    }

    /** Prints each shape with its components below it. */
    public void printTree()
    {
        for (DrawnShape s : getShapes())
            s.printTree(0);
    }

    public void print()
    {
        for (DrawnShape s : m_shapes)
            s.printTree(0);
    }

    public Iterator<DrawnShape> iterator()
    {
        return m_shapes.iterator();
    }

    /**
     * A collection of the same shapes (not copied) with no listeners.
     */
    public ShapeCollection clone()
    {
        return new ShapeCollection(m_shapes);
    }
}
