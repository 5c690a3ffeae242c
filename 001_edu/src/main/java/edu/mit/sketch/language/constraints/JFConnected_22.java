/*
 * Tests whether the two lines join at both of their p2 endpoints, with each p2 being the closest
 * of the checked points on the other line. The TLine overload holds the logic, and the other entry
 * points cast their arguments and forward to it.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

public class JFConnected_22 extends JFConnected {
	public boolean solve() {
		TLine rl1 = (TLine)getArg(0);
		TLine rl2 = (TLine)getArg(1);
		return solve(rl1, rl2);
	}
	
	public static boolean solve(DrawnShape line1, DrawnShape line2) {
		return solve((TLine)line1, (TLine)line2);
	}
	
	public static  boolean solve(TLine line1, TLine line2) {
TPoint l1_p2 = line1.getP2();
TPoint l2_p2 = line2.getP2();
	    
// first find min and max distance
int dist1a = (int)l1_p2.distance(line2.getP1());
int dist2a = (int)l1_p2.distance(line2.getP2());
int distmida = (int)l1_p2.distance(line2.getCenter());

// Line1's p2 must be at least as close to line2's p2 as to line2's center and p1, using truncated
// integer distances.
if(!(distmida>=dist2a)) return false;
if(!(dist1a>=dist2a)) return false;

//now for line 2 side
int dist1b = (int)l2_p2.distance(line1.getP1());
int dist2b = (int)l2_p2.distance(line1.getP2());
int distmidb = (int)l2_p2.distance(line1.getCenter());

// The mirror check: line2's p2 must be nearest line1's p2.
if(!(distmidb>=dist2b)) return false;
if(!(dist1b>=dist2b)) return false;
	    
// The two p2 endpoints must also lie within the coincidence tolerance.
return JFCoincident.solve(l1_p2, l2_p2);
}	    

}
