/*
 * Tests whether the second line crosses the first at the first line's midpoint. The static TLine
 * overload holds the logic, and the other entry points cast their arguments and forward to it.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

public class JFBisects_cL extends JFBisects {
	public boolean solve() {
		TLine rl1 = (TLine)getArg(0);
		TLine rl2 = (TLine)getArg(1);
		return solve(rl1, rl2);
	}
	
	public static boolean solve(DrawnShape line1, DrawnShape line2) {
		return solve((TLine)line1, (TLine)line2);
	}
	
	public static  boolean solve(TLine line1, TLine line2) {
		// Without an intersection there is no crossing point to measure, so the test fails at
		// once.
		if(!line1.intersects(line2)) return false;

TPoint intersectionPoint = line1.getIntersection(line2);

// first find min and max distance
int dist1 = (int)intersectionPoint.distance(line1.getP1());
int dist2 = (int)intersectionPoint.distance(line1.getP2());
int distmid = (int)intersectionPoint.distance(line1.getCenter());

// The crossing point must lie no farther from line1's center than from either endpoint, compared
// after truncation to int.
if(!(dist1>=distmid)) return false;
if(!(dist2>=distmid)) return false;

// The crossing point must also fall within JFCoincident's tolerance of line1's midpoint.
return JFCoincident.solve(intersectionPoint, line1.getCenter());
	}
}
