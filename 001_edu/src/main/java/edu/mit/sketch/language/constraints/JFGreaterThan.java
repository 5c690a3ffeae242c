/*
 * Jess constraint "greaterThan" on two Integer arguments, true when the first is strictly larger,
 * with helpers that write math conditions as text into a MathematicaFunctions.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.beautify.MathematicaFunctions;
import edu.mit.sketch.language.parser.ConstraintDef;

import jess.Userfunction;

public class JFGreaterThan extends JFConstraint implements Userfunction {
	
	public JFGreaterThan(){
		setName("greaterThan");
		setDescription("Value1 is greater than value v2.  (If possible use the constraint smaller or larger than if talking about the size of a shape.)");
		String[] args = {"Integer", "Integer"};
		m_argTypes = args;
	}
	
	public boolean solve(){
		int ip1 = getArgI(0);
		int ip2 = getArgI(1);
		if (ip1 > ip2)
			return true;
		else
			return false;
	}
	
	public static void generateMath(MathematicaFunctions mf, ConstraintDef cd){
		// The written condition requires the first value to exceed 1.5 times the second; unlike
		// JFEqual, neither helper marks its arguments as needed.
		mf.addRequired(cd.getArg(0) + " > 1.5*" + cd.getArg(1));
	}
	public static void generateNotMath(MathematicaFunctions mf, ConstraintDef cd){
		mf.addRequired(cd.getArg(0) + "<=" + cd.getArg(1));
	}
}
