/*
 * Holds a "right" constraint between two identifiers and renders it as generated call text.
 */
package edu.mit.sketch.ddlcompiler;

public class RightConstraintNode extends ConstraintNode
{
	public String arg1;
	public String arg2;
	public RightConstraintNode(String ars1, String ars2) {
		this.constraint_type = "right";		
		arg1 = ars1;
		arg2 = ars2;
	}
	public String toMethodCall() {
		// For arguments "a" and "b" this yields "a.right( b )", or "a_instance.right( b_instance
		// )" in instance form.
		return (arg1+".") + constraint_type + "( " + arg2 + " )";
	}
	public String toInstanceMethodCall() {
		return (arg1+"_instance.") + constraint_type + "( " + arg2 +"_instance )";
	}
	public String toString() {
		return "Constraint type" + constraint_type;
	}
	public boolean usesMember(String input_id) {
		// Exact string match against either argument.
		if(input_id.equals(arg1) || input_id.equals(arg2)) {
			return true;
		}
		return false;
	}
	public String[] getConstraintIdentifiers(){
		String[] result = {arg1, arg2};
		return result;
	}
}
