/*
 * Jess constraint "far" on two Point shapes, true exactly when JFNear reports that they are not
 * near.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;

public class JFFar extends JFConstraint {
	public JFFar(){
		setName("far");
		setDescription("Arg1 is far from Arg2.");
		String[] args = {"Point", "Point"};
		m_argTypes = args;
	}	

	public boolean solve(){
		return solve(getArg(0), getArg(1));
	}

	public boolean solve(DrawnShape s1, DrawnShape s2) {
		 return !JFNear.solve(s1, s2);
	}
	
}
