/*
 * Tests whether two lines meet at their midpoints by requiring each line's center to be closest to
 * the other line's center. The static TLine overload does the work, and the DrawnShape overload
 * and solve() cast their arguments and delegate to it.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

public class JFBisects_cc extends JFBisects {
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
TPoint l2_c = line2.getCenter();

// first find min and max distance
int dist1a = (int)l1_c.distance(line2.getP1());
int dist2a = (int)l1_c.distance(line2.getP2());
int distmida = (int)l1_c.distance(line2.getCenter());

// Line1's center must be no farther from line2's center than from either end of line2; int
// truncation makes near-equal distances tie and pass.
if(!(dist1a>=distmida)) return false;
if(!(dist2a>=distmida)) return false;

// The same test from line2's side: line2's center must be nearest line1's center.
int dist1b = (int)l2_c.distance(line1.getP1());
int dist2b = (int)l2_c.distance(line1.getP2());
int distmidb = (int)l2_c.distance(line1.getCenter());

if(!(dist1b>=distmidb)) return false;
if(!(dist2b>=distmidb)) return false;

// Both centers must lie within the coincidence tolerance for the constraint to hold.
return JFCoincident.solve(l1_c, l2_c);

	}
	
	
}
