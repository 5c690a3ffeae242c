/*
 * Jess constraint "intersects": line-like shapes are replaced by their reference lines from
 * getLAC, then DrawnShape.intersects decides whether the two overlap.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;

public class JFIntersects extends JFConstraint {
	
	public JFIntersects(){
		setName("intersects");
		setDescription("If two lines, they intersect, else their bounding boxes overlap");
		String[] args = {"NPoint", "DrawnShape"};
		m_argTypes = args; 
	}

	public boolean solve(){
		return solve(getArg(0), getArg(1));
	}
	
	public static boolean solve(DrawnShape s1, DrawnShape s2) {
		// isLAC is checked first, so getLAC never prints its error here.
		if (isLAC(s1))
			s1 = getLAC(s1, "intersects");
		if (isLAC(s2))
			s2 = getLAC(s2, "intersects");
		return s1.intersects(s2);
	}
}
