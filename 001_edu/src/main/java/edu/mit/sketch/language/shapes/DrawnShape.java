package edu.mit.sketch.language.shapes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.mit.sketch.language.parser.ShapeDef;

/**
 * A shape drawn in a sketch: either a primitive (point, line, arc, stroke, text...) or a shape
 * made of named components, as the LADDER shape definitions describe them. Components are
 * reached by name with get("name"), also along dotted paths ("line1.p2"); numeric properties with
 * getProp. Geometry (bounds, center, distances, transforms) comes from the primitives inside.
 */
public class DrawnShape extends MultimodalAction implements Cloneable
{
    /** Draw styles: the strokes as drawn, the cleaned-up primitives, or the ideal shape. */
    public static final Object ORIGINAL_STROKES = "original";
    public static final Object CLEANED_STROKES = "cleaned";
    public static final Object IDEAL_STROKES = "ideal";

    private String m_name;
    private List<DrawnShape> m_components = new ArrayList<DrawnShape>();
    /** Components and other sub-shapes by name. */
    private Map<String, DrawnShape> m_named = new LinkedHashMap<String, DrawnShape>();
    private Map<String, String> m_properties = new HashMap<String, String>();
    private List<DrawnShape> m_aliases = new ArrayList<DrawnShape>();
    private DrawnShape m_partner = this;
    private ShapeDef m_shapeDef;
    private Color m_color = Color.black;
    private Color m_originalColor = Color.black;
    private boolean m_overrideColor = false;
    private Object m_drawStyle = ORIGINAL_STROKES;
    private DrawnShape m_idealShape;
    private double m_genError;
    private double m_orientation;
    private String m_recogType;

    public DrawnShape(String type)
    {
        this(type, 0);
    }

    /**
     * A shape of the given type at the given time (ms).
     */
    public DrawnShape(String type, double time)
    {
        super();
        if (type != null)
            setType(type);
        setTime((long)time);
    }

    // ---------------------------------------------------------------- names and properties

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    /**
     * A short number telling shapes of the same name apart.
     */
    public double getShortId()
    {
        // The remainder lies in -9999..9999, so the result is 0..9999 and two shapes can share it.
        return Math.abs(getId().getLeastSignificantBits() % 10000);
    }

    public String getRecogType()
    {
        return m_recogType == null ? getType() : m_recogType;
    }

    public void setRecogType(String type)
    {
        m_recogType = type;
    }

    public String getProperty(String name)
    {
        return m_properties.get(name);
    }

    public void setProperty(String name, String value)
    {
        m_properties.put(name, value);
    }

    public java.util.Set<String> getPropertyNames()
    {
        return m_properties.keySet();
    }

    public ShapeDef getShapeDef()
    {
        return m_shapeDef;
    }

    public void setShapeDef(ShapeDef def)
    {
        m_shapeDef = def;
    }

    public double getGenError()
    {
        return m_genError;
    }

    public void setGenError(double error)
    {
        m_genError = error;
    }

    public double getOrientation()
    {
        return m_orientation;
    }

    /**
     * The orientation in degrees; also readable as getProp("orientation").
     */
    public void setOrientation(double degrees)
    {
        m_orientation = degrees;
        setProperty("orientation", Double.toString(degrees));
    }

