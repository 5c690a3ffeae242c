package edu.mit.sketch.ddlcompiler;

import java.util.ArrayList;

// Node representing a derived property defined in the ddl.
// Use the desired constructor to represent the derived property
// in the way necessary for the desired use
public class DerivedPropertyNode
       implements ASTNode
{
    /**
     * The type stays null when the lookup constructor finds no matching id.
     */
    String type;
    String derived_property_id;
    String new_id;

    // Constructs a new derived property node from the type, new id, and derived property id
    public DerivedPropertyNode (String type, String new_id, String derived_property_id )
    {
        // The argument order is type, new id, then base id, which differs from the lookup
        // constructor.
        this.type = type;
        this.derived_property_id = derived_property_id;
        this.new_id = new_id;
    }

    // constructs a derived property node given only the new property id and 
    // property id on which that derived property is based and
    // a list of all of the component nodes, from which the type is looked up
    public DerivedPropertyNode( String new_id, String derived_property_id, ArrayList component_nodes )
    {
        this.derived_property_id = derived_property_id;
        this.new_id = new_id;

        int i;

        // The scan does not stop at a match, so with duplicate ids the last one sets the type. A
        // node with a null id throws NullPointerException here.
        for ( i=0;i<component_nodes.size(); i++ ){

            if (((ComponentNode)component_nodes.get(i)).component_id.equals( derived_property_id ) )
                this.type = ((ComponentNode)component_nodes.get(i)).component_type;
        }

    }


    // converts derived property node into the derived property statement that is needed in the
    // declarations section
    public String toDerivedPropertyStatement()
    {
        // For example, new_id "w" and derived_property_id "l1" give "w = l1".
        return new_id+" = " + derived_property_id;
    }


    // returns the type followed by the new id
    public String toDecleration()
    {
        // If the type was never found, this begins with the text "null".
        return type+" " + new_id;
    }


    // returns the type prepended on the front of the derived property statement
    public String toDeclerationAndDerivedPropertyStatement()
    {
        return type+" " + toDerivedPropertyStatement();
    }


    // returns a string representaiton of this derived property for easy printing
    public String toString()
    {
        return "DerivedProperty " + toDeclerationAndDerivedPropertyStatement();
    }

 
}
