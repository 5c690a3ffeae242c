/*
 * Constraint "verPosSlope": the line's angle, minus the orientation and folded into [0, 180), must
 * lie strictly between 45 and 90 degrees.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFVerPosSlope extends JFConstraint implements Userfunction {

	public JFVerPosSlope() {
		setName("verPosSlope");
		setOrientationDependent(true);
		setDescription("The line has a steep positive slope: it points up and to the right, closer to vertical than to horizontal.");
		String[] args = {"LAC", "Integer"};
		m_argTypes = args;
	}

	public boolean solve() {
		return solve(getArg(0), getArgI(1));
	}

	public static boolean solve(DrawnShape s) {
		return solve(s, 0);
	}

	/** Steeper than 45 degrees and short of 90, measured as JFPosSlope measures it. */
	public static boolean solve(DrawnShape ds, double orientation) {
		TLine line = getLAC(ds, "verPosSlope");
		if (line == null)
			return false;
		double angle = line.getProp("angle") - orientation;
		// Folding lets a line drawn in either direction match: an angle of 240 with orientation 0
		// becomes 60 and passes, while exactly 90 fails because the bound is strict.
		while (angle < 0)
			angle += 180;
		while (angle >= 180)
			angle -= 180;
		return angle > 45 && angle < 90;
	}
}
