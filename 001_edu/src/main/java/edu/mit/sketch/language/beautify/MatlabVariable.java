/*
 * Describes one named integer variable with a lower bound, an upper bound and an initial value.
 * The constructor stores them as given, with no check that the initial value lies within the
 * bounds.
 */
package edu.mit.sketch.language.beautify;

public class MatlabVariable {
	private String m_name;
	private int m_lowerBound;
	private int m_upperBound;
	private int m_initial;
	
	public MatlabVariable(String name, int lowerBound, int upperBound, int initial ){
		m_name = name;
		m_lowerBound = lowerBound;
		m_upperBound = upperBound;
		m_initial = initial;
	}
	
	public int getLowerBound() {
		return m_lowerBound;
	}
	
	public void setLowerBound(int lowerBound) {
		m_lowerBound = lowerBound;
	}
	
	public String getName() {
		return m_name;
	}
	
	public void setName(String name) {
		m_name = name;
	}
	
	public int getUpperBound() {
		return m_upperBound;
	}
	
	public void setUpperBound(int upperBound) {
		m_upperBound = upperBound;
	}
	
	public int getInitial() {
		return m_initial;
	}
	
	public void setInitial(int initial) {
		m_initial = initial;
	}
	
	
}
