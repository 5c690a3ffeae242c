/*
 * Tests whether the first line's center lies at the second line's first endpoint, the mirror of
 * JFBisects_1c, with the JFBisects constructor inherited. The center must be no nearer the second
 * line's center or second end than to its first end. That end must be no nearer the first line's
 * ends than to its center, before JFCoincident decides.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

public class JFBisects_c1 extends JFBisects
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
		TPoint l1_c=line1.getCenter();
		TPoint l2_p1=line2.getP1();
		int dist1a=(int)l1_c.distance(line2.getP1());
		int dist2a=(int)l1_c.distance(line2.getP2());
		int distmida=(int)l1_c.distance(line2.getCenter());
		if (distmida<dist1a) return false;
		if (dist2a<dist1a) return false;
		// Strict comparisons on truncated distances let ties pass here as well.
		int dist1b=(int)l2_p1.distance(line1.getP1());
		int dist2b=(int)l2_p1.distance(line1.getP2());
		int distmidb=(int)l2_p1.distance(line1.getCenter());
		if (dist1b<distmidb) return false;
		if (dist2b<distmidb) return false;
		return (JFCoincident.solve(l1_c,l2_p1));
	}

}
