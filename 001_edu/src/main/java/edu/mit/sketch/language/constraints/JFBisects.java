/*
 * Tests whether a point sits at the center of a line. The instance solve casts its two stored
 * arguments to a point and a line. The static test first rejects any point nearer to either
 * endpoint than to the midpoint, then leaves the decision to JFCoincident on the point and the
 * midpoint.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import jess.Userfunction;

public class JFBisects extends JFConstraint implements Userfunction
{	
	/**
	 * There is a point and a line.  The point is located at the center of the line.
	 */
	public JFBisects ()
	{
		setName("bisects");
		setDescription("The point is located at the center of the line.");
		String[] argTypes = {"Point","Line"};
		m_argTypes=argTypes;
	}


	
	public boolean solve()
	{
		TPoint rp1=(TPoint)getArg(0);
		TLine rp2=(TLine)getArg(1);
		return solve(rp1,rp2);
	}

	public static boolean solve(DrawnShape point, DrawnShape line)
	{
		return solve((TPoint)point,(TLine)line);
	}
	
	public static boolean solve(TPoint point, TLine line)
	{
		// Distances are truncated to int. For the line (0,0)-(10,0), a point at (1,0) has endpoint
		// distance 1, below midpoint distance 4, and fails; (5,1) gives 5, 5 and 1 and goes on to
		// the coincidence test.
		int dist1=(int)point.distance((TPoint)line.get("p1"));
		int dist2=(int)point.distance((TPoint)line.get("p2"));
		int distmid=(int)point.distance((TPoint)line.get("midpoint"));
		if (dist1<distmid) return false;
		if (dist2<distmid) return false;
		return (JFCoincident.solve(point,(TPoint)line.get("midpoint")));
	}
}
