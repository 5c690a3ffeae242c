package edu.mit.sketch.ddlcompiler;

/**
 *The base class of the constraint classes 
 */
public abstract class ConstraintNode
		implements ASTNode
{

	/**
	 * String type of the constraint
	 */
	String constraint_type;

	/**
	 * Returns the constraint in methodCall form
	 */
	public abstract String toMethodCall();

	/**
	 * Returns the type of the constraint
	 */
	public String getConstraintType(){
		// Each shown subclass sets this in its constructor. It stays null until then.
		return constraint_type;
	}


	/**
	 *  Returns the expression for the constraint, with component member field names and 
	 *  method methodCall() as in: <b> arg1_instance.spatialRelation( arg2_instance ) == SpatialRelation.BELOW </b>
	 */
	public abstract String toInstanceMethodCall();
	
	
	/**
	 * returns whether or not the input id is used in that constraint
	 * @param input_id id to be checked
	 * @return true if this constraint contains the input id, otherwise returns false
	 */
	public abstract boolean usesMember( String input_id );

	/**
	 * Returns a list of all the ides of the components in the constraint 
	 */
	public abstract String[] getConstraintIdentifiers();
	
	
	public String toString(){
		// There is no space before the type, so "above" gives "Constraint typeabove". The shown
		// subclasses return the same text.
		return "Constraint type" + constraint_type;
	}

}
