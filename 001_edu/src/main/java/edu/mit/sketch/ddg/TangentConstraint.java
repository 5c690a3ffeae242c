package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.Line;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

/**
* The tangent constraint relation on a set of sketch primitives.
*/
public class TangentConstraint extends SkeletonConstraint implements Serializable
  {
    
    /**
     * Fixed relevance for every tangent edge. constraintRelevance ignores the geometry and always
     * returns this value.
     */
    static private final double RELEVANCE_TANGENT = 0.95;

    /**
    * Returns true because the tangent constraint holding
    * between a line and an ellipse doesn't depend on orientation
    */
    public boolean orientationInvariant()
      {
        return true;
      }

    /**
      * Add constraint ellipse-line edges: check all line-ellipse pairs to see if the line is tangent to
      * the ellipse. If it is, make a new edge between the line and ellipse. Edge weight is the confidence
      * that the line touches the ellipse.
      * @param primToGeomParts Collections of line and ellipse parts for each primitive.
      */
    public void addConstraints(HashMap primToGeomParts)
      {
        // add all primitives
        Vector primitives = new Vector((Collection) primToGeomParts.keySet());

        // iterate over all ordered pairs
        for (int i=0; i<primitives.size(); i++) {
          // Both orders of each pair are visited, but only the (line, ellipse) order passes the
          // type test below. So each such pair yields at most one edge, and it runs from the line
          // to the ellipse.
          for (int j=0; j<primitives.size(); j++) {
            if (j!=i)
              {
                Primitive p1 = (Primitive)primitives.elementAt(i);
                Primitive p2 = (Primitive)primitives.elementAt(j);
                // a line paired with an ellipse
                if ((p1.type() == Primitive.LINE && p2.type() == Primitive.ELLIPSE))
                  {
                    // add an edge
                    double confidence = constraintConfidence((Line)primToGeomParts.get(p1),
                                                             (Ellipse)primToGeomParts.get(p2));
                    // A confidence of exactly zero means no tangency, and no edge is added.
                    if (confidence != 0)
                      m_constraintGraph.addEdge(p1, p2,
                                                confidence,
                                                constraintRelevance((Line)primToGeomParts.get(p1),
                                                                    (Ellipse)primToGeomParts.get(p2)));
                  }
              }
          }
        }
      }

    public static double constraintConfidence(Line l, Ellipse e)
      {
        Util.ellipseApproximation(e);
        Line tangentSegment = Util.parallelSegment(l,e);
        double distance = Util.minLineDistance(l, tangentSegment);
        // The distance is judged against the smaller of the two sizes, so a short line next to a
        // large ellipse is measured on the line's scale.
        double diameter = Math.min(Util.size(l),Util.size(e));
	return Util.distanceNegligible(distance/1.0, diameter/1.0);
      }



    public static double constraintRelevance(Line l, Ellipse e)
      {
        return RELEVANCE_TANGENT;
      }



    public String name()
      {
        return "tangent";
      }

    /**
     * Clone self 
     */
    public Object clone()
    {
      TangentConstraint c = new TangentConstraint();
      // The copy gets its own clone of the constraint graph rather than sharing this one.
      c.m_constraintGraph = (ConstraintGraph) m_constraintGraph.clone();
      return c;
    }
    
  }
