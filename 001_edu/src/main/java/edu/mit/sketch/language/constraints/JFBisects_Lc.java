/*
 * Tests whether the first line crosses the second line at the second line's center, with the
 * JFBisects constructor inherited. Lines that do not intersect fail at once. Otherwise the
 * intersection point must be no nearer either end of the second line than to its center, and
 * JFCoincident then compares it with that center.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

public class JFBisects_Lc extends JFBisects
{

	public boolean solve()
	{
		TLine rl1=(TLine)getArg(0);
		TLine rl2=(TLine)getArg(1);
		return solve(rl1,rl2);
	}

	public static boolean solve(DrawnShape line1, DrawnShape line2) {
		return solve((TLine)line1, (TLine)line2);
	}
		
	public static boolean solve(TLine line1, TLine line2){
		if(!line1.intersects(line2)) return false;
		TPoint intersectionPoint=line1.getIntersection(line2);
		
		// Only the second line's center is checked; where the crossing falls along the first line
		// plays no part.
		int dist1=(int)intersectionPoint.distance(line2.getP1());
		int dist2=(int)intersectionPoint.distance(line2.getP2());
		int distmid=(int)intersectionPoint.distance(line2.getCenter());
		if (dist1<distmid) return false;
		if (dist2<distmid) return false;
		return (JFCoincident.solve(intersectionPoint,line2.getCenter()));
	}
}
