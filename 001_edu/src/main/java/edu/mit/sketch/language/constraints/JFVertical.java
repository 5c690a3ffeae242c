/*
 * Constraint "vertical": true for a line inside a 30-degree band around 90 degrees once the
 * orientation is taken off; JFSlanted also relies on it.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFVertical extends JFConstraint implements Userfunction {

	public JFVertical() {
		setName("vertical");
		setOrientationDependent(true);
		setDescription("The line is straight up and down on the screen.  The line can be pointing up or down.");
		String[] args = {"LAC", "Integer"};
		m_argTypes = args;
	}

	public boolean solve() {
		return solve(getArg(0), getArgI(1));
	}

	public static boolean solve(DrawnShape s) {
		return solve(s, 0);
	}

	/** Within 15 degrees of 90, after taking off the orientation and folding into [0,180). */
	public static boolean solve(DrawnShape ds, double orientation) {
		TLine r = getLAC(ds, "vertical");
		if (r == null)
			return false;
		double angle = r.getProp("angle") - orientation;
		// The loops fold any angle: -100 and 260 both become 80, which is vertical, while an angle
		// of 100 with orientation 30 gives 70, which is not.
		while (angle < 0)
			angle += 180;
		while (angle >= 180)
			angle -= 180;
		return angle > 75 && angle < 105;
	}
}
