/*
 * Constraint "smaller": holds when Arg2 is larger than Arg1, using JFLarger with the arguments
 * swapped, so both constraints share one measure of size.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;

import jess.Userfunction;

public class JFSmaller extends JFConstraint implements Userfunction {

	public JFSmaller() {
		setName("smaller");
		setDescription("Arg1 is smaller than Arg2: Arg2 is larger than Arg1.");
		String[] argTypes = {"NPoint", "NPoint"};
		m_argTypes = argTypes;
	}

	public boolean solve() {
		return solve(getArg(0), getArg(1));
	}

	public static boolean solve(DrawnShape s1, DrawnShape s2) {
		return JFLarger.solve(s2, s1);
	}
}
