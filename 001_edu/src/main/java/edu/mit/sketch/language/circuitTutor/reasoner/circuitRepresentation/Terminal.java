package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

public class Terminal extends CircuitNode {

	private Double m_current;
	private CircuitComponent m_parent;
	
	public Terminal (String name, CircuitComponent pr) {
		super(name);
		unassignCurrentIn();
		setParent(pr);
	}
	
	protected Terminal (String name) {
		this(name, null);
	}
	
	protected Terminal () {
		this("");
	}
	
	/**
	 * Returns NaN rather than throwing when no current is set, so callers must check
	 * isCurrentAssigned first or test the result with Double.isNaN.
	 */
	public double getCurrent () {
		if (isCurrentAssigned()) {
			return m_current.doubleValue();
		} else {
			return Double.NaN;
		}
	}
	
	public void setCurrentIn (double curr) {
		m_current = new Double(curr);
	}
	
	public void unassignCurrentIn () {
		m_current = null;
	}
	
	/**
	 * A stored NaN counts as unassigned, so setCurrentIn(Double.NaN) has the same effect as
	 * unassignCurrentIn.
	 */
	public boolean isCurrentAssigned () {
		if( (null == m_current) || Double.isNaN(m_current.doubleValue()) )
			return false;
		else
			return true;
	}
	
	public CircuitComponent getParent () {
		return m_parent;
	}
	
	public void setParent (CircuitComponent pr) {
		m_parent = pr;
	}
	
	/**
	 * Returns the string name used for the current variable for this port in 
	 * Scheme. <br> 
	 * In the case of a circuit terminal "foo", this function will return "(current foo)".
	 * @return the Scheme path of this terminal's current
	 */
	public String getCurrentPath () {
		// For a terminal named "foo" this yields "(current foo)"; an empty name yields "(current
		// )".
		return "(current " + getName() + ")";
	}
	
}
