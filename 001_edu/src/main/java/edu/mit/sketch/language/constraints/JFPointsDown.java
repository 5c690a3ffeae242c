/*
 * Decides whether an arc's bump faces down by comparing the arc's center with the midpoint of its
 * chord line after undoing the orientation. The center's y must exceed the midpoint's y by more
 * than 2. The one-argument solve casts to TArc and uses orientation 0.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TArc;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import jess.Userfunction;

public class JFPointsDown extends JFConstraint implements Userfunction
{

	public JFPointsDown()
	{
		setName("pointsDown");
		setDescription("The arc.direction has an angle of 270.  The bump is at the bottom.");
		String[] argTypes = {"Arc","Integer"};
		m_argTypes = argTypes;
		setOrientationDependent(true);
	}

	public boolean solve()
	{
		TArc ra = (TArc) getArg(0);
		int orientation = getArgI(1);
		return solve(ra, orientation);
	}
	
	public static boolean solve(DrawnShape s)
	{
		return solve((TArc) s, 0);
	}
	
	public static  boolean solve(TArc ra, double orientation)
	{
		boolean returnval = false;
		// if y._center > y._midpoint
		TPoint linemidpoint = (TPoint) ra.getRLine().get("midpoint");
		TPoint acenter = ra.getCenter();
		
		// Both points are rotated by minus the orientation and back again after the test; the
		// result is held in returnval so that this restore always runs.
		linemidpoint.rotate(-1 * orientation);
		acenter.rotate(-1 * orientation);
		// Example: with a midpoint y of 50, a center y of 53 passes and 52 does not.
		if(acenter.getY() > (linemidpoint.getY()+2))
			returnval = true;
		
		linemidpoint.rotate(orientation);
		acenter.rotate(orientation);

		return returnval;
	}
}
