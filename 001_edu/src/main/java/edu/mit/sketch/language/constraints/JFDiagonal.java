/*
 * Jess constraint "diagonal" that holds for a line-like shape whose reference line passes either
 * the positive-slope or the negative-slope test.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFDiagonal extends JFConstraint implements Userfunction {

	public JFDiagonal() {
		setName("diagonal");
		setDescription(" The line has a positive or negative slope. It is pointing down and to the right" +
				" The x-value of Point p1 is less than the x-value of Point p2 and the y-value" +
				" of Point p1 is greater than the y-value of Point p2, where Point p1 and Point p2" +
				" are the two endpoints.");
		String[] args = {"LAC", "Integer"};
		m_argTypes = args; 
		setOrientationDependent(true);
	}
	
 /**
  * Argument 1 is the Integer orientation that call reads from the Jess vector after the shape ID.
  */
 public boolean solve() {
	DrawnShape ds = getArg(0);
	int orientation = getArgI(1);
	return (solve(ds, orientation));
 }

 /**
  * Shortcut that tests with orientation 0.
  */
 public static boolean solve(DrawnShape s)
 {
  	return solve(s, 0);
 }

 public static boolean solve(DrawnShape ds, double orientation)
 {
	// getLAC prints a ConstraintException stack trace and returns null for a shape with neither a
	// reference line nor start and end points, so such a shape is never diagonal.
	TLine r = getLAC(ds, "diagonal");
	if (r == null)
		return false;
	
	// if either the positive or the negative slope constraint returns true then we
	// call it diagonal.
	if (JFPosSlope.solve(ds) || JFNegSlope.solve(ds))
		return true;
	return false;
 }
}
