/*
 * Pairs a name with a double; MatlabInequality uses it as one term and its coefficient, and either
 * part can be replaced later.
 */
package edu.mit.sketch.language.beautify;

public class StringDouble {
	private String m_string;
	private double m_double;
	
	public StringDouble(String s, double d){
		m_string = s;
		m_double = d;
	}
	
	public double getDouble() {
		return m_double;
	}
	
	public void setDouble(double d) {
		m_double = d;
	}
	
	public String getString() {
		return m_string;
	}
	
	public void setString(String s) {
		m_string = s;
	}
	
	
}
