/*
 * Decides whether two shapes share a center: one shape must contain the other, and then their
 * centers must either coincide or lie close relative to the shapes' widths and heights.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import jess.Userfunction;

public class JFConcentric extends JFConstraint implements Userfunction {
	public JFConcentric() {
	    setName("concentric");
	    setDescription("The center of Arg1 and the center of Arg2 are coincident.");
	    String[] argTypes = new String[2];
        argTypes[0] = "NPoint";
        argTypes[1] = "NPoint";
        m_argTypes = argTypes;
	}
  
	public boolean solve() {
	    DrawnShape s1 = getArg(0);
        DrawnShape s2 = getArg(1);
	    return solve(s1, s2);
	}

	public static  boolean solve(DrawnShape s1, DrawnShape s2) {
	    // The containment test can pass in either order, so the argument order does not matter
	    // here.
	    if ((!JFContains.solve(s1,s2)) && (!JFContains.solve(s2,s1)))
	        return false;
	    TPoint rp1 = (TPoint)(s1.get("center"));
	    TPoint rp2 = (TPoint)(s2.get("center"));
	    if (JFCoincident.solve(rp1,rp2))
	        return true;

	    double width1 = s1.getProp("width");
	    double width2 = s2.getProp("width");
	    double height1 = s1.getProp("height");
	    double height2 = s2.getProp("height");
	    
	    // Centers also count as concentric when they are close in both x and y,
		// relative to the size of either shape
		if ((Math.abs(rp1.getX()-rp2.getX()) < 0.2*width1)
			|| (Math.abs(rp1.getX()-rp2.getX()) < 0.2 * width2)) {
		    if ((Math.abs(rp1.getY()-rp2.getY()) < 0.2*height1)
		        || (Math.abs(rp1.getY()-rp2.getY()) < 0.2 * height2))
		    	return true;
		}
	    return false;
	}   
}
