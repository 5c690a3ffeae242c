/*
 * Scores how closely a line, an ellipse or a group of primitives follows one orientation
 * (horizontal, vertical, positive slope or negative slope), chosen by the integer m_name. Each
 * score goes into the inherited constraint graph as a self-edge, from a primitive or group label
 * to itself, carrying a confidence and a fixed relevance. The flat addConstraints walks a
 * primitive-to-geometry map. The tree overload walks a GroupingTree recursively and scores whole
 * groups. The static constraintConfidence overloads hold all the geometry, so other constraints
 * can reuse them without an instance.
 */
package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Represents constraint of orientation of zero-slope, infinite slope, positive
 * slope, or negative slope.
 */
public class OrientationConstraint extends PropertyConstraint
        implements Serializable {

    /**********************************************************************/
    /* INSTANCE VARIABLE AND CONSTANTS                                    */
    /**********************************************************************/

    protected int m_name;
    /**
     * These values are used both as m_name and as switch selectors. They run 0 to 3 with no gaps,
     * so callers can loop from 0 up to NUM_CONSTRAINTS to build one constraint per orientation.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int POSITIVE_SLOPE = 2;
    public static final int NEGATIVE_SLOPE = 3;

    /**
     * One past the last orientation. The no-argument constructor stores it as the name, and it
     * matches no case, so every confidence and relevance is 0.0, addConstraints adds no edges and
     * name() returns "unknown".
     */
    public static final int NUM_CONSTRAINTS = 4;
    
    // The relevances indicate how relevant this constraint is for
    // users, per kind of geometric object and orientation.
    private static final double RELEVANCE_LINE_HORIZONTAL = 0.8;
    private static final double RELEVANCE_LINE_VERTICAL = 0.8;
    private static final double RELEVANCE_LINE_POSITIVE_SLOPE = 0.7;
    private static final double RELEVANCE_LINE_NEGATIVE_SLOPE = 0.7;
    /**
     * Ellipses have relevances only for horizontal and vertical; their slope cases fall to the
     * default and score 0.0.
     */
    private static final double RELEVANCE_ELLIPSE_HORIZONTAL = 0.6;
    private static final double RELEVANCE_ELLIPSE_VERTICAL = 0.6;
    private static final double RELEVANCE_GROUP_HORIZONTAL = 0.45;
    private static final double RELEVANCE_GROUP_VERTICAL = 0.45;
    private static final double RELEVANCE_GROUP_POSITIVE_SLOPE = 0.4;
    private static final double RELEVANCE_GROUP_NEGATIVE_SLOPE = 0.4;

    /**********************************************************************/
    /* CONSTRUCTOR                                                        */
    /**********************************************************************/

    public OrientationConstraint () { super(); m_name = NUM_CONSTRAINTS; }

    /**
     * Any name outside 0 to 3 behaves like NUM_CONSTRAINTS: no edges are ever added.
     */
    public OrientationConstraint (int name) { super(); m_name = name; }

    /**
     * Returns false because every case measures an angle against fixed axes, so the score changes
     * when the shape is turned.
     */
    public boolean orientationInvariant () { return false; }

    /**********************************************************************/
    /* ADD CONSTRAINTS                                                    */
    /**********************************************************************/

    public void addConstraints (HashMap primToGeomParts) {
        // Each primitive gets at most one self-edge. The edges do not depend on each other, so the
        // HashMap's iteration order does not matter.
        Iterator primitives = primToGeomParts.keySet().iterator();
        while (primitives.hasNext()) {
            Primitive primitive = (Primitive) primitives.next();
            GeometricObject object =
                (GeometricObject) primToGeomParts.get(primitive);
            if (object instanceof Line) {
                Line line = (Line) object;
                double confidence = constraintConfidence(line,m_name);
                // A confidence of exactly 0.0 means no edge, which keeps the graph free of shapes
                // that plainly fail the orientation.
                if (confidence != 0.0) {
                    double relevance = constraintRelevance(line,m_name);
                    m_constraintGraph.addEdge(
                        primitive, primitive, confidence, relevance);
                }
            } else if (object instanceof Ellipse) {
                Ellipse ellipse = (Ellipse) object;
                double confidence = constraintConfidence(ellipse,m_name);
                if (confidence != 0.0) {
                    double relevance = constraintRelevance(ellipse,m_name);
                    m_constraintGraph.addEdge(
                        primitive, primitive, confidence, relevance);
                }
            } else
                throw new FailureException (
                                            "Cannot handle this type of geometric object");
        }
    }

    /**
     * The size-1 return skips a single-primitive group and does not recurse below it. Edges here
     * are keyed by the group label rather than by a primitive.
     */
    public void addConstraints (HashMap primToGeomParts, GroupingTree group) {
        if (group.size() == 1) return;
        DrawnObject object = group.drawnObject(primToGeomParts);
        double confidence = constraintConfidence(object,m_name);
        if (confidence != 0.0) {
            double relevance = constraintRelevance(object,m_name);
            m_constraintGraph.addEdge(group.label(),group.label(),
                                      confidence,relevance);
        }
        // Subgroups are visited whether or not the parent group scored, so a nested group can get
        // an edge its parent lacks.
        Iterator subgroups = group.subgroups().iterator();
        while (subgroups.hasNext()) {
            addConstraints(
                primToGeomParts, (GroupingTree) subgroups.next());
        }
    }

    /**********************************************************************/
    /* HELPER FUNCTIONS                                                   */
    /*  constraintConfidence: line, ellipse and drawn object primitives   */
    /*  constraintRelevance: line, ellipse and drawn object primitives    */
    /**********************************************************************/

    public static double constraintConfidence (Line l, int name) {
        l.length();
        switch (name) {
            // lineAngle is ||angle| - pi/2|, so the deviation from horizontal is |lineAngle -
            // pi/2|. Example: angle 0.1 gives lineAngle pi/2-0.1 and a deviation of 0.1. Angle
            // pi/2 gives a deviation of pi/2. The min also requires half the vertical extent to be
            // negligible against the line's size, so a short tilt on a long line still passes.
            case HORIZONTAL:
                double lineAngle =
                    Math.abs(Math.abs(l.getAngle())-Math.PI/2.0);
                // if it barely deviates from vertical,
                // we can't consider it to be horizontal and vice-versa
                return Math.min(
                    Util.angleNegligible(
                        Math.abs(lineAngle-Math.PI/2.0)),
                    Util.distanceNegligible(
                        Math.abs(l.y1-l.y2)/2.0/1.0,
                        Util.size(l)/1.0));
            // The deviation is ||angle| - pi/2|, so angles pi/2 and -pi/2 both give 0. Like the
            // horizontal case, it also needs half the horizontal extent to be negligible.
            case VERTICAL:
                lineAngle = Math.abs(l.getAngle());
                return Math.min(
                    Util.angleNegligible(
                        Math.abs(lineAngle-Math.PI/2.0)),
                    Util.distanceNegligible(
                        Math.abs(l.x1-l.x2)/2.0/1.0,
                        Util.size(l)/1.0));
            // The window (pi/4, 3pi/4) on |angle - pi/4| accepts angles strictly between pi/2 and
            // pi, or strictly between -pi/2 and 0. Example: -pi/4 gives pi/2, which is inside;
            // pi/4 gives 0, which is outside and scores 0.0. Inside the window the score is 1
            // minus the stronger axis confidence, so a nearly axis-aligned line scores near zero.
            case POSITIVE_SLOPE:
                lineAngle = Math.abs(l.getAngle() - Math.PI/4.0);
                if ((lineAngle < 3.0*Math.PI/4.0)
                    && (lineAngle > Math.PI/4.0)) {
                    double confHorizontal =
                        constraintConfidence(l,HORIZONTAL);
                    double confVertical =
                        constraintConfidence(l,VERTICAL);
                    return (1.0 - Math.max(confHorizontal,confVertical));
                } else
                    return 0.0;
            // The window on |angle + pi/4| accepts angles strictly between 0 and pi/2, or strictly
            // between -pi and -pi/2. Example: pi/4 gives pi/2, which is inside. The end points are
            // excluded.
            case NEGATIVE_SLOPE:
                lineAngle = Math.abs(l.getAngle() + Math.PI/4.0);
                if ((lineAngle < 3.0*Math.PI/4.0)
                    && (lineAngle > Math.PI/4.0)) {
                    double confHorizontal =
                        constraintConfidence(l,HORIZONTAL);
                    double confVertical =
                        constraintConfidence(l,VERTICAL);
                    return (1.0 - Math.max(confHorizontal,confVertical));
                } else
                    return 0.0;
            default: return 0.0;
        }
    }

    /**
     * An ellipse's orientation is only its longer axis, scaled by AspectRatioConstraint's index-0
     * confidence. Example: width 40 and height 20 give HORIZONTAL that confidence times 1 and
     * VERTICAL 0.0.
     */
    public static double constraintConfidence (Ellipse e, int name) {
        // Scaled by the aspect-ratio confidence of the shape
        double elongatedConf =
            AspectRatioConstraint.constraintConfidence(e,0);
        double width = e.width;
        double height = e.height;
        double redundancy;
        switch (name) {
            case HORIZONTAL:
                // The comparisons are strict, so width equal to height yields 0.0 for both
                // orientations.
                redundancy = (width > height) ? 1.0 : 0.0;
                return (elongatedConf*redundancy);
            case VERTICAL:
                redundancy = (width < height) ? 1.0 : 0.0;
                return (elongatedConf*redundancy);
            default: return 0.0;
        }
    }

    /**
     * The angle tests match the line version but have no extent term. Each result is multiplied by
     * the aspect-ratio confidence of the whole group, so a compact group scores low in every
     * orientation.
     */
    public static double constraintConfidence (DrawnObject object, int name) {
        // Scaled by the aspect-ratio confidence of the shape
        double elongatedConf = AspectRatioConstraint.constraintConfidence(
            object,0);
        double lineAngle;
        switch (name) {
            case HORIZONTAL:
                lineAngle = Math.abs(Math.abs(object.angle())-Math.PI/2.0);
                return (elongatedConf*
                        Util.angleNegligible(Math.abs(lineAngle-Math.PI/2.0)));
            case VERTICAL:
                lineAngle = Math.abs(object.angle());
                return (elongatedConf*
                        Util.angleNegligible(Math.abs(lineAngle-Math.PI/2.0)));
            case POSITIVE_SLOPE:
                lineAngle = Math.abs(object.angle() - Math.PI/4.0);
                if ((lineAngle < 3.0*Math.PI/4.0)
                    && (lineAngle > Math.PI/4.0)) {
                    double confHorizontal =
                        constraintConfidence(object,HORIZONTAL);
                    double confVertical =
                        constraintConfidence(object,VERTICAL);
                    // Subtracting from elongatedConf rather than 1.0 keeps the slope score tied to
                    // how elongated the group is.
                    return (elongatedConf - Math.max(confHorizontal,confVertical));
                } else
                    return 0.0;
            case NEGATIVE_SLOPE:
                lineAngle = Math.abs(object.angle() + Math.PI/4.0);
                if ((lineAngle < 3.0*Math.PI/4.0)
                    && (lineAngle > Math.PI/4.0)) {
                    double confHorizontal =
                        constraintConfidence(object,HORIZONTAL);
                    double confVertical =
                        constraintConfidence(object,VERTICAL);
                    return (elongatedConf - Math.max(confHorizontal,confVertical));
                } else
                    return 0.0;
            default: return 0.0;
        }
    }

    /**
     * Relevance depends only on the orientation, never on the line's geometry.
     */
    private double constraintRelevance (Line l, int name) {
        switch (name) {
            case HORIZONTAL: return RELEVANCE_LINE_HORIZONTAL;
            case VERTICAL: return RELEVANCE_LINE_VERTICAL;
            case POSITIVE_SLOPE: return RELEVANCE_LINE_POSITIVE_SLOPE;
            case NEGATIVE_SLOPE: return RELEVANCE_LINE_NEGATIVE_SLOPE;
            default: return 0.0;
        }
    }

    /**
     * Only horizontal and vertical carry a relevance, matching the only ellipse cases that can
     * have non-zero confidence.
     */
    public static double constraintRelevance (Ellipse e, int name) {
        switch (name) {
            case HORIZONTAL: return RELEVANCE_ELLIPSE_HORIZONTAL;
            case VERTICAL: return RELEVANCE_ELLIPSE_VERTICAL;
            default: return 0.0;
        }
    }

    public static double constraintRelevance (DrawnObject object, int name) {
        switch (name) {
            case HORIZONTAL: return RELEVANCE_GROUP_HORIZONTAL;
            case VERTICAL: return RELEVANCE_GROUP_VERTICAL;
            case POSITIVE_SLOPE: return RELEVANCE_GROUP_POSITIVE_SLOPE;
            case NEGATIVE_SLOPE: return RELEVANCE_GROUP_NEGATIVE_SLOPE;
            default: return 0.0;
        }
    }

    /**********************************************************************/
    /* GET NAME                                                           */
    /**********************************************************************/

    public String name () {
        // "horizontal" and "vertical" are the same strings ObjectGenerator passes to
        // constraintHolds when it snaps lines and ellipses.
        switch (m_name) {
            case HORIZONTAL: return "horizontal";
            case VERTICAL: return "vertical";
            case POSITIVE_SLOPE: return "pos-slope";
            case NEGATIVE_SLOPE: return "neg-slope";
            default: return "unknown";
        }
    }

    /**********************************************************************/
    /* CLONE FUNCTION                                                     */
    /**********************************************************************/

    public Object clone () {
        // Copies the name and attaches ConstraintGraph.clone() of the graph instead of the same
        // graph reference.
        OrientationConstraint c = new OrientationConstraint();
        c.m_name = m_name;
        c.m_constraintGraph = (ConstraintGraph) m_constraintGraph.clone();
        return c;
    }

}
