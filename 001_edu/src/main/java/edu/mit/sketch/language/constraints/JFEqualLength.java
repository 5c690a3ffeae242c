package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFEqualLength extends JFConstraint implements Userfunction {
	public JFEqualLength() {
		setName("equalLength");
		setDescription("checks if the distance between the two endpoints is the same.");		
		String[] args = {"LAC", "LAC"};
		m_argTypes = args;
	}
	
	public boolean solve(){
		return solve(getArg(0), getArg(1));
		
	}
	
	/**
	 * s1 and s2 have associated LAC objects and their lengths
	 * will be compared and if their difference is less than 1/4 of the larger
	 * plus 20 then this will return true.
	 */   
	public static boolean solve(DrawnShape s1, DrawnShape s2){
		TLine r1 = getLAC(s1, "equalLength");
		if (r1 == null)
			return false;
		TLine r2 = getLAC(s2, "equalLength");
		if (r2 == null)
			return false;
		
		double ip1 = r1.getProp("length");
		double ip2 = r2.getProp("length");

		double diff = Math.abs(ip1-ip2);
		double largelength = Math.max(ip1, ip2);
		// For example, 100 and 120 give a limit of 50 against a difference of 20, so true. The
		// fixed +20 makes short lines pass easily: 10 and 29 also pass.
		if (largelength/4 + 20 > diff)
			return true;
		else
			return false;
	
	}
}
