/*
 * Decides whether two points lie at the same location within a fixed tolerance. The other
 * constraints in the package call its static TPoint overload as their shared test of whether two
 * points meet.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import jess.Userfunction;

public class JFCoincident extends JFConstraint implements Userfunction {
	public JFCoincident() {
	    setName("coincident");
	    setDescription(
	        "The two points are in the same location."
	    );
	    String[] argTypes = new String[2];
	    argTypes[0] = "Point";
	    argTypes[1] = "Point";
	    m_argTypes = argTypes;
	}
	
	public boolean solve() {
	    TPoint rp1 = (TPoint)getArg(0);
	    TPoint rp2 = (TPoint)getArg(1);
	    return solve(rp1, rp2);
	}
  
	public static  boolean solve(DrawnShape rp1, DrawnShape rp2) {
		return solve((TPoint)rp1, (TPoint)rp2);
	}

	public static  boolean solve(TPoint rp1, TPoint rp2) {
		// returns true if the constraint holds
	    // a point is never coincident with itself
	    if(rp1 == rp2) return false;    
	    // The tolerance is strict: points 14.9 apart count as coincident, and points exactly 15.0
	    // apart do not.
	    if (rp1.distance(rp2) < 15.0)
	        return true; 

		return false;		
		
    }
}
