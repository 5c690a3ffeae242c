/*
 * Arithmetic node that divides its first child's value by each later child in order, so (/ 12 3 2)
 * gives 12 / 3 / 2 = 2. copy rebuilds the tree through the same bindings map, and toString prints
 * the node in prefix form.
 */
package edu.mit.sketch.system.constraints;

import java.util.Arrays;
import java.util.Map;

public class DivExpression extends ArithmaticExpression
{
	private ArithmaticExpression[] m_exps;
	
	public DivExpression(ArithmaticExpression exp1, ArithmaticExpression exp2)
	{
		this(new ArithmaticExpression[] { exp1, exp2});
		
	}
	
	public DivExpression(ArithmaticExpression[] exps)
	{
		super(Arrays.asList(exps));
		
		m_exps = exps;
	}

	/**
	 * With a single child the result is that child's value, and an empty array fails at index 0. A
	 * zero divisor follows double rules and gives infinity or NaN.
	 */
	public double calculateValue()
	{
		// divide the first value by each of the following ones in turn
		double result = m_exps[0].calculateValue();
		for (int i = 1; i < m_exps.length; ++i)
		{
			result /= m_exps[i].calculateValue();
		}
		
		return result;
	}
	
	public ArithmaticExpression copy(Map objectBindings)
	{
		ArithmaticExpression[] exps = new ArithmaticExpression[m_exps.length];
		for (int i = 0; i < m_exps.length; ++i)
		{
			exps[i] = m_exps[i].copy(objectBindings);
		}
		
		
		return new DivExpression(exps);
	}
	
	public String toString()
	{
		String result = "(/";
		for (int i = 0; i < m_exps.length; ++i)
		{
			result += " " + m_exps[i];
		}
		result += ")";
		return result;
	}
}
