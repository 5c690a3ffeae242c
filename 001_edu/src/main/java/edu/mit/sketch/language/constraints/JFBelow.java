/*
 * Tests whether the first shape is below the second. The instance solve passes the two shapes and
 * the integer orientation to the three-argument form, which calls JFAbove with the shapes swapped.
 * The two-argument form uses its own comparison without rotation.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

public class JFBelow extends JFConstraint
{
	/**
	 * The center point of the second line must be above center point of first line.
	 */
	public JFBelow()
	{
		setName("below");
		setDescription("The center of Arg1 is below the center of Arg2.");
		String[] argTypes = {"Shape","Shape","Integer"};
		m_argTypes=argTypes;
		setOrientationDependent(true);
	}


	public boolean solve()
	{
		return solve(getArg(0), getArg(1), getArgI(2));
	}


	public static boolean solve(DrawnShape s1, DrawnShape s2)
	{
		TPoint center1=(TPoint)s1.get("center");
		TPoint center2=(TPoint)s2.get("center");
		// True when s1's center y plus half its height exceeds s2's center y minus half its
		// height: y 20 with height 6 against y 10 with height 4 gives 23 > 8.
		boolean b = (center1.getProp("y")+(s1.getProp("height"))/2) > (center2.getProp("y")-(s2.getProp("height"))/2);
		return b;
	}

	public static boolean solve(DrawnShape s1, DrawnShape s2, double orientation)
	{
		return JFAbove.solve(s2,s1,orientation);
	}
}
