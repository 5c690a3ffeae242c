package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFEqualAngle extends JFConstraint implements Userfunction {
	
	public JFEqualAngle(){
		setName("equalAngle");
		setDescription("The angle between Arg1 and Arg2 equals the angle between Arg3 and Arg4");
		String[] args = {"LAC", "LAC", "LAC", "LAC"};
		m_argTypes = args;
	}
	
	public boolean solve(){
		return solve(getArg(0), getArg(1), getArg(2), getArg(3));
	}
		
	public static boolean solve(DrawnShape s1, DrawnShape s2, DrawnShape s3, DrawnShape s4) {	
		// If any of the four shapes lacks a line, the result is false after getLAC prints its
		// error.
		TLine l1 = getLAC(s1, "equalAngle");
		if (l1 == null)
			return false;
		TLine l2 = getLAC(s2,"equalAngle");
		if (l2 == null)
			return false;
		TLine l3 = getLAC(s3, "equalAngle");
		if (l3 == null)
			return false;
		TLine l4 = getLAC(s4, "equalAngle");
		
		if (l4 == null)
			return false;
	 	double angle1 = l1.getAngleInDegrees();
	    double angle2 = l2.getAngleInDegrees();
	    double angle3 = l3.getAngleInDegrees();
	    double angle4 = l4.getAngleInDegrees();

	    double diff1 = angle2 - angle1;
	    double diff2 = angle4 - angle3;
	    // Both differences are folded into [0, 180) so the direction in which a line was drawn
	    // does not matter.
	    while (diff1 >= 180)
	    	diff1 -= 180;
	    while (diff1 < 0)
	    	diff1 += 180;
	    while (diff2 >= 180)
	    	diff2 -= 180;
	    while (diff2 < 0)
	    	diff2 += 180;    
	    double diff = Math.abs((diff1 - diff2)); 	    
	    // Differences near 180 also count as equal because the fold wraps around: diff1 = 2 and
	    // diff2 = 178 give 176 > 165, so true.
	    if (diff > 180 - 15)
	        return true;
	    if (diff < 15) 
	        return true;
	    return false;
	}
}