    /**
     * A numeric property: x, y, width, height, length, angle, area, minX, maxX, minY, maxY, or a
     * property set by name whose value is a number. NaN when there is none.
     */
    public double getProp(String name)
    {
        // Built-in names win over a property set under the same name. A null name throws here.
        if (name.equals("x")) return getX();
        if (name.equals("y")) return getY();
        if (name.equals("width")) return getWidth();
        if (name.equals("height")) return getHeight();
        if (name.equals("length")) return getLength();
        if (name.equals("angle")) return getAngleInDegrees();
        if (name.equals("area")) return getArea();
        if (name.equals("minX")) return getMinX();
        if (name.equals("maxX")) return getMaxX();
        if (name.equals("minY")) return getMinY();
        if (name.equals("maxY")) return getMaxY();
        // Set properties such as "orientation" are read here. A missing or non-numeric value gives
        // NaN.
        String value = getProperty(name);
        if (value != null) {
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
        return Double.NaN;
    }

    // ---------------------------------------------------------------- components

    /**
     * Adds a component; a named component can then be found by its name.
     */
    public void addComponent(DrawnShape component)
    {
        m_components.add(component);
        // The name is read only now; renaming the component later leaves it under the old name. A
        // second component with the same name replaces the first in the map, but both stay in the
        // list.
        if (component.getName() != null)
            m_named.put(component.getName(), component);
    }

    /**
     * Adds a component that this shape calls by the given name.
     */
    public void addComponent(String name, DrawnShape component)
    {
        m_components.add(component);
        m_named.put(name, component);
    }

    /**
     * The name this shape calls the sub-shape by, or null.
     */
    public String getNameOf(DrawnShape sub)
    {
        // If several names point to the same sub-shape, the one added first wins. Without any, the
        // sub-shape's own name is used.
        for (Map.Entry<String, DrawnShape> e : m_named.entrySet())
            if (e.getValue() == sub)
                return e.getKey();
        return sub.getName();
    }

    public void removeComponent(DrawnShape component)
    {
        m_components.remove(component);
        // This removes only one map entry that holds the component, and leaves any others.
        m_named.values().remove(component);
    }

    public List<DrawnShape> getComponents()
    {
        return m_components;
    }

    public DrawnShape getComponent(int i)
    {
        return m_components.get(i);
    }

    public int numComponents()
    {
        return m_components.size();
    }

    /**
     * The strokes anywhere below this shape, in order.
     */
    public List<Stroke> getStrokeComponents()
    {
        List<Stroke> strokes = new ArrayList<Stroke>();
        // Strokes are leaves here: a Stroke's own components are not searched.
        for (DrawnShape c : m_components) {
            if (c instanceof Stroke)
                strokes.add((Stroke)c);
            else
                strokes.addAll(c.getStrokeComponents());
        }
        return strokes;
    }

    /**
     * Names a sub-shape without making it a component (e.g. a shared point).
     */
    public void setSubShape(String name, DrawnShape shape)
    {
        m_named.put(name, shape);
    }

    /**
     * The sub-shape of this name: a named component, one of the shape's own points ("center"),
     * or a path of names separated by dots. Null if there is none.
     */
    public DrawnShape get(String name)
    {
        // A leading dot (dot == 0) is not a path separator, so ".x" is looked up as a plain name.
        int dot = name.indexOf('.');
        if (dot > 0) {
            DrawnShape first = get(name.substring(0, dot));
            return first == null ? null : first.get(name.substring(dot + 1));
        }
        // Lookup order: the name map, then component names, then "center". A named entry therefore
        // hides a component or center of the same name.
        DrawnShape named = m_named.get(name);
        if (named != null)
            return named;
        for (DrawnShape c : m_components)
            if (name.equals(c.getName()))
                return c;
        if (name.equals("center"))
            return getCenter();
        return null;
    }

    /**
     * The names of the sub-shapes reachable with get(name) directly.
     */
    public List<String> getSubShapeNames()
    {
        // Map keys come first, in insertion order, then component names the map lacks, so no name
        // is listed twice.
        List<String> names = new ArrayList<String>(m_named.keySet());
        for (DrawnShape c : m_components)
            if (c.getName() != null && !names.contains(c.getName()))
                names.add(c.getName());
        return names;
    }

    /**
     * Another shape standing for the same thing (e.g. a line read in the other direction).
     */
    public void addAlias(DrawnShape alias)
    {
        m_aliases.add(alias);
    }

    public List<DrawnShape> getAliases()
    {
        return m_aliases;
    }

    /**
     * The next shape in this shape's ring of partners (the same shape in another orientation);
     * the ring is closed, and a shape without partners is its own partner, as the recogniser's
     * filters walk the ring until they come back to the shape.
     */
    public DrawnShape getNextPartner()
    {
        return m_partner;
    }

    /**
     * Like the shape definitions: every shape is a Shape and a DrawnShape, any non-point is an
     * NPoint, and a shape with a line (LAC) is an LAC.
     */
    public boolean isOfType(String type)
    {
        if (super.isOfType(type) || "Shape".equals(type) || "DrawnShape".equals(type))
            return true;
        // the types the shape's definition inherits (isA), e.g. FinalShape
        if (m_shapeDef != null && m_shapeDef.isOfType(type))
            return true;
        if ("NPoint".equals(type))
            return !(this instanceof RPoint) && !super.isOfType("Point");
        if ("LAC".equals(type))
            return getLac() != null;
        return false;
    }

    /**
     * The line that stands for this shape: its "reference" line, or the line from its "start" to
     * its "end" point; null for shapes that have neither.
     */
    public TLine getLac()
    {
        // A "reference" that is not a TLine is ignored, and start/end are tried instead.
        DrawnShape reference = get("reference");
        if (reference instanceof TLine)
            return (TLine)reference;
        DrawnShape start = get("start");
        DrawnShape end = get("end");
        if (start instanceof TPoint && end instanceof TPoint)
            return new TLine((TPoint)start, (TPoint)end);
        return null;
    }

    // ---------------------------------------------------------------- geometry

    /**
     * The points that define this shape's geometry.
     */
    public List<TPoint> getPointsOfShape()
    {
        List<TPoint> points = new ArrayList<TPoint>();
        for (DrawnShape c : m_components)
            points.addAll(c.getPointsOfShape());
        return points;
    }

    /**
     * The straight segments this shape is drawn with (a stroke gives one per pair of points).
     */
    public List<TLine> getSegments()
    {
        List<TLine> segments = new ArrayList<TLine>();
        for (DrawnShape c : m_components)
            segments.addAll(c.getSegments());
        return segments;
    }

    public double getMinX()
    {
        double min = Double.MAX_VALUE;
        for (TPoint p : getPointsOfShape())
            min = Math.min(min, p.getX());
        // A shape with no points has bounds 0..0 instead of the sentinel, so width, height and
        // area come out 0.
        return min == Double.MAX_VALUE ? 0 : min;
    }

    public double getMaxX()
    {
        double max = -Double.MAX_VALUE;
        for (TPoint p : getPointsOfShape())
            max = Math.max(max, p.getX());
        return max == -Double.MAX_VALUE ? 0 : max;
    }

    public double getMinY()
    {
        double min = Double.MAX_VALUE;
        for (TPoint p : getPointsOfShape())
            min = Math.min(min, p.getY());
        return min == Double.MAX_VALUE ? 0 : min;
    }

    public double getMaxY()
    {
        double max = -Double.MAX_VALUE;
        for (TPoint p : getPointsOfShape())
            max = Math.max(max, p.getY());
        return max == -Double.MAX_VALUE ? 0 : max;
    }

    /**
     * The left edge of the shape (a point's own x).
     */
    public double getX()
    {
        return getMinX();
    }

    /**
     * The top edge of the shape (a point's own y).
     */
    public double getY()
    {
        return getMinY();
    }

    public double getWidth()
    {
        return getMaxX() - getMinX();
    }

    public double getHeight()
    {
        return getMaxY() - getMinY();
    }

    public double getArea()
    {
        return getWidth() * getHeight();
    }

    /**
     * The diagonal of the bounds (a line's own length).
     */
    public double getLength()
    {
        // For width 3 and height 4 the length is 5.
        return Math.sqrt(getWidth() * getWidth() + getHeight() * getHeight());
    }

    /**
     * The angle of the shape's line in degrees, NaN for shapes without one.
     */
    public double getAngleInDegrees()
    {
        TLine lac = getLac();
        return lac == null ? Double.NaN : lac.getAngleInDegrees();
    }

    public RRectangle getBoundingBox()
    {
        return new RRectangle(getMinX(), getMinY(), getWidth(), getHeight());
    }

    public TPoint getCenter()
    {
        return new TPoint((getMinX() + getMaxX()) / 2.0, (getMinY() + getMaxY()) / 2.0, getTime());
    }

    /**
     * The shortest distance between the two shapes' geometry (their segments, or their points
     * where they have no segments).
     */
    public double distance(DrawnShape other)
    {
        List<TLine> mine = getSegments();
        List<TLine> theirs = other.getSegments();
        // This stays Double.MAX_VALUE when either shape has no points at all.
        double best = Double.MAX_VALUE;
        // Segments are compared when both have them; a side without segments falls back to its
        // points.
        if (!mine.isEmpty() && !theirs.isEmpty()) {
            for (TLine a : mine)
                for (TLine b : theirs)
                    best = Math.min(best, a.distance(b));
        } else if (!theirs.isEmpty()) {
            for (TPoint p : getPointsOfShape())
                for (TLine b : theirs)
                    best = Math.min(best, b.distance(p));
        } else if (!mine.isEmpty()) {
            for (TPoint q : other.getPointsOfShape())
                for (TLine a : mine)
                    best = Math.min(best, a.distance(q));
        } else {
            for (TPoint p : getPointsOfShape())
                for (TPoint q : other.getPointsOfShape())
                    best = Math.min(best, Math.hypot(p.getX() - q.getX(), p.getY() - q.getY()));
        }
        return best;
    }

    /**
     * True if any segment of this shape crosses a segment of the other.
     */
    public boolean intersects(DrawnShape other)
    {
        for (TLine a : getSegments())
            for (TLine b : other.getSegments())
                if (a.getLine2D().intersectsLine(b.getLine2D()))
                    return true;
        return false;
    }

    /**
     * True if the other shape lies within this one's bounds.
     */
    public boolean contains(DrawnShape other)
    {
        // The edges are inclusive, so a shape contains itself.
        return other.getMinX() >= getMinX() && other.getMaxX() <= getMaxX()
            && other.getMinY() >= getMinY() && other.getMaxY() <= getMaxY();
    }

    /**
     * True if (x, y) is on the shape's drawing, within a few pixels.
     */
    public boolean over(int x, int y)
    {
        TPoint p = new TPoint(x, y);
        // Segments are tried first; the point pass covers shapes that have points but no segments,
        // such as a single point.
        for (TLine l : getSegments())
            if (l.distance(p) <= 4)
                return true;
        for (TPoint q : getPointsOfShape())
            if (q.distance(p) <= 4)
                return true;
        return false;
    }

    // ---------------------------------------------------------------- transforms

    /**
     * Applies the transform to every point of the shape (each point once).
     */
    public void transform(AffineTransform t)
    {
        // Identity set: one point can be reached through several components (a shared corner, a
        // named point). Without it a shared point would be transformed twice.
        java.util.Set<TPoint> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<TPoint, Boolean>());
        for (TPoint p : getPointsOfShape()) {
            if (seen.add(p)) {
                java.awt.geom.Point2D q = t.transform(new java.awt.geom.Point2D.Double(p.getX(), p.getY()), null);
                p.setP(q.getX(), q.getY());
            }
        }
        // This is called once, after every point has moved, so derived data is rebuilt from the
        // final positions.
        moved();
    }

