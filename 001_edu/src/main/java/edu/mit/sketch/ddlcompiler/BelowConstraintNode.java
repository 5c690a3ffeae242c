package edu.mit.sketch.ddlcompiler;

/**
 * Syntax tree node for a below constraint between two component ids. Its methods return Java
 * source text.
 */
public class BelowConstraintNode extends ConstraintNode
{

	/**
	 * One argument in the <b>arg1 is below arg2</b> constraint. arg1 is an
	 * id member of the constraint.
	 */
	public String arg1;

	/**
	 * Another argument in the <b>arg1 is below arg2</b> constraint. arg2 is
	 * an id member of the constraint.
	 */
	public String arg2;

	/**
	 * Constructs a new below constraint node from the two component id names
	 * @param arg1 one id member of the below constraint
	 *@param arg2 the other id member of the constraint
	 */
	public BelowConstraintNode( String arg1, String arg2 )
	{
		constraint_type = "below";
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	/**
	 * Returns the method call for the below constraint 
	 */
	public String toMethodCall()
	{
		// This calls below(), while the above node compares with a SpatialRelation constant
		// instead.
		return arg1 + "." + constraint_type+"( " + arg2 + " )";
	}

	/**
	 *  Returns a description of the constraint type
	 */
	public String toString()
	{
		return "Constraint type" + constraint_type;
	}


	/**
	 *  Returns the expression for the "below constraint", with component member field names and 
	 *  method methodCall() as in: <b> arg1_instance.below( arg2_instance ) </b>
	 */
	public String toInstanceMethodCall()
	{
		// The "_instance" suffix matches ComponentNode.toInstanceDecleration.
		return arg1 + "_instance." + constraint_type + "( " + arg2 + "_instance )";
	}


	/**
	 *  Returns true if the constraint uses the id passed in to the method
	 */
	public boolean usesMember( String input_id )
	{
		// A null input_id throws NullPointerException.
		if (  input_id.equals( arg1 ) || input_id.equals( arg2 )  )
			return true;
		else
			return false;
	}


	/**
	 * Returns a list of all the ides of the components in the below constraint 
	 */
	public String[] getConstraintIdentifiers(){
		String result[] ={arg1,arg2};
		return result;
	}
}
