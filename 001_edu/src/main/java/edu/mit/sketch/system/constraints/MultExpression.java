/*
 * Multiplies any number of sub-expressions: calculateValue takes their product, copy rebuilds the
 * tree with each child copied against the same bindings map, and toString prints prefix form such
 * as (* 2.0 3.0).
 */
package edu.mit.sketch.system.constraints;

import java.util.Arrays;
import java.util.Map;

public class MultExpression extends ArithmaticExpression {

	private ArithmaticExpression m_exps[];
	
	public MultExpression(ArithmaticExpression exp1, ArithmaticExpression exp2) {
		this(new ArithmaticExpression[] { exp1, exp2 });
	}

	public MultExpression(ArithmaticExpression exps[]) {
		super(Arrays.asList(exps));
		m_exps = exps;
	}

	/**
	 * Starts at 1, so an empty array yields 1; children that evaluate to 2, 3 and 4 give 24.
	 */
	public double calculateValue() {
		double result = 1;
		for(int i=0; i<m_exps.length; i++) {
			double arg = m_exps[i].calculateValue();
			result *= arg;
		}
		return result;
	}

	public ArithmaticExpression copy(Map objectBindings) {
		ArithmaticExpression[] exps = new ArithmaticExpression[m_exps.length];
		for(int i=0; i<m_exps.length; i++) {
			exps[i] = m_exps[i].copy(objectBindings);
		}
		return new MultExpression(exps);
	}

	public String toString() {
		String result = "(*";
		for(int i=0; i<m_exps.length; i++) {
			result += " " + m_exps[i];
		}
		result += ")";
		return result;
	}

	

}
