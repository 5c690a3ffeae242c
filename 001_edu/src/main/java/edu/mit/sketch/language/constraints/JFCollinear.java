/*
 * Decides whether three points, or the matching endpoints of three lines, lie on one line. The
 * DrawnShape overload sends points to the TPoint test and checks lines endpoint-wise, and getError
 * supplies the deviation that is compared against the 15-unit tolerance.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import jess.Userfunction;

public class JFCollinear extends JFConstraint implements Userfunction {
	public JFCollinear() {
	    setName("collinear");
	    setDescription(
	        "The three points are located on one line."
	    );
	    String[] argTypes = new String[3];
	    argTypes[0] = "Point";
	    argTypes[1] = "Point";
	    argTypes[2] = "Point";
	    m_argTypes = argTypes;
	}
  
	public boolean solve() {
		return solve(getArg(0), getArg(1), getArg(2));
	}
	
	public static boolean solve(DrawnShape p1, DrawnShape p2, DrawnShape p3) {
		// Any other mix of types, such as two points and a line, fails both branches and returns
		// false.
		if(TPoint.class.isInstance(p1))
		    if(TPoint.class.isInstance(p2))
			if(TPoint.class.isInstance(p3))
				return solve((TPoint)p1, (TPoint)p2, (TPoint)p3);
		if(TLine.class.isInstance(p1))
		    if(TLine.class.isInstance(p2))
			if(TLine.class.isInstance(p3))
			    if(solve( (TPoint)p1.get("p1"), (TPoint)p2.get("p1"), (TPoint)p3.get("p1") ))
			        if(solve( (TPoint)p1.get("p2"), (TPoint)p2.get("p2"), (TPoint)p3.get("p2") ))
			            return true;
		return false;
	}

	public static  boolean solve(TPoint rp1, TPoint rp2, TPoint rp3) {
	    // Points within the coincidence tolerance of one another are rejected, so the three points
	    // must be well spread out.
	    if( JFCoincident.solve( rp1, rp2 ) ) return false;
	    if( JFCoincident.solve( rp1, rp3 ) ) return false;
	    if( JFCoincident.solve( rp2, rp3 ) ) return false;
	    
	    // JFCoincident returns false when given the same object, so identical references get past
	    // the checks above and are rejected here.
	    if(rp1 == rp2) return false;
	    if(rp2 == rp3) return false;
	    if(rp1 == rp3) return false;

	    // For example, (0,0), (50,5) and (100,0) have their longest gap between the first and
	    // third points; the middle point lies 5 from that line, which is under 15, so the result
	    // is true.
	    if(getError(rp1,rp2,rp3) < 15.0)
			return true;
	    return false;
	}

    public static double getError(TPoint rp1, TPoint rp2, TPoint rp3) {
			// Error is the minimum distance
			// from the middle point to the line
			// determined between the two other points
			
			double dist12 = rp1.distance( rp2 );
			double dist23 = rp2.distance( rp3 );
			double dist13 = rp1.distance( rp3 );
			
			// Find the line between the two points with a gap in the middle
			TLine l;
			// The points that are farthest apart are taken as the line's ends, and the remaining
			// point is measured against it. When two distances tie for the largest, neither strict
			// test holds and the else branch uses rp1 and rp3.
			if( dist12 > dist23 && dist12 > dist13 ) {
				l = TLine.tempLine( rp1, rp2 );
				return l.distance( rp3 );
			}
			else if( dist23 > dist12 && dist23 > dist13 ) {
				l = TLine.tempLine( rp2, rp3 );
				return l.distance( rp1 );
			}
			else {
				l = TLine.tempLine( rp1, rp3 );
				return l.distance( rp2 );
			}
    }
}
