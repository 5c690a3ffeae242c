/*
 * Tests whether the center of the first line sits at the second endpoint (p2) of the second line.
 * The static TLine overload does all the work, and the other two entry points only cast to TLine
 * and forward to it, so a non-line argument throws ClassCastException.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

public class JFBisects_c2 extends JFBisects {
	public boolean solve() {
		TLine rl1 = (TLine)getArg(0);
		TLine rl2 = (TLine)getArg(1);
		return solve(rl1, rl2);
	}
	
	public static boolean solve(DrawnShape line1, DrawnShape line2) {
		return solve((TLine)line1, (TLine)line2);
	}
	
	public static  boolean solve(TLine line1, TLine line2) {
TPoint l1_c = line1.getCenter();
TPoint l2_p2 = line2.getP2();

// first find min and max distance
int dist1a = (int)l1_c.distance(line2.getP1());
int dist2a = (int)l1_c.distance(line2.getP2());
int distmida = (int)l1_c.distance(line2.getCenter());

// Line1's center must be at least as close to line2's p2 as to line2's center and p1; distances
// are truncated to int first, so 3.9 and 3.1 both become 3 and count as a tie.
if(!(distmida>=dist2a)) return false;
if(!(dist1a>=dist2a)) return false;

// The reverse check: line2's p2 must lie nearer line1's center than either end of line1.
int dist1b = (int)l2_p2.distance(line1.getP1());
int dist2b = (int)l2_p2.distance(line1.getP2());
int distmidb = (int)l2_p2.distance(line1.getCenter());

if(!(dist1b>=distmidb)) return false;
if(!(dist2b>=distmidb)) return false;

// Passing the nearest-point filters is not enough; the two points must also be within
// JFCoincident's distance tolerance.
return JFCoincident.solve(l1_c, l2_p2);

	}
	
}
