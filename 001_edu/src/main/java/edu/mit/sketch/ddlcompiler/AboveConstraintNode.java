package edu.mit.sketch.ddlcompiler;

// Constraint node for above constraints

public class AboveConstraintNode extends ConstraintNode
{

	/**
	 * One argument in the <b>arg1 is above arg2</b> constraint. arg1 is an
	 * id member of the constraint.
	 */
	public String arg1;

	/**
	 * Another argument in the <b>arg1 is above arg2</b> constraint. arg2 is
	 * an id member of the constraint.
	 */
	public String arg2;


	/**
	 * Constructs a new above constraint node from the two component id names
	 * @param arg1 one id member of the above constraint
	 *@param arg2 the other id member of the constraint
	 */
	public AboveConstraintNode( String arg1, String arg2 )
	{
		constraint_type = "above";
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	/**
	 * Returns the method call for the above constraint 
	 */
	public String toMethodCall()
	{
		// Compares the result of spatialRelation with the ABOVE constant instead of calling a
		// method named after constraint_type.
		return arg1 + ".spatialRelation( " + arg2 + " ) == SpatialRelation.ABOVE ";
	}

	/**
	 *  Returns a description of the constraint type
	 */
	public String toString()
	{
		return "Constraint type" + constraint_type;
	}


	/**
	 *  Returns the expression for the "above constraint", with component member field names and 
	 *  method methodCall() as in: <b> arg1_instance.spatialRelation( arg2_instance ) == SpatialRelation.ABOVE </b>
	 */
	public String toInstanceMethodCall()
	{
		// Both ids get the "_instance" suffix, matching the names built by
		// ComponentNode.toInstanceDecleration.
		return arg1 + "_instance.spatialRelation( " + arg2 + "_instance ) == SpatialRelation.ABOVE ";
	}


	public boolean usesMember( String input_id )
	{
		// Matching is exact and case-sensitive. A null input_id throws NullPointerException.
		if (  input_id.equals( arg1 ) || input_id.equals( arg2 )  )
			return true;
		else
			return false;
	}


	public String[] getConstraintIdentifiers(){
		// The order is arg1, then arg2.
		String result[] ={arg1,arg2};
		return result;
	}

}