    public void translate(double dx, double dy)
    {
        transform(AffineTransform.getTranslateInstance(dx, dy));
    }

    /**
     * Rotates the shape about its center by the given angle in degrees.
     */
    public void rotate(double degrees)
    {
        TPoint c = getCenter();
        transform(AffineTransform.getRotateInstance(Math.toRadians(degrees), c.getX(), c.getY()));
    }

    /**
     * Scales the shape about its center.
     */
    public void scale(double factor)
    {
        scaleAboutCenter(factor, factor);
    }

    public void scaleWidth(double factor)
    {
        scaleAboutCenter(factor, 1);
    }

    public void scaleHeight(double factor)
    {
        scaleAboutCenter(1, factor);
    }

    private void scaleAboutCenter(double sx, double sy)
    {
        TPoint c = getCenter();
        // The transforms apply right to left: move the center to the origin, scale, then move
        // back. With center (10,10) and factor 2, the point (12,10) goes to (14,10).
        AffineTransform t = AffineTransform.getTranslateInstance(c.getX(), c.getY());
        t.scale(sx, sy);
        t.translate(-c.getX(), -c.getY());
        transform(t);
    }

    /**
     * Shears the shape horizontally: a point amount pixels below the center moves amount/height
     * of its offset to the right.
     */
    public void skewX(int amount)
    {
        // The floor of 1 avoids dividing by zero for a flat shape. With amount 10 and height 20
        // the shear is 0.5, so a point 4 below the center moves 2 right.
        double h = Math.max(1, getHeight());
        TPoint c = getCenter();
        AffineTransform t = AffineTransform.getTranslateInstance(c.getX(), c.getY());
        t.shear(amount / h, 0);
        t.translate(-c.getX(), -c.getY());
        transform(t);
    }

