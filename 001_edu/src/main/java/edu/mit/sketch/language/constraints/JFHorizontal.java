package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import java.util.Vector;

import jess.Userfunction;

public class JFHorizontal extends JFConstraint implements Userfunction {
	
	public JFHorizontal() {
		setName("horizontal");
		setOrientationDependent(true);
		setDescription("The slope of the line is 0.  The line can be pointing from left to right or from right to left.");
		String[] args = {"LAC", "Integer"};
		m_argTypes = args; 
		
}
	
	/**
	 * This constructor takes a vector of the replacement
	 * objects that need to take the place of the arguments passed into this 
	 * constraint
	 * 
	 * @param arguments 
	 */
	public JFHorizontal(Vector arguments) {
		// Uses the given arguments directly, without going through call.
		this();
		setArguments(arguments);
	}
	
 public boolean solve() {
	DrawnShape ds = getArg(0);
	int orientation = getArgI(1);
	return (solve(ds, orientation));
 }

 public static boolean solve(DrawnShape s)
 {
  return solve(s, 0);
 }

 public static boolean solve(DrawnShape ds, double orientation)
 {
	TLine r = getLAC(ds, "horizontal");
	if (r == null)
		return false;
	// Measures the angle relative to the orientation argument, then folds it into [0,180) so both
	// drawing directions count.
	double angle = r.getProp("angle") - orientation;
	while (angle < 0)
		angle += 180;
	while (angle >= 180)
		angle -= 180;
	// Passes within 15 degrees of 0 or 180. For example, angle 190 with orientation 0 folds to 10
	// and passes.
	if (angle < 15 || 
			(angle > 165))
		return true;
	return false;
 }
}
