package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class to control an ordered grouped set of strokes.
 *
 */
public class StrokeSet {

    /** The strokes in this set */
    private ArrayList m_strokes;
    /** The shapes that these strokes represent (maybe more than 1) */
    private ArrayList m_shapes;
    /** The constraints that these shapes represent (maybe more than 1) */
    private ArrayList m_constraints;
    /** The name of this stroke set (not always available) */
    private String m_name;
    /** The dataClassId of the data that this is a part of. */
    private int m_dataClassId;
    /** The userId of the data that this is a part of */
    private int m_userId;

    /**
     * Create a new stroke set from the given list of stroke segments that are not associated
     * with an actual database data class.  This should only be used for in-memory test comparisons.
     * @param strokes the list of segments
     */
    public StrokeSet(List strokes) {
        // Strokes are copied; shapes and constraints start empty, name is null and both ids are
        // -1.
        this(strokes, new ArrayList(), new ArrayList());
    }

    /**
     * Create a new stroke set from the given list of stroke segments, the given name, and
     * that corresponds to the given set of userId and classId.
     * @param strokes the list of segments
     * @param name the name of the class data that this set belongs to
     * @param userId the userId of the data that this set belongs to
     * @param setId the classId of the data that this set belongs to
     */
    public StrokeSet(List strokes, String name, int userId, int setId) {
        // Shapes and constraints start empty, so isType and isExactlyType return false until a set
        // is built with them.
        this(strokes, new ArrayList(), new ArrayList(), name, userId, setId);
    }

    /**
     * Create a new stroke set, from the given list of segments, shapes and constraints,
     * that has no name, userId or setId.
     * @param strokes the list of segments
     * @param shapes the list of shapes (maybe empty)
     * @param constraints the list of constraints (maybe empty)
     */
    public StrokeSet(List strokes, List shapes, List constraints) {
        // -1 marks both the userId and the dataClassId as absent.
        this(strokes, shapes, constraints, null, -1, -1);
    }

    /**
     * Create a new stroke set, from the given list of segments, shapes and constraints,
     * that belongs to the given name (some description of this set), used that corresponds
     * to the given userId, and data that corresponds to the given _id (setId).
     * @param strokes the list of segments
     * @param shapes the list of shapes (maybe empty)
     * @param constraints the list of constraints (maybe empty)
     * @param name the name of this set
     * @param userId the userId of the data that this set belongs to
     * @param dataClassId the _id of the data that this set belongs to
     */
    public StrokeSet(List strokes, List shapes, List constraints, String name, int userId, int dataClassId) {
        // All three lists are copied, so later changes to the caller's lists do not reach this
        // set. A null list throws here.
        m_strokes = new ArrayList(strokes);
        m_shapes = new ArrayList(shapes);
        m_constraints = new ArrayList(constraints);
        m_name = name;
        m_userId = userId;
        m_dataClassId = dataClassId;
    }


    /**
     * Override toString
     * @return a String
     */
    public String toString() {
        // Only the stroke count is printed; shapes and constraints print through their own
        // toString.
        String ret = new StringBuilder("[StrokeSet:").append(m_strokes.size()).toString();
        ret = new StringBuilder(ret).append("-shapes:").append(m_shapes).append("-constraints:").append(m_constraints).append("]").toString();
        return ret;
    }

    /**
     * Get a list of the strokes for this set (by value so you can change it)
     * @return a list of the strokes in your set
     */
    public List getStrokes() {
        // Each call builds a new list, so callers may change the result, but the StrokeData
        // objects inside are shared.
        return new ArrayList(m_strokes);
    }

    /**
     * Get a list of the shapes for this set (by value so you can change it)
     * @return a list of the shapes in your set
     */
    public List getShapes() {
        return new ArrayList(m_shapes);
    }

    /**
     * Get a list of the constraints for this set (by value so you can change it)
     * @return a list of the constraints in your set
     */
    public List getConstraints() {
        return new ArrayList(m_constraints);
    }

