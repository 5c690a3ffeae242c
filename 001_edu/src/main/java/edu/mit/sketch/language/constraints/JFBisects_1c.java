/*
 * Tests whether the first line's first endpoint lies at the second line's center, inheriting the
 * JFBisects constructor and with it the name and argument types. That endpoint must be no nearer
 * the second line's ends than to its center. That center must be no nearer the first line's center
 * or second end than to its first end, before JFCoincident decides.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

public class JFBisects_1c extends JFBisects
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
		TPoint l1_p1=line1.getP1();
		TPoint l2_c=line2.getCenter();
		int dist1a=(int)l1_p1.distance(line2.getP1());
		int dist2a=(int)l1_p1.distance(line2.getP2());
		int distmida=(int)l1_p1.distance(l2_c);
		if (dist1a<distmida) return false;
		if (dist2a<distmida) return false;
		// Example: line1 (5,0)-(5,10) and line2 (0,0)-(10,0) give 5, 5, 0 above and 0, 10, 5 here,
		// so both checks pass.
		int dist1b=(int)l2_c.distance(line1.getP1());
		int dist2b=(int)l2_c.distance(line1.getP2());
		int distmidb=(int)l2_c.distance(line1.getCenter());
		if (distmidb<dist1b) return false;
		if (dist2b<dist1b) return false;
		return (JFCoincident.solve(l1_p1,l2_c));
	}
		
}
