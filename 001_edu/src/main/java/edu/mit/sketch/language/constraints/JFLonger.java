/*
 * Reports whether line-like Arg1 is clearly longer than Arg2. Both must resolve to a TLine through
 * getLAC, and they must not satisfy JFEqualLength. The length gap must also beat a margin that
 * grows with Arg2.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFLonger extends JFConstraint implements Userfunction
{

	public JFLonger()
	{
		setName("longer");
		setDescription("The distance between the two endpoints of Arg1 is longer than Arg2");
		String[] argTypes = {"LAC","LAC"};
		m_argTypes = argTypes;
	}

	public boolean solve(){
		return solve(getArg(0),getArg(1));
	}

	public static boolean solve(DrawnShape s1, DrawnShape s2)
	{

		TLine line1 = getLAC(s1,"longer");
		if (line1 == null) return false;
		
		TLine line2 = getLAC(s2,"longer");
		if (line2 == null) return false;
		
		if (JFEqualLength.solve(s1,s2)) return false;

		// The margin is 10 plus a quarter of line2's length, so for a length of 40 line1 must
		// exceed 60.
		if (line1.getProp("length") > line2.getProp("length") + 10 + line2.getProp("length")/4)
		{
			return true;
		}
		else{
			return false;
	 	}
	}
}
