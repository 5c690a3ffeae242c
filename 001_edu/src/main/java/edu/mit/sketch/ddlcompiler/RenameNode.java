/*
 * Records that one identifier is renamed to another and renders the assignment, the declaration,
 * or both, using the component's type.
 */
package edu.mit.sketch.ddlcompiler;

import java.util.ArrayList;

public class RenameNode implements ASTNode
{
	String renamed_id;
	String new_id;
	String type;

	public RenameNode(String type, String new_id, String renamed_id) {
		this.type = type;
		this.renamed_id = renamed_id;
		this.new_id = new_id;
	}
	
	/**
	 * Finds the type by scanning components for one whose id equals renamed_id.
	 */
	public RenameNode(String new_id, String renamed_id, ArrayList component_nodes) {
		this.renamed_id = renamed_id;
		this.new_id = new_id;
		// take the type of the component whose id is being renamed
		for(int i = 0; i < component_nodes.size(); i++)
		{
			// Every element must be a ComponentNode, or the cast fails. If several match, the last
			// wins, and with no match type stays null and prints as "null".
			if(((ComponentNode) component_nodes.get(i)).component_id.equals(renamed_id))
			{
				type = ((ComponentNode) component_nodes.get(i)).component_type;
			}
		}
	}

	public String toRenameStatement() {
		// For new_id "x" and renamed_id "y" this gives "x = y", and with type "Line" the combined
		// form is "Line x = y".
		return new_id + " = " + renamed_id;
	}

	public String toDecleration() {
		return type + " " + new_id;
	}
	
	public String toDeclerationAndRenameStatement() {
		return type + " " + toRenameStatement();
	}
	
	public String toString() {
		return "Rename " + toDeclerationAndRenameStatement();
	}

}
