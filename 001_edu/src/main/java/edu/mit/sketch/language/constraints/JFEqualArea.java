/*
 * Jess constraint "equalArea": compares two shapes' areas, using a line's length in place of its
 * area, within a quarter of the larger value plus 20.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFEqualArea extends JFConstraint implements Userfunction {
	public JFEqualArea(){
		setName("equalArea");
		setDescription("The area of the bounding box of Arg1 is equal to the area of the bounding box of Arg2.");
		String[] args = {"NPoint", "NPoint"};
		m_argTypes = args;
	}
	
	public boolean solve(){
		return solve(getArg(0), getArg(1));
	}
	
	public static boolean solve(DrawnShape s1, DrawnShape s2) {
		
		double ip1 = s1.getArea();
		double ip2 = s2.getArea();
		
		// use the length for lines
		if (TLine.class.isInstance(s1))
			ip1 = s1.getProp("length");
		if (TLine.class.isInstance(s2))
			ip2 = s2.getProp("length");
		
		double diff = Math.abs(ip1-ip2);
		double largelength = Math.max(ip1, ip2);
		// Areas 100 and 130: diff 30, and 130/4+20 = 52.5 > 30, so true; 100 and 200: diff 100,
		// and 70 is not greater, so false.
		if (largelength/4 + 20 > diff)
			return true;
		else
			return false;
	}
}
