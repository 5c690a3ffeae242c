package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
* A tension line list is a list of tension lines, with methods for interpreting
* the alignments they describe.
*/
public class TensionLineList extends Vector implements Cloneable, Serializable
  {

    /**
    * Lines have alignments if two primitives have endpoints aligned. Return number of additional
    * points of type 1 or 8 on the first line on which both supplied primitives have such a point.
    * Returns *-1* if the two are not aligned.
    */
    public int moreAlignments(Primitive p1, Primitive p2)
    {
      // Only the first line on which both primitives have a type 1 or 8 point is examined; later
      // lines are ignored.
      TensionLine line = null;
      Iterator lines = iterator();
      while (lines.hasNext()) {
        TensionLine l = ((TensionLine) lines.next());
        if ((l.containsPoint(p1,1) || l.containsPoint(p1,8)) &&
            (l.containsPoint(p2,1) || l.containsPoint(p2,8))) {
          line = l;
          break;
        }
      }
      if (line == null)
	return -1;
      int otherPoints = 0;
      Iterator points = line.points().iterator();
      while (points.hasNext()) {
        TensionPoint p = (TensionPoint) points.next();
        // Counts only type 1 and 8 points of primitives other than p1 and p2. Example: such points
        // from p1, p2 and two other primitives give 2. A result of 0 means aligned with nothing
        // else.
        if (!(p.type()==TensionPoint.LINE_CENTER || p.type()==TensionPoint.ELLIPSE_CENTER)) continue;
        if (p.primitive().equals(p1)) continue;
        if (p.primitive().equals(p2)) continue;
        otherPoints++;
      }
      return otherPoints;
    }


    /**
    * Return true if two primitives have endpoints aligned, twice
    */
    public boolean endsOnTwoLines(Primitive p1, Primitive p2)
      {
        TensionLine P1P1 = null, P1P2 = null, P2P1 = null, P2P2 = null;
        Iterator lines = iterator();
        while (lines.hasNext()) {
          TensionLine line = (TensionLine) lines.next();
          // Slanted lines never count toward these alignments.
          if (line.orientation() != TensionLine.HORIZONTAL && line.orientation() != TensionLine.VERTICAL) continue;
          // The else-if chain files each line under the first slot whose test matches. A later
          // line matching the same slot replaces the earlier one. On horizontal lines types 4 and
          // 5 count like 2 and 3; on vertical lines types 7 and 6 do.
          if ( line.containsPoint(p1,2) && line.containsPoint(p2,2))
            P1P1 = line;
          else if (line.orientation() == TensionLine.HORIZONTAL &&
		   line.containsPoint(p1,4) && line.containsPoint(p2,4))
	    P1P1 = line;
          else if (line.orientation() == TensionLine.VERTICAL &&
		   line.containsPoint(p1,7) && line.containsPoint(p2,7))
	    P1P1 = line;
          else if (line.containsPoint(p1,2) && line.containsPoint(p2,3))
            P1P2 = line;
          else if (line.containsPoint(p1,3) && line.containsPoint(p2,2))
            P2P1 = line;
          else if (line.containsPoint(p1,3) && line.containsPoint(p2,3))
            P2P2 = line;
          else if (line.orientation() == TensionLine.HORIZONTAL &&
		   line.containsPoint(p1,5) && line.containsPoint(p2,5))
	    P2P2 = line;
          else if (line.orientation() == TensionLine.VERTICAL &&
		   line.containsPoint(p1,6) && line.containsPoint(p2,6))
	    P2P2 = line;
        }
        // True when the matching ends (2 with 2, 3 with 3) sit on two distinct lines of one
        // orientation, or when the crossed ends (2 with 3, 3 with 2) do.
        if ((P1P1 != null && P2P2 != null && P1P1 != P2P2 && P1P1.orientation() == P2P2.orientation()) ||
            (P1P2 != null && P2P1 != null && P1P2 != P2P1 && P1P2.orientation() == P2P1.orientation()))
          return true;
        else
          return false;
      }

    /**
    * Return true if two primitives have endpoints aligned, twice, horizontally
    */
    public boolean endsOnTwoHorizontalLines(Primitive p1, Primitive p2)
      {
        TensionLine P1P1 = null, P1P2 = null, P2P1 = null, P2P2 = null;
        Iterator lines = iterator();
        while (lines.hasNext()) {
          TensionLine line = (TensionLine) lines.next();
          // Same as endsOnTwoLines but for horizontal lines only and without the type 4 to 7
          // points, so the orientation comparison below always holds.
          if (line.orientation() != TensionLine.HORIZONTAL) continue;
          if ( line.containsPoint(p1,2) && line.containsPoint(p2,2))
            P1P1 = line;
          else if (line.containsPoint(p1,2) && line.containsPoint(p2,3))
            P1P2 = line;
          else if (line.containsPoint(p1,3) && line.containsPoint(p2,2))
            P2P1 = line;
          else if (line.containsPoint(p1,3) && line.containsPoint(p2,3))
            P2P2 = line;
        }
        if ((P1P1 != null && P2P2 != null && P1P1 != P2P2 && P1P1.orientation() == P2P2.orientation()) ||
            (P1P2 != null && P2P1 != null && P1P2 != P2P1 && P1P2.orientation() == P2P1.orientation()))
          return true;
        else
          return false;
      }
    /**
    * Return true if two primitives have endpoints aligned, twice, vertically
    */
    public boolean endsOnTwoVerticalLines(Primitive p1, Primitive p2)
      {
        TensionLine P1P1 = null, P1P2 = null, P2P1 = null, P2P2 = null;
        Iterator lines = iterator();
        while (lines.hasNext()) {
          TensionLine line = (TensionLine) lines.next();
          // Same as endsOnTwoLines but for vertical lines only and without the type 4 to 7 points,
          // so the orientation comparison below always holds.
          if (line.orientation() != TensionLine.VERTICAL) continue;
          if ( line.containsPoint(p1,2) && line.containsPoint(p2,2))
            P1P1 = line;
          else if (line.containsPoint(p1,2) && line.containsPoint(p2,3))
            P1P2 = line;
          else if (line.containsPoint(p1,3) && line.containsPoint(p2,2))
            P2P1 = line;
          else if (line.containsPoint(p1,3) && line.containsPoint(p2,3))
            P2P2 = line;
        }
        if ((P1P1 != null && P2P2 != null && P1P1 != P2P2 && P1P1.orientation() == P2P2.orientation()) ||
            (P1P2 != null && P2P1 != null && P1P2 != P2P1 && P1P2.orientation() == P2P1.orientation()))
          return true;
        else
          return false;
      }

    /**
    * We have a set of lines that we've inferred from our data. But our inference
    * might have created contradictions. We've realized the Tension Lines as being
    * horizontal or vertical by considering a majority. That is, if a majority of points
    * on a tension line suggest horizontality, we've called the line horizontal.
    * But maybe a single Primitive p contradicts this by having a majority of its corners
    * on horizontal or vertical lines. We resolve by discarding these primitives in the
    * minority.
    */
    public void resolveContradictions(ConstraintList constraints, HashMap primToGeomParts)
      {
        // The list must hold both a "horizontal" and a "vertical" constraint.
        ConstraintGraph horizontal = (constraints.getConstraint("horizontal")).constraintGraph();
        ConstraintGraph vertical = (constraints.getConstraint("vertical")).constraintGraph();
        Iterator lines = iterator();
        // Check each line for contradictions. Discard the minority if necessary.
        while (lines.hasNext()) {
          TensionLine line = (TensionLine) lines.next();
          if (line.orientation() != TensionLine.HORIZONTAL && line.orientation() != TensionLine.VERTICAL) continue;
          boolean ver = (line.orientation() == TensionLine.VERTICAL);
          // Only primitives that are keys of the graph matching this line's orientation are
          // examined.
          Iterator keys = ((ver) ? vertical.keySet().iterator() : horizontal.keySet().iterator());
          while (keys.hasNext()) {
            Primitive p = (Primitive) keys.next();
            TensionPointList points = line.pointsOf(p);
            // Fewer than 3 points of this primitive on the line: replace them with points of type LINE_P1, LINE_P2 and LINE_CENTER
            if (points.size() > 0 && points.size() < 3) {
              // A count of zero does not qualify, so a primitive with no points on this line is
              // left alone.
              line.points().removeAll(points);
              line.addPoint(new TensionPoint(p, TensionPoint.LINE_P1));
              line.addPoint(new TensionPoint(p, TensionPoint.LINE_P2));
              line.addPoint(new TensionPoint(p, TensionPoint.LINE_CENTER));
              // Remove this primitive from other occurrences of same orientation as line
              for (int i=0; i<size(); i++) {
                TensionLine other = (TensionLine) elementAt(i);
                // Lines of other orientations keep the primitive's points. Only lines of the same
                // orientation lose them.
                if (other != line && other.orientation() == line.orientation()) {
                  TensionPointList badPoints = other.pointsOf(p);
                  other.points().removeAll(badPoints);
                }    
              }
            }    
          }

        }
        // Check for cases where a primitive corner exactly crosses a line twice
        lines = iterator();
        while (lines.hasNext()) {
          TensionLine line = (TensionLine) lines.next();
          // Store primitives for which there is a contradiction
          PrimitiveList contradictingPrimitives = new PrimitiveList();
          // Store their respective tension points
          Vector contradictingPointLists = new Vector();
          // Check for nonsupported primitive corners on line
          for (int i=0; i<line.points().size(); i++) {
            // Each point is compared only with the points after it, so each pair of points of one
            // primitive is examined once.
            TensionPoint point1 = (TensionPoint) line.points().elementAt(i);
            TensionPointList pointList = new TensionPointList();
            pointList.addElement(point1);
            Primitive p = point1.primitive();
            // Check all points on the line that belong to this primitive
            for (int j=i+1; j<line.points().size(); j++)
              {
                TensionPoint point2 = (TensionPoint) line.points().elementAt(j);
                if (p.equals(point2.primitive()))
                  {
                    // Two points of the same primitive and type on one line abort the whole pass.
                    if (point1.type() == point2.type())
                      throw new FailureException("Same point repeated");
                    // If we've already seen this point, then just add it to the list
                    if (contradictingPrimitives.contains(p)) {
                      pointList.addElement(point2);
                    }
                    // A line primitive whose own orientation constraint differs from the line's
                    else if (p.type() == Primitive.LINE &&
			     ((constraints.constraintHolds("horizontal", p, p) && line.orientation() != TensionLine.HORIZONTAL) ||
			      (constraints.constraintHolds("vertical", p, p) && line.orientation() != TensionLine.VERTICAL) ||
			      (constraints.constraintHolds("pos-slope", p, p) && line.orientation() != TensionLine.POSITIVE_SLOPE) ||
			      (constraints.constraintHolds("neg-slope", p, p) && line.orientation() != TensionLine.NEGATIVE_SLOPE)))
                      {
                        // A line primitive contradicts this tension line when its constraint with
                        // itself names a different orientation.
                        contradictingPrimitives.addElement(p);
                        pointList.addElement(point2);
                      }
                    else
                      if (p.type() == Primitive.ELLIPSE &&
			  ((line.orientation() == TensionLine.HORIZONTAL &&
			    (point1.type() == TensionPoint.ELLIPSE_T || point1.type() == TensionPoint.ELLIPSE_B ||
			     point2.type() == TensionPoint.ELLIPSE_T || point2.type() == TensionPoint.ELLIPSE_B)) ||
			   (line.orientation() == TensionLine.VERTICAL &&
			    (point1.type() == TensionPoint.ELLIPSE_R || point1.type() == TensionPoint.ELLIPSE_L ||
			     point2.type() == TensionPoint.ELLIPSE_R || point2.type() == TensionPoint.ELLIPSE_L))))
                        {
                          // An ellipse contradicts a horizontal line when it holds a type 4 or 5
                          // point, and a vertical line when it holds a type 6 or 7 point.
                          contradictingPrimitives.addElement(p);
                          pointList.addElement(point2);
                        }
                  }
              }
            // pointList holds point i plus the primitive's later points gathered above. It is
            // recorded once, when the primitive is first found to contradict.
            if (contradictingPointLists.size() < contradictingPrimitives.size()) {
              contradictingPointLists.addElement(pointList);
            } 
          }
          // Eliminate points for contradicting primitives
          for (int j=0; j<contradictingPrimitives.size(); j++)
            {
              Primitive p = (Primitive) contradictingPrimitives.elementAt(j);
              TensionPointList points = (TensionPointList) contradictingPointLists.elementAt(j);
              // Aligned line that passes through corner and touches primitive at other point
              if (p.type() == Primitive.LINE && (line.orientation() == TensionLine.HORIZONTAL || line.orientation() == TensionLine.VERTICAL))
                {
                  boolean ver = (line.orientation() == TensionLine.VERTICAL);
                  double avg = 0.0;
                  try
                  {
                    // For a vertical line the x values are averaged, for a horizontal line the y
                    // values, leaving out p's points.
                    avg = (ver) ? line.avgXExcluding(p,primToGeomParts) : line.avgYExcluding(p,primToGeomParts);
                  }
                  // If all tension points belong to this primitive, then we cannot reconcile this line;
                  // remove the primitive's points from it
                  catch (InvalidParameterException exception) {
		    // The break also stops handling of the remaining contradicting primitives on this
		    // line.
		    line.points().removeAll(points);
		    break;
                  }
                  // Keeps only the point of p closest to the others' average across the line.
                  // Example: the others average y=100 and p's points lie at y=98 and y=140, so the
                  // one at 98 stays.
                  double minDistance = Double.POSITIVE_INFINITY;
                  int bestIndex = -1;
                  for (int i=0; i<points.size(); i++) {
                    TensionPoint point = (TensionPoint) points.elementAt(i);
                    double coord = (ver) ? point.coords(primToGeomParts).x : point.coords(primToGeomParts).y;
                    if (Math.abs(avg-coord) < minDistance)
                      {
                        minDistance = Math.abs(avg-coord);
                        bestIndex = i;
                      }
                    // Every point is removed, including the closest one, which is added back after
                    // the loop.
                    line.points().remove(point);
                  }
                  if (bestIndex == Double.POSITIVE_INFINITY) throw new FailureException("This shouldn't happen");
                  // Add only the closest tension point to the line
                  line.addPoint((TensionPoint) points.elementAt(bestIndex));
                }
              // Lines contradicting ellipses we resolve by choosing which parts of the ellipse lie on the line
              else if (p.type() == Primitive.ELLIPSE && (line.orientation() == TensionLine.HORIZONTAL || line.orientation() == TensionLine.VERTICAL))
                {
                  Ellipse e = (Ellipse) primToGeomParts.get(p);
                  boolean ver = (line.orientation() == TensionLine.VERTICAL);
                  for (int i=0; i<points.size(); i++) {
                    TensionPoint point = (TensionPoint) points.elementAt(i);
                    // All of the ellipse's contradicting points are removed before averaging. They
                    // are replaced below according to where the line crosses the ellipse.
                    line.points().remove(point);
                  }
                  double avg = 0.0;
                  try
                    {
                      avg = (ver) ? line.avgXExcluding(p,primToGeomParts) : line.avgYExcluding(p,primToGeomParts);
                    }
                  // If all tension points belong to this ellipse, then we cannot reconcile this line;
                  // remove the ellipse's points from it
                  catch (InvalidParameterException exception) {
                    line.points().removeAll(points);
                    break;
                  }
                  // The line lies in the first quarter of the ellipse
                  if (avg < (ver ? e.x+e.width/4.0 : e.y+e.height/4.0))
                    {
                      if (ver)
                        line.addPoint(new TensionPoint(p, TensionPoint.ELLIPSE_L));
                      else
                        line.addPoint(new TensionPoint(p, TensionPoint.ELLIPSE_T));
                    }
                  // The line lies in the last quarter of the ellipse
                  else if (avg > (ver ? e.x+3.0*e.width/4.0 : e.y+3.0*e.height/4.0))
                    {
                      if (ver)
                        line.addPoint(new TensionPoint(p, TensionPoint.ELLIPSE_R));
                      else
                        line.addPoint(new TensionPoint(p, TensionPoint.ELLIPSE_B));
                    }
                  // The line crosses the middle part of the ellipse
                  else
                    {
                      if (ver)
                        {
                          line.addPoint(new TensionPoint(p, TensionPoint.ELLIPSE_T));
                          line.addPoint(new TensionPoint(p, TensionPoint.ELLIPSE_B));
                        }
                      else
                        {
                          line.addPoint(new TensionPoint(p, TensionPoint.ELLIPSE_R));
                          line.addPoint(new TensionPoint(p, TensionPoint.ELLIPSE_L));
                        }
                      line.addPoint(new TensionPoint(p, TensionPoint.ELLIPSE_CENTER));
                    }
                    
                }
            }
        // Remove lines that now only have one (or fewer) points
        if (line.points().size() < 2)
           lines.remove();
        }

      }

    /**
     * Print all the lines in this list to the output stream
     * @param out Output stream
     */
    public void print(PrintStream out)
      {
        out.print("\nTENSION LINES:\n");
        Iterator lines = iterator();
        while (lines.hasNext())
          ((TensionLine) lines.next()).print(out);
        out.print("\n");
      }
    
    /**
     * Each line is cloned, which also clones its points, so the copy shares no line or point with
     * this list.
     */
    public Object clone()
    {
      TensionLineList list = new TensionLineList();
      Iterator it = iterator();
      while (it.hasNext()) {
        list.addElement(((TensionLine) it.next()).clone());
      }
      return list;
    }
  }
