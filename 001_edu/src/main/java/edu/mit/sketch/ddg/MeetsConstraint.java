package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * "meets": an endpoint of the first line lies on the body of the second, away from the second's
 * endpoints (a T junction; endpoint to endpoint is "connects"). An edge goes from the line whose
 * end meets to the line it meets.
 */
public class MeetsConstraint extends SkeletonConstraint implements Serializable {

    /** The weight of a meets constraint relative to positional constraints. */
    private static final double RELEVANCE_MEETS = 1.0;

    /** Per endpoint of the first line (index P1 or P2): the pairs where that is the end meeting the second line. */
    protected ConstraintGraph[] m_graphMeetsEnd = { new ConstraintGraph (), new ConstraintGraph () };

    /** Which line touches which matters, so the constraint depends on the order. */
    public boolean orientationInvariant ()
    { return false; }

    /** An edge for every ordered pair of lines (type 2) whose confidence is not 0. */
    public void addConstraints (HashMap primToGeomParts)
    {
        Vector primitives = new Vector (primToGeomParts.keySet ());
        for (int i = 0; i < primitives.size (); i++) {
            for (int j = 0; j < primitives.size (); j++) {
                Primitive p1 = (Primitive) primitives.elementAt (i);
                Primitive p2 = (Primitive) primitives.elementAt (j);
                // Only line pairs are tried, and j != i keeps a line from meeting itself. Both
                // orders are tried because the relation is directed.
                if (j != i && p1.type () == Primitive.LINE && p2.type () == Primitive.LINE) {
                    Line l1 = (Line) primToGeomParts.get (p1);
                    Line l2 = (Line) primToGeomParts.get (p2);
                    double atP1 = constraintConfidence (l1, l2, P1), atP2 = constraintConfidence (l1, l2, P2);
                    // Each direction of a pair gets at most one edge, taken from the better of
                    // l1's two ends.
                    double confidence = Math.max (atP1, atP2);
                    if (confidence != 0) {
                        // On a tie between the ends, the per-end graph records P1.
                        m_constraintGraph.addEdge (p1, p2, confidence, RELEVANCE_MEETS);
                        // the end that meets is the one giving the confidence
                        m_graphMeetsEnd[atP1 >= atP2 ? P1 : P2].addEdge (p1, p2, confidence, RELEVANCE_MEETS);
                    }
                }
            }
        }
    }

    /** The better of the two endpoints of l1 meeting l2. */
    public static double constraintConfidence (Line l1, Line l2)
    {
        return Math.max (constraintConfidence (l1, l2, P1), constraintConfidence (l1, l2, P2));
    }

    /**
     * Confidence that endpoint (P1 or P2) of l1 lies on l2: near the segment, not near its ends,
     * and the lines not parallel.
     */
    public static double constraintConfidence (Line l1, Line l2, int endpoint)
    {
        Point end = new Point (endpoint == P1 ? l1.getP1 () : l1.getP2 ());
        Point onLine = Util.closestPoint (l2, end);
        // Distance off the line is judged against the shorter line, so a short stub must lie close
        // to count.
        double size = Math.min (Util.size (l1), Util.size (l2));
        double near = Util.distanceNegligible (end.distance (onLine), size);
        double fromEnds = Math.min (onLine.distance (l2.getP1 ()), onLine.distance (l2.getP2 ()));
        // Near either end of l2 the joint is endpoint to endpoint, so this factor goes to 0.
        double atEnd = Util.distanceNegligible (fromEnds, Util.size (l2));
        // All three factors must be high: near l2, clear of l2's ends, and not parallel.
        return near * (1 - atEnd) * (1 - AngleConstraint.constraintConfidence (l1, l2, 0));
    }

    /** True when the given endpoint (P1 or P2) of p1 meets p2 and the pair is still in the constraint. */
    public boolean containsEdge (Primitive p1, Primitive p2, int endpoint)
    {
        // Checking the main graph as well keeps the answer in step with pruning done on it.
        return m_constraintGraph.containsEdge (p1, p2) && m_graphMeetsEnd[endpoint].containsEdge (p1, p2);
    }

    public String name () { return "meets"; }

    public Object clone ()
    {
        MeetsConstraint c = new MeetsConstraint ();
        c.m_constraintGraph = (ConstraintGraph) m_constraintGraph.clone ();
        // The per-end graphs are cloned along with the main one, so the copy's end record matches
        // its edges.
        for (int end = P1; end <= P2; end++)
            c.m_graphMeetsEnd[end] = (ConstraintGraph) m_graphMeetsEnd[end].clone ();
        return c;
    }
}
