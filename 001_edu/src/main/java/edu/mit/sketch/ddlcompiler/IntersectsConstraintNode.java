/*
 * Builds Java source text for an "intersects" test between two named components. toMethodCall
 * gives "arg1.intersects( arg2 )", while toInstanceMethodCall calls intersectsLine on the
 * "_instance" variables.
 */
package edu.mit.sketch.ddlcompiler;

public class IntersectsConstraintNode extends ConstraintNode
{
	public String arg1;
	public String arg2;
	
	public IntersectsConstraintNode(String arg1, String arg2)
	{
		constraint_type = "intersects";
		this.arg1 = arg1;
		this.arg2 = arg2;
	}
	
	public String toMethodCall()
	{
		return(arg1 + "." + constraint_type + "( " + arg2 +" )");
	}
	
	public String toInstanceMethodCall()
	{
		return(arg1 + "_instance.intersectsLine( " + arg2 +"_instance )");		
	}
	
	public String toString()
	{
		return("Constraint type" + constraint_type);
	}
	
	/**
	 * This is an exact string match against either argument; input_id must not be null, since
	 * equals is called on it.
	 */
	public boolean usesMember(String input_id)
	{
		if ( input_id.equals(arg1) || input_id.equals(arg2) )
			return true;
		
		return false;
	}
	
	public String[] getConstraintIdentifiers()
	{
		String[] result = {arg1,arg2};
		return result;
	}
}
