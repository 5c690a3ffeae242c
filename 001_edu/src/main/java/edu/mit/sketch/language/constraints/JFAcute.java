package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFAcute extends JFConstraint implements Userfunction
{
	/**
	 * The angle from arg1 to arg2 is an acute angle (less than a right angle)
	 * when traveling in a counter-clockwise direction.  Arg1 and Arg2 are
	 * undirectional and the maximum angle between them is 180 degrees.
	 */
	public JFAcute ()
	{
		setName("acute");
		setDescription("The angle from arg1 to arg2 when traveling in a counter-clockwise" +
					   "direction is acute.  Arg1 and arg2 are undirected and the maximum " +
					   "angle between them is 180 degrees.");
		String[] argTypes = {"LAC","LAC"};
		m_argTypes=argTypes;
	}

	
	public boolean solve()
	{
		return solve(getArg(0),getArg(1));
	}

	/**
	 * Calculates acuteness
	 */
	public static boolean solve(DrawnShape shape1, DrawnShape shape2)
	{
		TLine line1=JFConstraint.getLAC(shape1,"acute");
		if(line1==null) return false;
		TLine line2=JFConstraint.getLAC(shape2,"acute");
		if (line2==null) return false;
		double l1angle=line1.getProp("angle");
		double l2angle=line2.getProp("angle");
		// Java's % keeps the sign of the dividend, so negative results are shifted into 0..180.
		// For example, 30 minus 170 gives -140, which becomes 40 and counts as acute.
		double diff = (l2angle-l1angle)%180;
		if (diff<0) diff=diff+180;
		// Angles within 10 degrees of parallel or perpendicular are excluded. Only an open range
		// of 10 to 80 counts.
		if ((diff<80) && (diff>10))
			return true;

		return false;
	}
}
