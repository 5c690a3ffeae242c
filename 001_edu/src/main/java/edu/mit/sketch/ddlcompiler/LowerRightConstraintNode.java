/*
 * Builds Java source text that calls lower_right on arg1 with arg2 as the argument, using either
 * the plain names or their "_instance" variables; the called method name comes from
 * constraint_type.
 */
package edu.mit.sketch.ddlcompiler;

public class LowerRightConstraintNode extends ConstraintNode {
	public String arg1;
	public String arg2;
	
	public LowerRightConstraintNode(String arg1, String arg2) {
		constraint_type = "lower_right";
		this.arg1 = arg1;
		this.arg2 = arg2;
	}
	
	public String toMethodCall() {
		return(arg1 + "." + constraint_type + "( " + arg2 +" )");
	}
	
	public String toInstanceMethodCall() {
		return(arg1 + "_instance." + constraint_type + "( " + arg2 +"_instance )");		
	}
	
	public String toString() {
		return("Constraint type" + constraint_type);
	}
	
	/**
	 * Returns true when input_id exactly equals either argument; a null input_id throws, because
	 * equals is called on it.
	 */
	public boolean usesMember(String input_id) {
		if ( input_id.equals(arg1) || input_id.equals(arg2) )
			return true;
		
		return false;
	}
	
	public String[] getConstraintIdentifiers() {
		String[] result = {arg1,arg2};
		return result;
	}
}
