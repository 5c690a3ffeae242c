/*
 * Tests whether shape s1 lies wholly to the left of s2 after both centers are rotated by the given
 * orientation. The instance solve takes the orientation from the third bound argument. The right
 * edge of s1, its center x plus half its width, must be strictly less than the left edge of s2.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import jess.Userfunction;

public class JFLeftOf extends JFConstraint implements Userfunction
{

	public JFLeftOf()
	{
		setName("leftOf");
		setDescription("The center of the DrawnShape s1 is to the left of the center of DrawnShape s1 on the screen.  The x-value of the center point of s1 is less than the x-value of the center point of s2.  This is the same as rightOf(s2, s1), unless they share the same x-value.");
		String[] argTypes = {"Shape","Shape","Integer"};
		m_argTypes = argTypes;
		setOrientationDependent(true);
	}

	public boolean solve(){
		return solve(getArg(0),getArg(1),getArgI(2));
	}

	public static boolean solve(DrawnShape s1, DrawnShape s2, double orientation)
	{

      TPoint center1 = (TPoint)s1.get("center");
      TPoint center2 = (TPoint)s2.get("center");
      // The rotations act on the points returned by get, so they are undone below before
      // returning.
      center1.rotate(orientation);
      center2.rotate(orientation);
      
      // Example: center x 10 with width 10 gives a right edge of 15; center x 30 with width 20
      // gives a left edge of 20; 15 < 20, so true.
      boolean b = (center1.getProp("x") + s1.getProp("width")/2)  < (center2.getProp("x") - s2.getProp("width")/2);
      // undo the rotation of the shared center points
      center1.rotate(-1*orientation);
      center2.rotate(-1*orientation);
      return b;
   }

}