    public void skewY(int amount)
    {
        double w = Math.max(1, getWidth());
        TPoint c = getCenter();
        AffineTransform t = AffineTransform.getTranslateInstance(c.getX(), c.getY());
        t.shear(0, amount / w);
        t.translate(-c.getX(), -c.getY());
        transform(t);
    }

    /**
     * Called after the shape's points moved; shapes keeping derived data refresh it here.
     */
    public void moved()
    {
        for (DrawnShape c : m_components)
            c.moved();
    }

    // ---------------------------------------------------------------- drawing

    public Color getColor()
    {
        return m_color;
    }

    /**
     * Colours the shape and its components.
     */
    public void setColor(Color color)
    {
        m_color = color;
        // This overwrites every component's own colour, recursively.
        for (DrawnShape c : m_components)
            c.setColor(color);
    }

    /**
     * Sets the colour the shape goes back to, and goes back to it.
     */
    public void setToOriginalColor(Color color)
    {
        m_originalColor = color;
        setToOriginalColor();
    }

    public void setToOriginalColor()
    {
        m_color = m_originalColor;
        // This shape's original colour replaces each component's original colour as well as its
        // current one.
        for (DrawnShape c : m_components)
            c.setToOriginalColor(m_originalColor);
    }

    /**
     * When set, components are drawn in this shape's colour rather than their own.
     */
    public void setOverrideColor(boolean override)
    {
        m_overrideColor = override;
    }

