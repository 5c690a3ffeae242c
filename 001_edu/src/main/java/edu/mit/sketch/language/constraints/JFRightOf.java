/*
 * Constraint "rightOf" for the rule engine: it holds when Arg1 lies wholly right of Arg2, decided
 * by JFLeftOf with the two shapes swapped and the orientation passed through unchanged.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;

import jess.Userfunction;

public class JFRightOf extends JFConstraint implements Userfunction {

	public JFRightOf() {
		setName("rightOf");
		setDescription("All of Arg1 is to the right of Arg2 on the screen: leftOf(Arg2, Arg1).");
		String[] argTypes = {"Shape", "Shape", "Integer"};
		m_argTypes = argTypes;
		setOrientationDependent(true);
	}

	public boolean solve() {
		return solve(getArg(0), getArg(1), getArgI(2));
	}

	public static boolean solve(DrawnShape s1, DrawnShape s2, double orientation) {
		return JFLeftOf.solve(s2, s1, orientation);
	}
}
