/*
 * Records a named double value and whether it has been set. The no-argument constructor leaves it
 * unset; the value constructor and setValue mark it set.
 */
package edu.mit.sketch.language.beautify;

public class VariableAssignment {
	private String m_name = "";
	private double m_value = 0;
	private boolean m_set = false;
	
	public VariableAssignment(String name, double value) {
		m_name = name;
		m_value = value;
		m_set = true;
	}
	public VariableAssignment(){
		
	}
	
	public boolean isSet(){
		return m_set;
	}
	
	public void isSet(boolean isSet){
		m_set=isSet;
	}
	
	public String getName() {
		return m_name;
	}
	
	public double getValue() {
		return m_value;
	}
	
	public void setName(String name) {
		m_name = name;
	}
	
	public void setValue(double value){
		m_value = value;
		m_set = true;
	}
	/**
	 * An unset assignment gives "Not Set" even if it has a name; a set one gives name, space,
	 * value, such as "x 2.5".
	 */
	public String toString() {
		if (m_set){
			return ( m_name + " " + m_value);
		}
		else
		{
			return "Not Set";
		}
	}
	
	public void print(){
		System.out.println(this.toString());
	}
	
}
