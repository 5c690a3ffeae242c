/*
 * Models one named anchor point on a sketch primitive, each with a fixed pull strength: a line's
 * end or middle, one of an ellipse's four box-edge midpoints or its center, or a group's center.
 * The point holds no coordinates of its own. coords reads them, and setCoords writes them, through
 * a map from each primitive to its current Line or Ellipse geometry, so the point always reflects
 * whatever the map holds. Group centers come only from the three-argument constructor, the only
 * one that stores a grouping tree, and are resolved through that tree. The static comparators
 * order points by these looked-up coordinates.
 */
package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Note the rather odd phenomenon that larger x and y coordinates go down
 * and to the right.  I think that is part of Java's graphics model.
 */

public class TensionPoint 
    implements Cloneable, Serializable
{
    /**
     * The primitive whose geometry is looked up in the caller's map; TensionPointList also matches
     * points on it with equals.
     */
    protected Primitive m_primitive;
    /**
     * One of the point-type codes below; it picks the branch taken in strength, print, coords and
     * setCoords.
     */
    protected int m_type;

    public static final int GROUP_CENTER = 0;

    public static final int LINE_CENTER = 1;
    public static final int LINE_P1 = 2;
    public static final int LINE_P2 = 3;

    public static final int ELLIPSE_T = 4;
    public static final int ELLIPSE_B = 5;
    public static final int ELLIPSE_R = 6;
    public static final int ELLIPSE_L = 7;
    public static final int ELLIPSE_CENTER = 8;

    /**
     * Returned by strength(): line endpoints pull hardest (1.0), ellipse edge points next (0.8),
     * and every center, including an ellipse center, only 0.2.
     */
    public static final double GROUP_CENTER_STRENGTH = 0.2;
    public static final double LINE_CENTER_STRENGTH = 0.2;
    public static final double LINE_ENDPOINT_STRENGTH = 1.0;
    public static final double ELLIPSE_ENDPOINT_STRENGTH = 0.8;
    
    /**
     * Grouping tree for a GROUP_CENTER point; the two-argument constructor sets it to null, and
     * clone uses that to choose which constructor to call.
     */
    protected GroupingTree m_group;

    /**
     * Group primitives are rejected outright, and an ellipse accepts only the five ellipse codes;
     * for any other primitive the type code is stored as given.
     */
    public TensionPoint (Primitive primitive, int type)
        throws InvalidParameterException
    {
        m_primitive = primitive;
        // primitive type 5 is never allowed; an ellipse (type 3) only takes ellipse point types
        if (m_primitive.type() == Primitive.GROUP || 
            (m_primitive.type() == Primitive.ELLIPSE && 
             !(type == ELLIPSE_T || type == ELLIPSE_B || type == ELLIPSE_R || type == ELLIPSE_L || type == ELLIPSE_CENTER)))
        { throw new InvalidParameterException(); }

        m_type = type;
        m_group = null;
    }

    // group center tension point
    public TensionPoint (Primitive primitive, int type, GroupingTree group)
        throws InvalidParameterException
    {
    	// Only a group primitive with type GROUP_CENTER is accepted; the group is kept so coords
    	// and setCoords can reach the drawn object to measure or move.
    	if (primitive.type() != Primitive.GROUP)
    		 throw new InvalidParameterException();

        m_primitive = primitive;

        if (type != GROUP_CENTER) { throw new InvalidParameterException(); }

        m_type = type;
        m_group = group;
    }

    public double strength ()
    {  
        // ELLIPSE_CENTER shares the group-center strength, and an unknown code throws
        // FailureException instead of falling back to a default.
        switch (m_type)
        {
        case GROUP_CENTER:
        case ELLIPSE_CENTER:
            return GROUP_CENTER_STRENGTH;
        case LINE_CENTER:
            return LINE_CENTER_STRENGTH;
        case LINE_P1:
        case LINE_P2:
            return LINE_ENDPOINT_STRENGTH;
        case ELLIPSE_T:
        case ELLIPSE_B:
        case ELLIPSE_R:
        case ELLIPSE_L:
            return ELLIPSE_ENDPOINT_STRENGTH;
        default:
            throw new FailureException("Unknown point type");
        }
    }

    /**
     * @return  Returns the primitive.
     */
    public Primitive primitive ()
    {
        return m_primitive;
    }

    /**
     * @return  Returns the type.
     */
    public int type ()
    {
        return m_type;
    }

    /**
     * Returns a raw Comparator that orders points by the x from coords, so each comparison reads
     * the captured map's current geometry (up to four coords calls per compare); equal x gives 0.
     */
    public static Comparator horizontalComparator (final HashMap primToGeomParts)
    {
        return new Comparator () {
                private HashMap m_primToGeomParts = primToGeomParts;
                
                public int compare (Object o1, Object o2)
                {
                    TensionPoint p1 = (TensionPoint) o1;
                    TensionPoint p2 = (TensionPoint) o2;

                    if (p1.coords (m_primToGeomParts).x < p2.coords (m_primToGeomParts).x)
                    { return -1; } // p1 left of p2 iff x-coord of p1 < x-coord of p2
                    else if (p1.coords (m_primToGeomParts).x == p2.coords (m_primToGeomParts).x)
                    { return 0; }
                    else
                    { return 1; }
                }
            };
    }

    /**
     * Same as horizontalComparator but on y, so the point with the smallest y, the topmost on
     * screen, sorts first.
     */
    public static Comparator verticalComparator (final HashMap primToGeomParts)
    {
        return new Comparator () {
                private HashMap m_primToGeomParts = primToGeomParts;
                
                public int compare (Object o1, Object o2)
                {
                    TensionPoint p1 = (TensionPoint) o1;
                    TensionPoint p2 = (TensionPoint) o2;

                    if (p1.coords (m_primToGeomParts).y < p2.coords (m_primToGeomParts).y)
                    { return -1; } // p1 above p2 iff y-coord of p1 < y-coord of p2
                    else if (p1.coords (m_primToGeomParts).y == p2.coords (m_primToGeomParts).y)
                    { return 0; }
                    else
                    { return 1; }
                }
            };
    }

    public void print (PrintStream out)
    {
        // LINE_CENTER, ELLIPSE_CENTER and GROUP_CENTER all print as name.center, so the output
        // alone does not tell them apart.
        switch (m_type)
        {
        case LINE_CENTER:
            out.print (m_primitive.name () + ".center");
            break;
        case LINE_P1:
            out.print (m_primitive.name () + ".p1");
            break;
        case LINE_P2:
            out.print (m_primitive.name () + ".p2");
            break;
        case ELLIPSE_T:
            out.print (m_primitive.name () + ".t");
            break;
        case ELLIPSE_B:
            out.print (m_primitive.name () + ".b");
            break;
        case ELLIPSE_R:
            out.print (m_primitive.name () + ".r");
            break;
        case ELLIPSE_L:
            out.print (m_primitive.name () + ".l");
            break;
        case GROUP_CENTER:
        case ELLIPSE_CENTER:
            out.print (m_primitive.name () + ".center");
            break;
        default:
            throw new FailureException("Unknown point type");
        }
    }

    /**
     * Recomputed from the map on every call and rounded to whole pixels. A line from (0,0) to
     * (3,5) has center (1.5, 2.5), which Math.round turns into (2, 3). For an ellipse box with
     * top-left x=10, y=20, width 6 and height 4, T is (13,20), B (13,24), R (16,22), L (10,22) and
     * the center (13,22).
     */
    public Point coords (HashMap primToGeomParts)
    {
        Line line;
        Ellipse ellipse;

        switch (m_type)
        {
        case LINE_CENTER:
            // The map must hold a Line under this primitive; a missing entry or an Ellipse fails
            // here with NullPointerException or ClassCastException.
            line = (Line) primToGeomParts.get (m_primitive);
            return new Point ((int) Math.round ((line.x1 + line.x2) / 2.0),
                              (int) Math.round ((line.y1 + line.y2) / 2.0));

        case LINE_P1:
            line = (Line) primToGeomParts.get (m_primitive);
            return new Point ((int) Math.round (line.x1), (int) Math.round (line.y1));

        case LINE_P2:
            line = (Line) primToGeomParts.get (m_primitive);
            return new Point ((int) Math.round (line.x2), (int) Math.round (line.y2));

        case ELLIPSE_T:
            ellipse = (Ellipse) primToGeomParts.get (m_primitive);
            return new Point ((int) Math.round (ellipse.x + ellipse.width / 2.0),
                              (int) Math.round (ellipse.y));

        case ELLIPSE_B:
            ellipse = (Ellipse) primToGeomParts.get (m_primitive);
            return new Point ((int) Math.round (ellipse.x + ellipse.width / 2.0),
                              (int) Math.round (ellipse.y + ellipse.height));

        case ELLIPSE_R:
            ellipse = (Ellipse) primToGeomParts.get (m_primitive);
            return new Point ((int) Math.round (ellipse.x + ellipse.width),
                              (int) Math.round (ellipse.y + ellipse.height / 2.0));

        case ELLIPSE_L:
            ellipse = (Ellipse) primToGeomParts.get (m_primitive);
            return new Point ((int) Math.round (ellipse.x),
                              (int) Math.round (ellipse.y + ellipse.height / 2.0));

        case ELLIPSE_CENTER:
            ellipse = (Ellipse) primToGeomParts.get (m_primitive);
            return new Point ((int) Math.round (ellipse.x + ellipse.width / 2.0),
                              (int) Math.round (ellipse.y + ellipse.height / 2.0));

        case GROUP_CENTER:
            // Built from the same map, so the group center follows the current geometry of the
            // group's parts.
            return m_group.drawnObject (primToGeomParts).center();

        default:
            throw new FailureException("Unknown point type");
        }
    }

    /**
     * Edits the geometry objects in the map in place so the named point lands on (x, y).
     */
    public void setCoords (int x, int y, HashMap primToGeomParts)
    {
        Line line;
        double dx, dy;
        Ellipse ellipse;

        switch (m_type)
        {
        case LINE_CENTER:
            // don't move the line when the center is specified.
            break;
        // Only this end moves; the other end stays put, so the line's length and angle change.
        case LINE_P1:
            line = (Line) primToGeomParts.get (m_primitive);
            line.x1 = x;
            line.y1 = y;
            break;
        case LINE_P2:
            line = (Line) primToGeomParts.get (m_primitive);
            line.x2 = x;
            line.y2 = y;
            break;
        // Each ellipse case shifts the box by the gap between the target and the named point,
        // keeping width and height. With x=10, y=20 and width 6, moving T to (15,18) gives dx =
        // 15-10-3 = 2 and dy = -2, so the box's top-left moves to (12,18).
        case ELLIPSE_T:
            ellipse = (Ellipse) primToGeomParts.get (m_primitive);
            dx = x - ellipse.x - (ellipse.width / 2.0);
            dy = y - ellipse.y;
            ellipse.y = ellipse.y + dy;
            ellipse.x = ellipse.x + dx;
            break;
        case ELLIPSE_B:
            ellipse = (Ellipse) primToGeomParts.get (m_primitive);
            dx = x - ellipse.x - (ellipse.width / 2.0);
            dy = y - ellipse.y - ellipse.height;
            ellipse.y = ellipse.y + dy;
            ellipse.x = ellipse.x + dx;
            break;
        case ELLIPSE_R:
            ellipse = (Ellipse) primToGeomParts.get (m_primitive);
            dx = x - ellipse.x - ellipse.width;
            dy = y - ellipse.y - (ellipse.height / 2.0);
            ellipse.y = ellipse.y + dy;
            ellipse.x = ellipse.x + dx;
            break;
        case ELLIPSE_L:
            ellipse = (Ellipse) primToGeomParts.get (m_primitive);
            dx = x - ellipse.x;
            dy = y - ellipse.y - (ellipse.height / 2.0);
            ellipse.y = ellipse.y + dy;
            ellipse.x = ellipse.x + dx;
            break;
        case ELLIPSE_CENTER:
            ellipse = (Ellipse) primToGeomParts.get (m_primitive);
            dx = x - ellipse.x - (ellipse.width / 2.0);
            dy = y - ellipse.y - (ellipse.height / 2.0);
            ellipse.x = ellipse.x + dx;
            ellipse.y = ellipse.y + dy;
            break;
        case GROUP_CENTER:
            // The offset is the target minus the group's current center, taken before translate
            // changes anything.
            DrawnObject group = m_group.drawnObject(primToGeomParts);
            Point center = group.center();
            group.translate(new Point(x - center.x, y - center.y));
            break;
        // Unknown codes are ignored here, whereas coords, strength and print throw for them.
        default:
        }
    }

    public Object clone ()
    {
        // Copies the primitive and the type; a group center keeps the same m_group and goes
        // through the group constructor, other points through the two-argument constructor's checks.
        if (m_group != null)
        {
            return new TensionPoint ((Primitive) m_primitive.clone (),
                                     m_type, m_group);
        }
        return new TensionPoint ((Primitive) m_primitive.clone (),
                                 m_type);
    }
}
