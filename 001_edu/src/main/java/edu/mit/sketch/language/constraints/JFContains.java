/*
 * Jess constraint "contains": solve takes the NPoint and DrawnShape arguments that call stored and
 * asks the first shape whether it contains the second.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;

import jess.Userfunction;

public class JFContains extends JFConstraint implements Userfunction {

	public JFContains(){
		setName("contains");
		setDescription("The bounding_box of Arg2 is inside Arg1");
		String[] argTypes = {"NPoint", "DrawnShape"};
		m_argTypes = argTypes;
	}
	
	public boolean solve(){
		DrawnShape s1 = getArg(0);
		DrawnShape s2 = getArg(1);
		return solve(s1, s2);
	}
	
	/**
	 * Static form so other code can test two shapes directly, without filling the Jess argument
	 * list.
	 */
	public static boolean solve(DrawnShape s1, DrawnShape s2){
		return (s1.contains(s2));
	}
}
