package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricComputationException;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * "intersects": a line crosses another line away from both their ends (an X), or crosses the
 * outline of an ellipse.
 */
public class IntersectsConstraint extends SkeletonConstraint implements Serializable {

    /** The weight of an intersects constraint relative to positional constraints. */
    private static final double RELEVANCE_INTERSECTS = .90;

    /**
     * Whether two lines cross does not depend on which is named first.
     */
    public boolean orientationInvariant ()
    { return true; }

    /** An edge for every ordered pair of a line with a line or an ellipse whose confidence is not 0. */
    public void addConstraints (HashMap primToGeomParts)
    {
        // Both orders of each pair are visited, so a crossing gets an edge each way.
        Vector primitives = new Vector (primToGeomParts.keySet ());
        for (int i = 0; i < primitives.size (); i++) {
            for (int j = 0; j < primitives.size (); j++) {
                if (j == i)
                    continue;
                Primitive p1 = (Primitive) primitives.elementAt (i);
                Primitive p2 = (Primitive) primitives.elementAt (j);
                GeometricObject g1 = (GeometricObject) primToGeomParts.get (p1);
                GeometricObject g2 = (GeometricObject) primToGeomParts.get (p2);
                double confidence = 0;
                // Ellipse with ellipse, and any other mix of types, keeps confidence 0 and adds no
                // edge.
                if (g1 instanceof Line && g2 instanceof Line)
                    confidence = constraintConfidence ((Line) g1, (Line) g2);
                else if (g1 instanceof Line && g2 instanceof Ellipse)
                    confidence = constraintConfidence ((Line) g1, (Ellipse) g2);
                else if (g1 instanceof Ellipse && g2 instanceof Line)
                    confidence = constraintConfidence ((Line) g2, (Ellipse) g1);
                if (confidence != 0)
                    m_constraintGraph.addEdge (p1, p2, confidence, RELEVANCE_INTERSECTS);
            }
        }
    }

    /**
     * 0 unless the segments cross; else how far the crossing lies from the nearest end of each
     * line, for the line where it is nearest, times how far from parallel the lines are.
     */
    public static double constraintConfidence (Line l1, Line l2)
    {
        if (!l1.intersectsLine (l2))
            return 0.0;
        Point crossing;
        try {
            crossing = l1.getIntersection (l2);
        } catch (GeometricComputationException e) {
            return 0.0; // parallel and overlapping: no crossing
        }
        // Near an end the distance is negligible and away drops toward 0, so an L or T corner
        // scores low. Those joints belong to connects and meets.
        double away1 = 1 - Util.distanceNegligible (
            Math.min (crossing.distance (l1.getP1 ()), crossing.distance (l1.getP2 ())), Util.size (l1));
        double away2 = 1 - Util.distanceNegligible (
            Math.min (crossing.distance (l2.getP1 ()), crossing.distance (l2.getP2 ())), Util.size (l2));
        // An angle near 0 between the lines drives the product to 0.
        return Math.min (away1, away2) * (1 - AngleConstraint.constraintConfidence (l1, l2, 0));
    }

    /** 1 if the line crosses the outline of the ellipse (one of its approximating segments), else 0. */
    public static double constraintConfidence (Line line, Ellipse ellipse)
    {
        // One crossed segment is enough. A line wholly inside the outline crosses none and scores
        // 0.
        GeometricObjectList outline = Util.ellipseApproximation (ellipse);
        for (int i = 0; i < outline.size (); i++) {
            if (line.intersectsLine ((Line) outline.elementAt (i)))
                return 1.0;
        }
        return 0.0;
    }

    public String name () { return "intersects"; }

    public Object clone ()
    {
        IntersectsConstraint c = new IntersectsConstraint ();
        // The copy gets the graph's own clone rather than this constraint's reference.
        c.m_constraintGraph = (ConstraintGraph) m_constraintGraph.clone ();
        return c;
    }
}