    public void setDrawStyle(Object style)
    {
        m_drawStyle = style;
    }

    public Object getDrawStyle()
    {
        return m_drawStyle;
    }

    public void setIdealShape(DrawnShape ideal)
    {
        m_idealShape = ideal;
    }

    public DrawnShape getIdealShape()
    {
        return m_idealShape;
    }

    /**
     * Draws the shape in its draw style: the strokes as drawn, the cleaned primitives, or the
     * ideal shape.
     */
    public void paint(Graphics g)
    {
        // Styles are compared by reference, so only the constants above match. IDEAL_STROKES
        // without an ideal shape falls through to drawing the original strokes.
        if (m_drawStyle == IDEAL_STROKES && m_idealShape != null) {
            m_idealShape.paint(g);
            return;
        }
        if (m_drawStyle == CLEANED_STROKES) {
            paintClean(g);
            return;
        }
        for (DrawnShape c : m_components) {
            if (m_overrideColor) {
                // The component's colour is swapped in only for this paint, then restored, so the
                // override does not stick.
                Color own = c.m_color;
                c.m_color = m_color;
                c.paint(g);
                c.m_color = own;
            } else {
                c.paint(g);
            }
        }
    }

    /**
     * Draws the primitives other than strokes; returns the size drawn.
     */
    public Dimension paintClean(Graphics g)
    {
        for (DrawnShape c : m_components)
            if (!(c instanceof Stroke))
                c.paintClean(g);
        // The size is measured from the origin to the far edges, not the shape's width and height.
        return new Dimension((int)Math.ceil(getMaxX()), (int)Math.ceil(getMaxY()));
    }

    protected void setUpGraphics(Graphics g)
    {
        g.setColor(m_color);
        if (g instanceof Graphics2D)
            ((Graphics2D)g).setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    }

    // ---------------------------------------------------------------- copies and printing

    /**
     * A deep copy with a new id; named components stay named in the copy.
     */
    public DrawnShape clone()
    {
        try {
            DrawnShape copy = (DrawnShape)super.clone();
            // The new id keeps the copy distinct from the original in compareTo and toString.
            copy.setId(UUID.randomUUID());
            copy.m_components = new ArrayList<DrawnShape>();
            copy.m_named = new LinkedHashMap<String, DrawnShape>();
            copy.m_properties = new HashMap<String, String>(m_properties);
            // Only the list is new; the copy shares the same alias objects.
            copy.m_aliases = new ArrayList<DrawnShape>(m_aliases);
            // The copy starts alone in its own partner ring instead of joining the original's.
            copy.m_partner = copy;
            // This maps each original component to its clone, by identity, so a named entry that
            // points to a component points to that component's clone in the copy.
            Map<DrawnShape, DrawnShape> copies = new java.util.IdentityHashMap<DrawnShape, DrawnShape>();
            for (DrawnShape c : m_components) {
                DrawnShape cc = c.clone();
                copies.put(c, cc);
                copy.m_components.add(cc);
            }
            for (Map.Entry<String, DrawnShape> e : m_named.entrySet()) {
                DrawnShape cc = copies.get(e.getValue());
                // A named point inside a component is found by its position in that component's
                // points. This relies on the clone listing its points in the same order.
                for (int i = 0; cc == null && i < m_components.size(); i++)
                    cc = copyOfPoint(e.getValue(), m_components.get(i), copy.m_components.get(i));
                // A sub-shape found in no component is cloned on its own, so in the copy it is no
                // longer shared with anything.
                copy.m_named.put(e.getKey(), cc != null ? cc : e.getValue().clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * The point of the copied component standing where the sub-shape stands among the points of
     * the original component, or null if the sub-shape is not one of them.
     */
    private static DrawnShape copyOfPoint(DrawnShape sub, DrawnShape original, DrawnShape copied)
    {
        List<TPoint> points = original.getPointsOfShape();
        List<TPoint> copiedPoints = copied.getPointsOfShape();
        // The match is by identity: an equal but distinct point is not found.
        for (int i = 0; i < points.size() && i < copiedPoints.size(); i++)
            if (points.get(i) == sub)
                return copiedPoints.get(i);
        return null;
    }

    public void print()
    {
        System.out.println(this);
    }

    /**
     * Prints the shape and its components, indented by depth.
     */
    public void printTree(int depth)
    {
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < depth; i++)
            indent.append("  ");
        System.out.println(indent + (m_name == null ? "" : m_name + ": ") + this);
        for (DrawnShape c : m_components)
            c.printTree(depth + 1);
    }

    public String toString()
    {
        return getType() + "[" + getId() + "]";
    }
}
