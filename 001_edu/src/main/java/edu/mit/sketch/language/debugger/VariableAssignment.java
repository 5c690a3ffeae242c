package edu.mit.sketch.language.debugger;

import edu.mit.sketch.language.shapes.DrawnShape;

/**
 * Binds a typed variable name to a drawn shape.
 */
public class VariableAssignment {
	// the type
	private String m_type;
	
	// the name
	private String m_name;
	
	// the shape
	private DrawnShape m_shape;
	
	
	/**
	 * Constructor
	 */
	public VariableAssignment(String type, String name, DrawnShape shape) {
		m_type = type;
		m_name = name;
		m_shape = shape;
	}

	
	/**
	 * Prints the dang thing
	 */
	public void print() {
		// Assumes m_shape is non-null.
		System.out.println(m_type + " " + m_name + " " +  m_shape.getTime());
	}
	
	
	/**
	 * Returns the shape
	 */
	public DrawnShape getShape() {
		return m_shape;
	}
	
	
	/**
	 * Returns the type
	 * @return the type
	 */
	public String getType() {
		return m_type;
	}
	
	
	/**
	 * Returns the name
	 */
	public String getName() {
		return m_name;
	}
	

	
	/**
	 * Sets the shape
	 */
	public void setShape(DrawnShape shape) {
		m_shape = shape;
	}
	
	
	/**
	 * Sets the type
	 * @param type
	 */
	public void setType(String type) {
		m_type = type;
	}
	
	
	/**
	 * Sets the name
	 */
	public void setName(String name) {
		m_name = name;
	}
}
