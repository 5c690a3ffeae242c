/*
 * Jess constraint "drawOrder": true only when the first shape's time is strictly less than the
 * second's, so two shapes with equal times fail.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;

import jess.Userfunction;

public class JFDrawOrder extends JFConstraint implements Userfunction {
	
	
	/**
	 * No argument types are set, so the two DrawnShape defaults from JFFunction apply.
	 */
	public JFDrawOrder(){
		setName("drawOrder");
		setDescription("Arg1 was drawn before Arg2.  The time property of Arg1 is less than the time property of Arg2.");
	}
	
	public boolean solve(){
		DrawnShape s1 = getArg(0);
		DrawnShape s2 = getArg(1);
		return solve(s1, s2);
	}
	
	public static boolean solve(DrawnShape s1, DrawnShape s2) {
		long time1 = s1.getTime();
		long time2 = s2.getTime();
		if (time1 < time2){
			return true;
		}
		else{
			return false;
		}
	}
}
