/*
 * Records an upper_right relation between two component identifiers. For arguments a and b,
 * toInstanceMethodCall renders "a_instance.upper_right( b_instance )" for generated checks.
 * usesMember matches either argument and getConstraintIdentifiers returns them in order, which
 * lets ShapeNode build graph edges from the first to the second.
 */
package edu.mit.sketch.ddlcompiler;

public class UpperRightConstraintNode extends ConstraintNode
{
	public String arg1;
	public String arg2;
	
	public UpperRightConstraintNode( String arg1, String arg2 )
	{
		constraint_type = "upper_right";
		this.arg1 = arg1;
		this.arg2 = arg2;
	}


	public String toMethodCall()
	{
		return arg1 + "." + constraint_type + "( " + arg2 + " )";
	}
	
	public String toInstanceMethodCall()
	{
		return arg1 + "_instance." + constraint_type + "( " + arg2 + "_instance )";		
	}


	public String toString()
	{
		return "Constraint type" + constraint_type;
	}
	
	public boolean usesMember(String input_id)
	{
		if ( ( input_id.equals( arg1 ) ) ||
		( input_id.equals( arg2 ) ) ) return true;
		else return false;
	}
	
	
	public String[] getConstraintIdentifiers()
	{
		String[] result = { arg1, arg2 };	
		return result;	
	}
}
