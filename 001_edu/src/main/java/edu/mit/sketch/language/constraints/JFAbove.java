/*
 * Tests whether one shape lies wholly above another by comparing vertical extents around their
 * centers. The instance solve reads two shapes and an integer orientation from the stored
 * arguments and delegates to the static three-argument form. That form rotates both centers by the
 * orientation before comparing and rotates them back afterwards; the two-argument form compares
 * without rotation.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import jess.Userfunction;

public class JFAbove extends JFConstraint implements Userfunction {

	/**
	 * The center point of the first line must be above center point of second line.
	 */
	public JFAbove ()
	{
		setName("above");
		setDescription("The center of Arg1 is above the center of Arg2.");
		String[] argTypes = {"Shape","Shape","Integer"};
		m_argTypes=argTypes;
		setOrientationDependent(true);
	}

	public boolean solve()
	{
		DrawnShape s1=getArg(0);
		DrawnShape s2=getArg(1);
		int orientation=getArgI(2);
		return solve(s1,s2,orientation);
	}

	public static boolean solve(DrawnShape s1, DrawnShape s2, double orientation){
		TPoint center1=(TPoint)s1.get("center");
		TPoint center2=(TPoint)s2.get("center");

		// rotate is applied to the shapes' own center points, so the reverse rotation below is
		// what returns them to their stored position.
		center1.rotate(orientation);
		center2.rotate(orientation);

		// True when s1's center y plus half its height is less than s2's center y minus half its
		// height: centers at y 10 and 20 with heights 4 and 6 give 12 < 17, so true. Heights are
		// read unrotated.
		boolean b = (center1.getProp("y")+(s1.getProp("height"))/2) < (center2.getProp("y")-(s2.getProp("height"))/2);
		center1.rotate(-1*orientation);
		center2.rotate(-1*orientation);
		return b;
	}

	public static boolean solve(DrawnShape s1, DrawnShape s2)
	{
		TPoint center1=(TPoint)s1.get("center");
		TPoint center2=(TPoint)s2.get("center");
		boolean b = (center1.getProp("y")+(s1.getProp("height"))/2) < (center2.getProp("y")-(s2.getProp("height"))/2);
		return b;
	}
}
