/*
 * Constant leaf of an arithmetic expression: it has no sub-expressions, calculateValue returns the
 * stored number, and copy ignores the bindings map.
 */
package edu.mit.sketch.system.constraints;

import java.util.Collections;
import java.util.Map;

public class NumberExpression extends ArithmaticExpression {
	private double m_value;

	public NumberExpression(double value) {
		super(Collections.EMPTY_LIST);
		m_value = value;
	}

	/**
	 * Unboxes the argument, so a null Double throws NullPointerException.
	 */
	public NumberExpression(Double value) {
		this(value.doubleValue());
	}

	public double calculateValue() {
		return m_value;
	}
	
	public ArithmaticExpression copy(Map objectBindings) {
		return new NumberExpression(m_value);
	}

	public String toString() {
		return Double.toString(m_value);
	}
	

}
