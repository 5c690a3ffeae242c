/*
 * Builds Java source text that tests whether arg1 lies left of arg2 by comparing spatialRelation
 * with SpatialRelation.LEFT. It works either on the plain names or on their "_instance" variables.
 */
package edu.mit.sketch.ddlcompiler;

public class LeftConstraintNode extends ConstraintNode {
	public String arg1;
	public String arg2;
	
	public LeftConstraintNode(String arg1, String arg2) {
		constraint_type = "left";
		this.arg1 = arg1;
		this.arg2 = arg2;
	}
	
	public String toMethodCall() {
		return(arg1 + ".spatialRelation( " + arg2 +" ) == SpatialRelation.LEFT ");
	}
	
	public String toInstanceMethodCall() {
		return(arg1 + "_instance.spatialRelation( " + arg2 +"_instance ) == SpatialRelation.LEFT ");		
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
