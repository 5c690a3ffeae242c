/*
 * Holds a list of named terms, each with a double coefficient, plus an integer right-hand value.
 * The two-name constructor gives the first name +1 and the second −1.
 */
package edu.mit.sketch.language.beautify;

import java.util.ArrayList;

public class MatlabInequality {
	private ArrayList<StringDouble> m_list = new ArrayList<StringDouble>();
	private int m_b;
	

	public MatlabInequality(int b) {
		m_b = b;
	}
	public MatlabInequality(String a, String b, int bValue){
		m_list.add(new StringDouble(a, 1.0));
		m_list.add(new StringDouble(b, -1.0));
		m_b = bValue;
	}
	
	public void add(String s, double d) {
		m_list.add(new StringDouble(s,d));
	}
	
	/**
	 * Returns the live list, so callers that add to it change this inequality.
	 */
	public ArrayList<StringDouble> get() {
		return m_list;
	}
	
	public int getB() {
		return m_b;
	}
}
