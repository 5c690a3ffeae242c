/*
 * Jess constraint "equal" on two Integer arguments, with helpers that write its condition, and its
 * negation, as text into a MathematicaFunctions.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.beautify.MathematicaFunctions;
import edu.mit.sketch.language.parser.ConstraintDef;

import jess.Userfunction;

public class JFEqual extends JFConstraint implements Userfunction {
	
	public JFEqual(){
		setName("equal");
		setDescription("the two int values are equal (not suggested for use)");
		String[] args = {"Integer", "Integer"};
		m_argTypes = args;
	}
	
	public boolean solve(){
		int ip1 = getArgI(0);
		int ip2 = getArgI(1);
		int diff = Math.abs(ip1-ip2);
		int small = Math.max(ip1, ip2);
		// The tolerance grows with the larger value: 20 and 24 give diff 4 and 24 > 5*4-10 = 10,
		// so true; 10 and 30 give 30 > 90, so false.
		if (small>5*diff - 10)
			return true;
		else
			return false;
	}
	
	public static void generateMath(MathematicaFunctions mf, ConstraintDef cd){
		mf.addRequired(cd.getArg(0) + " == " + cd.getArg(1));
		mf.addNeeded(cd.getArg(0));
		mf.addNeeded(cd.getArg(1));
	}
	public static void generateNotMath(MathematicaFunctions mf, ConstraintDef cd){
		// The negation requires the values to differ by a factor of at least 1.5 either way, not
		// mere inequality.
		mf.addRequired("(" + cd.getArg(0) + " >= 1.5*" + cd.getArg(1) + " || " + cd.getArg(0) + "*1.5" + " <= " + cd.getArg(1) + ")");
		mf.addNeeded(cd.getArg(0));
		mf.addNeeded(cd.getArg(1));
	}
}
