/*
 * Jess constraint "isRotatable" that takes no arguments and always returns true.
 */
package edu.mit.sketch.language.constraints;

public class JFIsRotatable extends JFConstraint {
	public JFIsRotatable(){
		setName("isRotatable");
		setDescription("The object can be rotated");
		String[] argTypes = {};
		m_argTypes = argTypes;
	}

	public boolean solve(){
		return true;
	}
}
