package edu.mit.sketch.ddlcompiler;

import java.util.ArrayList;
import java.util.Objects;

// abstract syntax tree node representing a component declaration

public class ComponentNode
implements ASTNode
{
	/**
	 * Type of the component e.g. Line, Arc...
	 */
	String component_type;

	/**
	 * ID of the compoonent e.g. top_line, rail1
	 */
	String component_id;


	/**
	 * Construct new component node from component type and id strings
	 * @param component_type
	 * @param component_id
	 */
	public ComponentNode( String component_type, String component_id )
	{   
		this.component_type = component_type;
		this.component_id = component_id;
	}

	/**
	 * Returns component type of the component represented by this node
	 */
	public String getComponentType(){
		return component_type;
	}

	/**
	 * Returns the component id of the component represented by this node
	 */
	public String getComponentId(){
		return component_id;
	}

	/**
	 * Converts a component node to the string representing the declaration of the component
	 */
	public String toDecleration()
	{
		return component_type+" "+component_id;
	}

	/**
	 * Converts a component node to the string representing the declaration of the component instance
	 */
	public String toInstanceDecleration()
	{
		// The "_instance" suffix must match the one the constraint nodes append to ids.
		return component_type +" "+component_id +"_instance";
	}


	/**
	 * Converts id to type given a list of all of the component nodes
	 * @parem the id of the component
	 * @parem array of all the component nodes
	 * @returns the type of the component
	 */
	public static String toDecleration( String input_id, ArrayList component_nodes )
	{
		int i;

		// Linear search in which the first match wins when ids repeat. Objects.equals lets a null
		// id match a node whose id is null.
		for ( i=0;i<component_nodes.size(); i++ )
			if ( Objects.equals( ((ComponentNode)component_nodes.get(i)).component_id, input_id ) )
				return ((ComponentNode)component_nodes.get(i)).component_type;

		// A missing id returns this marker text instead of null or an exception, so callers cannot
		// detect it with a null check.
		return "null: Error in ComponentNode.typeLookup( String id )";
	}

	/**
	 * Converts id to type given an array of all of the component nodes
	 * @parem the id of the component
	 * @parem array of all the component nodes
	 * @returns the type of the component
	 */
	public static String toDecleration( String input_id, ComponentNode[] component_nodes )
	{
		int i;

		// Follows the same rules as the list form. A null array element throws
		// NullPointerException.
		for ( i=0;i<component_nodes.length; i++ )
			if ( Objects.equals( component_nodes[i].component_id, input_id ) )
				return component_nodes[i].component_type;

		return "null: Error in ComponentNode.typeLookup( String id )";
	}

	
	
	public String toString(){
		// For example, type Line with id rail1 gives "Component Line rail1".
		return "Component "+toDecleration();
	}


}