    /**
     * Check to see if this set matches the given type.
     * @param type the item type to check by
     * @return true if this StrokeSet really is the given item type
     */
    public boolean isType(BBItemType type) {
        // Check the shapes: if ANY are of the given type, then we are that type
        for (Iterator it=m_shapes.iterator(); it.hasNext(); ) {
            // Shapes must hold BBItemType objects; anything else throws ClassCastException. isa
            // also matches subtypes, while isExactlyType needs equals.
            BBItemType t = (BBItemType) it.next();
            if (t.isa(type)) {
                return true;
            }
        }
        // Check the constraints too
        for (Iterator it=m_constraints.iterator(); it.hasNext(); ) {
            BBItemType t = (BBItemType) it.next();
            if (t.isa(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check to see if the given StrokeSet is exactly this type.
     * @param type the type to test
     * @return true if this StrokeSet really IS the given item type
     */
    public boolean isExactlyType(BBItemType type) {
        // Check the shapes: if ANY are of the given type, then we are that type
        for (Iterator it=m_shapes.iterator(); it.hasNext(); ) {
            // Unlike isType, a subtype of the given type does not count here.
            BBItemType t = (BBItemType) it.next();
            if (t.equals(type)) {
                return true;
            }
        }
        // Check the constraints too
        for (Iterator it=m_constraints.iterator(); it.hasNext(); ) {
            BBItemType t = (BBItemType) it.next();
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return a range of the delays in time between each stroke.  Should be zero length if only
     * 1 stroke is in the set.
     * @return a list of Longs
     */
    public ArrayList getDelays() {
        // There should be 1 less delay than the number of strokes.
        ArrayList delays = new ArrayList(m_strokes.size()-1);
        // Go through all the strokes and compute the differences
        for (int i=0; i<m_strokes.size()-1; i++) {
            // Requires at least one stroke: with none, the capacity passed above is -1 and the
            // ArrayList constructor throws. A delay is negative when a stroke starts before the
            // previous one ends.
            StrokeData stroke = (StrokeData) m_strokes.get(i);
            StrokeData stroke2 = (StrokeData) m_strokes.get(i+1);
            delays.add(new Long(stroke2.getStartTime() - stroke.getEndTime()));
        }
        return delays;
    }

    /**
     * Find out the distance between the last point of stroke 1 and the first point of stroke 2.
     * @return an ArrayList of Double
     */
    public ArrayList getStrokeSpacingLastToFirstPoint() {
        ArrayList space = new ArrayList(m_strokes.size()-1);
        for (int i=0; i<m_strokes.size()-1; i++) {
            StrokeData stroke = (StrokeData) m_strokes.get(i);
            StrokeData stroke2 = (StrokeData) m_strokes.get(i+1);
            // Each stroke needs at least one vertex or the index is out of range.
            Point p1 = stroke.vertices[stroke.vertices.length-1];
            Point p2 = stroke2.vertices[0];
            space.add(new Double(p1.distance(p2)));
        }
        return space;
    }

    /**
     * Find out the distance between the closest two endpoints (could be arbitrarily the
     * first points of each stroke, or the last, or one of each).
     * @return an ArrayList of Double
     */
    public ArrayList getStrokeSpacingMinEndPointDist() {
        // One entry per neighbouring pair, same length rule as getDelays.
        ArrayList space = new ArrayList(m_strokes.size()-1);
        for (int i=0; i<m_strokes.size()-1; i++) {
            StrokeData stroke = (StrokeData) m_strokes.get(i);
            StrokeData stroke2 = (StrokeData) m_strokes.get(i+1);
            Point pa1 = stroke.vertices[0];
            Point pa2 = stroke.vertices[stroke.vertices.length-1];
            Point pb1 = stroke2.vertices[0];
            Point pb2 = stroke2.vertices[stroke2.vertices.length-1];
            // All four endpoint pairings are tried. For endpoints (0,0)-(10,0) and (10,3)-(20,3),
            // the end-to-start gap is 3 and is the minimum.
            double min = Math.min(pa2.distance(pb1), pa2.distance(pb2));
            min = Math.min(min, pa1.distance(pb1));
            min = Math.min(min, pa1.distance(pb2));
            space.add(new Double(min));
        }
        return space;
    }

    /**
     * Get the name of this StrokeSet.
     * @return a name
     */
    public String getName() {
        // Never returns null; an unnamed set gives "".
        return (m_name == null) ? "" : m_name;
    }

    /**
     * Get the dataClassId/dataId for this StrokeSet.
     * @return a dataClassId/dataId
     */
    public int getDataClassId() {
        // -1 when the set was built without ids.
        return m_dataClassId;
    }

    /**
     * Get the userId of this StrokeSet.
     * @return a userId
     */
    public int getUserId() {
        return this.m_userId;
    }

} // End of StrokeSet class
