/*
 * Sums any number of arithmetic expressions. The superclass gathers the model properties of every
 * operand, and copy rebuilds the sum from copies of each operand made with the same object
 * bindings.
 */
package edu.mit.sketch.system.constraints;

import java.util.Arrays;
import java.util.Map;

public class AddExpression extends ArithmaticExpression
{
	private ArithmaticExpression[] m_exps;
	
	public AddExpression(ArithmaticExpression exp1, ArithmaticExpression exp2)
	{
		this(new ArithmaticExpression[] {exp1, exp2});
	}
	
	public AddExpression(ArithmaticExpression[] exps)
	{
		super(Arrays.asList(exps));
		m_exps = exps;		
	}

	public double calculateValue()
	{
		// An empty operand array sums to 0.
		double result = 0;
		
		for (int i = 0; i < m_exps.length; i++)
		{
			result = result + m_exps[i].calculateValue();
		}
				
		return result;
	}
	
	public ArithmaticExpression copy(Map objectBindings)
	{
		ArithmaticExpression[] exps = new ArithmaticExpression[m_exps.length];
		
		for (int i = 0; i < m_exps.length; i++)
		{
			exps[i] = m_exps[i].copy(objectBindings);
		}
		
		return new AddExpression(exps);
	}
	
	public String toString()
	{
		// Prints in prefix form, for example (+ a b) for operands that print as a and b.
		String result = "(+";
		
		for (int i = 0; i < m_exps.length; i++)
		{
			result = result + " " + m_exps[i];
		}
		
		result = result + ")";
		
		return result;
	}
}
