/*
 * Registers the constraint item types when the class is first loaded. It creates a root constraint
 * type, then twelve kinds built through BBItemType.newType, each given that root as its second
 * argument.
 */
package edu.mit.sketch.system;

/**
 * The ConstraintTypes class holds the different types of Constraints.
 **/

public class ConstraintTypes
{
	/**
	 * Root type for the rest. It is created first in the static block because every other field
	 * here passes it to newType.
	 */
	public static BBItemType CONSTRAINT;
	
	public static BBItemType EQUALS;
    public static BBItemType LESS_THAN;
    public static BBItemType GREATER_THAN;
	public static BBItemType LESS_THAN_EQUAL;
	public static BBItemType GREATER_THAN_EQUAL;
    public static BBItemType LENGTH_EQ;

	public static BBItemType INTERSECTS;
	public static BBItemType BISECTS;
	public static BBItemType PARALLEL;
	public static BBItemType MEETS;
	public static BBItemType TOUCHES;
	public static BBItemType OVERLAPS;
    
  /**
   * Each field stays null until this block runs at class initialization. CONSTRAINT must be
   * assigned before the child types reference it, or they would receive null as their parent.
   */
  static
  {
    CONSTRAINT = BBItemType.newType("Constratint");
		
	  EQUALS = BBItemType.newType("equals", CONSTRAINT);
    LESS_THAN = BBItemType.newType("lessThan", CONSTRAINT);
	  GREATER_THAN = BBItemType.newType("greaterThan", CONSTRAINT);
	  LESS_THAN_EQUAL = BBItemType.newType("lessThanEqual", CONSTRAINT);
	  GREATER_THAN_EQUAL = BBItemType.newType("greaterThanEqual", CONSTRAINT);
	  LENGTH_EQ = BBItemType.newType("length equals", CONSTRAINT);	

	  INTERSECTS = BBItemType.newType("intersects", CONSTRAINT);
	  BISECTS = BBItemType.newType("bisects", CONSTRAINT);		
	  PARALLEL = BBItemType.newType("parallel", CONSTRAINT);	
	  MEETS = BBItemType.newType("meets", CONSTRAINT);	
	  TOUCHES = BBItemType.newType("touches", CONSTRAINT);	
	  OVERLAPS = BBItemType.newType("overlaps", CONSTRAINT);	
  }   
}
