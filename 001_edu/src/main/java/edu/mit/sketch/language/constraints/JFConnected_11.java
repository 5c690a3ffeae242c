/*
 * Tests whether the two lines join at both of their p1 endpoints, requiring each p1 to be the
 * closest of the checked points on the other line. The static TLine overload does the work, and
 * the other entry points cast their arguments and forward to it.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

public class JFConnected_11 extends JFConnected {
	public boolean solve() {
		TLine rl1 = (TLine)getArg(0);
		TLine rl2 = (TLine)getArg(1);
		return solve(rl1, rl2);
	}
	
	public static boolean solve(DrawnShape line1, DrawnShape line2) {
		return solve((TLine)line1, (TLine)line2);
	}
	
	public static  boolean solve(TLine line1, TLine line2) {
TPoint l1_p1 = line1.getP1();
TPoint l2_p1 = line2.getP1();
	    
// first find min and max distance
int dist1a = (int)l1_p1.distance(line2.getP1());
int dist2a = (int)l1_p1.distance(line2.getP2());
int distmida = (int)l1_p1.distance(line2.getCenter());

// Line1's p1 must be no farther from line2's p1 than from line2's center or p2; int truncation
// lets 3.7 and 3.2 tie at 3.
if(!(distmida>=dist1a)) return false;
if(!(dist2a>=dist1a)) return false;

//now for line 2 side
int dist1b = (int)l2_p1.distance(line1.getP1());
int dist2b = (int)l2_p1.distance(line1.getP2());
int distmidb = (int)l2_p1.distance(line1.getCenter());

if(!(distmidb>=dist1b)) return false;
if(!(dist2b>=dist1b)) return false;
	    
// After both nearest-point filters pass, the two p1 points must also lie within the coincidence
// tolerance.
return JFCoincident.solve(l1_p1, l2_p1);
}	    

}
