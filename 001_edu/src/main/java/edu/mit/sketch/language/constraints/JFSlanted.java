/*
 * Constraint "slanted": true for a line that is neither horizontal nor vertical once the
 * orientation is taken off, as judged by JFHorizontal and JFVertical.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;

import jess.Userfunction;

public class JFSlanted extends JFConstraint implements Userfunction {

	public JFSlanted() {
		setName("slanted");
		setOrientationDependent(true);
		setDescription("The line is neither horizontal nor vertical.");
		String[] args = {"LAC", "Integer"};
		m_argTypes = args;
	}

	public boolean solve() {
		return solve(getArg(0), getArgI(1));
	}

	public static boolean solve(DrawnShape s) {
		return solve(s, 0);
	}

	public static boolean solve(DrawnShape ds, double orientation) {
		// A shape without a line is not slanted, so the negated checks below cannot report true
		// for it.
		if (getLAC(ds, "slanted") == null)
			return false;
		return !JFHorizontal.solve(ds, orientation) && !JFVertical.solve(ds, orientation);
	}
}
