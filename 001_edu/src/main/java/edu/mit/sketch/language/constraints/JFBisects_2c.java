/*
 * Tests whether the first line's second endpoint lies at the second line's center, with the
 * JFBisects constructor inherited. That endpoint must be no nearer the second line's ends than to
 * its center. That center must be no nearer the first line's center or first end than to its
 * second end, before JFCoincident compares the endpoint and the center.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

public class JFBisects_2c extends JFBisects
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
		TPoint l1_p2=line1.getP2();
		TPoint l2_c=line2.getCenter();
		int dist1=(int)l1_p2.distance((TPoint)line2.get("p1"));
		int dist2=(int)l1_p2.distance((TPoint)line2.get("p2"));
		int distmid=(int)l1_p2.distance(l2_c);
		// Comparisons are strict, so a tie in the truncated distances passes.
		if (dist1<distmid) return false;
		if (dist2<distmid) return false;
		int dist1b=(int)l2_c.distance(line1.getP1());
		int dist2b=(int)l2_c.distance(line1.getP2());
		int distmidb=(int)l2_c.distance(line1.getCenter());
		if (distmidb<dist2b) return false;
		if (dist1b<dist2b) return false;
		return (JFCoincident.solve(l1_p2,l2_c));
	}

}
