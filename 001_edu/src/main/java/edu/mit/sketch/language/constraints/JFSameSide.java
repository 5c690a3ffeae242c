/*
 * Constraint "sameSide": the line of Arg1 is treated as an infinite line, and the constraint holds
 * when the other two shapes are not on opposite sides of it.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFSameSide extends JFConstraint implements Userfunction {

	public JFSameSide() {
		setName("sameSide");
		setDescription("The center of Arg2 and the center of Arg3 are on the same side of Line Arg1 (extended to infinity).");
		String[] argTypes = {"LAC", "DrawnShape", "DrawnShape"};
		m_argTypes = argTypes;
	}

	public boolean solve() {
		return solve(getArg(0), getArg(1), getArg(2));
	}

	public static boolean solve(DrawnShape shape1, DrawnShape shape2, DrawnShape shape3) {
		TLine line = getLAC(shape1, "sameSide");
		// A first argument with no line fails the constraint rather than throwing.
		if (line == null)
			return false;
		return !line.oppositeSide(shape2, shape3);
	}
}
