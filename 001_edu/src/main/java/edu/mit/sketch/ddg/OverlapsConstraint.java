/*
 * Marks pairs of ellipses whose bounding boxes intersect, excluding pairs that touch or sit at the
 * same position. Each accepted pair becomes a graph edge with confidence 1.0 and relevance 0.9.
 */
package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

/**
 * Represents the overlaps relationship between two primitives.
 */
public class OverlapsConstraint extends SkeletonConstraint
        implements Serializable {
    
    private static final double RELEVANCE_OVERLAPS = 0.9;

    public boolean orientationInvariant () { return true; }

    /**********************************************************************/
    /* ADD CONSTRAINTS                                                    */
    /**********************************************************************/

    public void addConstraints (HashMap primToGeomParts) {
        // The keys are copied into a Vector so the pair loops can index them.
        Vector primitives =
            new Vector((Collection) primToGeomParts.keySet());
        // Both orders of every pair are checked, so an overlapping pair can get two edges, (p1,p2)
        // and (p2,p1). With n primitives there are n(n-1) checks.
        for (int i = 0; i < primitives.size(); i++) {
            for (int j = 0; j < primitives.size(); j++) {
                if (j != i) {
                    Primitive p1 = (Primitive) primitives.elementAt(i);
                    Primitive p2 = (Primitive) primitives.elementAt(j);
                    // Pairs involving any non-ellipse primitive are skipped silently.
                    if ((p1.type() == Primitive.ELLIPSE)
                        && (p2.type() == Primitive.ELLIPSE)) {
                        double confidence = constraintConfidence(
                            (Ellipse) primToGeomParts.get(p1),
                            (Ellipse) primToGeomParts.get(p2));
                        if (confidence != 0.0) {
                            m_constraintGraph.addEdge(
                                p1, p2, confidence, RELEVANCE_OVERLAPS);
                        }
                    }
                }
            }
        }
    }

    /**********************************************************************/
    /* HELPER FUNCTIONS                                                   */
    /**********************************************************************/

    // When two geometric objects overlap
    public static double constraintConfidence (Ellipse e1, Ellipse e2) {
        // Touching ellipses are not counted as overlapping
        if ((TouchesConstraint.constraintConfidence(e1,e2) >=
             0.5)
            // Do not detect same position
            || (PositionConstraint.constraintConfidence(
                (Util.size(e1) < Util.size(e2)) ? e1 : e2,
                (Util.size(e1) < Util.size(e2)) ? e2 : e1,
                10) >= 0.5))
            return 0.0;
        // Only bounding boxes are compared, so two circles whose boxes share a corner region count
        // as overlapping even when the curves never meet. Rectangle2D.intersects needs the
        // interiors to overlap, so boxes that only share an edge give 0.0.
        Rectangle2D bbox1 = e1.getBounds();
        Rectangle2D bbox2 = e2.getBounds();
        if (bbox1.intersects(bbox2.getX(), bbox2.getY(), bbox2.getWidth(), bbox2.getHeight()))
            return 1.0;
        return 0.0;
    }

    /**********************************************************************/
    /* GET NAME                                                           */
    /**********************************************************************/

    public String name () { return "overlaps"; }

    /**********************************************************************/
    /* CLONE FUNCTION                                                     */
    /**********************************************************************/

    public Object clone () {
        // The new instance receives a clone of this graph rather than sharing the reference.
        OverlapsConstraint c = new OverlapsConstraint();
        c.m_constraintGraph = (ConstraintGraph) m_constraintGraph.clone();
        return c;
    }

}
