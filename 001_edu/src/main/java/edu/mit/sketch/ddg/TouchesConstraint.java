/*
 * Finds ellipses in a skeleton that touch one another and records each touching pair as a weighted
 * edge in the inherited constraint graph. addConstraints walks every pair of primitives in the
 * geometry map. constraintConfidence scores each pair of ellipses, and only a nonzero score
 * becomes an edge, weighted by the touches relevance.
 */
package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class TouchesConstraint extends SkeletonConstraint implements Serializable {

    /**
     * The weight of a touches constraint relative to positional constraints.
     */
    private static final double RELEVANCE_TOUCHES = .90;  

    public boolean orientationInvariant ()
    { return true; }

    

    public void addConstraints (HashMap primToGeomParts)
    {
        // Every ordered pair of distinct primitives is visited, so two ellipses are checked twice,
        // once in each order. addEdge is called for each order whose confidence is nonzero.
        // Because constraintConfidence approximates only its first ellipse by lines, the two
        // scores need not match.
        Vector primitives = new Vector (primToGeomParts.keySet ());
        //go thru all the primitives in the skeleton
        for (int i = 0; i < primitives.size (); i++) {
            for (int j = 0; j < primitives.size (); j++) {
            	if (j != i) {
	                Primitive p1 = (Primitive) primitives.elementAt (i);
	                Primitive p2 = (Primitive) primitives.elementAt (j);
	                //if the two primitives are ellipses (type 3), check whether they touch.
	                if ((p1.type () == Primitive.ELLIPSE) && (p2.type () == Primitive.ELLIPSE)) {
	                    double confidence = constraintConfidence ((Ellipse) primToGeomParts.get (p1),
	                                                              (Ellipse) primToGeomParts.get (p2));
	                    // create an edge between the two if they touch
	                    if (confidence != 0) {
	                        m_constraintGraph.addEdge (p1, p2, confidence, RELEVANCE_TOUCHES);
	                    }
	                }
            	}
            }
        }
    }

   /**
    * Distant pairs are ruled out first: with sizes 10 and 4 the limit is 2*10 = 20, so centers 25
    * apart return 0. Otherwise each segment of a's line approximation is paired with the parallel
    * part of b, and the smallest gap between them is kept. Util.distanceNegligible then judges
    * that gap against the smaller ellipse size, and its result is returned.
    */
   public static double constraintConfidence (Ellipse a, Ellipse b)
    {
        final Point aCenter = a.getRectangularBounds().getCenter();
        final Point bCenter = b.getRectangularBounds().getCenter();
    	final double distBetweenCenters = aCenter.distance(bCenter);
	    final double maxSizeOfEllipses = Math.max(Util.size(a),Util.size(b));
	    final double maxSize = 2*maxSizeOfEllipses;
	    if (distBetweenCenters > maxSize) {
	    	return 0.0;	// center points farther than the maxSize are not possible to be the best match
		}
        // If the approximation has no segments, the gap stays infinite when it reaches
        // distanceNegligible.
        double minDistance = Double.POSITIVE_INFINITY;
		GeometricObjectList lineApprox = Util.ellipseApproximation (a);
		for (int i =0; i<lineApprox.size(); i++)
		{
			
			Line l1 = (Line) lineApprox.elementAt (i);
			Line l2 = Util.parallelSegment (l1, b);
			double distance = Util.minLineDistance (l1, l2);
			if (distance < minDistance) {
				minDistance = distance;
			}
	    }
	    
		return Util.distanceNegligible (minDistance/1.0, Math.min(Util.size(a), Util.size(b))/1.0);
    }   

    public String name () { return "touches"; }

    /**
     * Only the constraint graph carries over, copied through its own clone.
     */
    public Object clone ()
    {
        TouchesConstraint c = new TouchesConstraint ();
        c.m_constraintGraph = (ConstraintGraph) m_constraintGraph.clone();
        return c;
    }
}
