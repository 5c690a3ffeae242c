/*
 * Turns a parsed shape description into the source text of a Java class named after the shape plus
 * "Parser", built up by string concatenation in generateCode. The component, constraint, renaming
 * and derived-property lists must all be set before that call, because each is read with no null
 * check. Constraint nodes supply the graph edges and the tests in the generated recognizer. The
 * static helpers map component identifiers to list positions and constraints to the components
 * they mention.
 */
package edu.mit.sketch.ddlcompiler;

import java.util.ArrayList;

public class ShapeNode implements ASTNode
{
	private String m_shapeName;
	/**
	 * Holds ComponentNode entries. A component's position here is its node number in the generated
	 * graph and also fixes the nesting order of the generated loops.
	 */
	private ArrayList m_components;			
	/**
	 * Holds ConstraintNode entries. A constraint's position is its index in the generated
	 * constraint arrays and the label on its graph edges.
	 */
	private ArrayList m_constraints;		
	/**
	 * RenameNode entries, declared and applied inside the innermost generated loop.
	 */
	private ArrayList m_renamings;				
	/**
	 * DerivedPropertyNode entries, declared as fields and assigned in the generated code only when
	 * every constraint holds.
	 */
	private ArrayList m_derivedProperties;	
		
	public String getShapeName()
	{
		return m_shapeName;
	}

	public void setShapeName( String argShapeName )
	{
		m_shapeName = argShapeName;
	}

	public ArrayList getComponents()
	{
		return m_components;
	}
	
	public void setComponents( ArrayList argComponents )
	{
		m_components = argComponents;
	}
	
	public ArrayList getConstraints()
	{
		return m_constraints;
	}

	public void setConstraints( ArrayList argConstraints )
	{
		m_constraints = argConstraints;
	}
	
	public ArrayList getRenamings()
	{
		return m_renamings;
	}

	public void setRenamings( ArrayList argRenamings )
	{
		m_renamings = argRenamings;
	}
	
	public ArrayList getDerivedProperties()
	{
		return m_derivedProperties;
	}

	public void setDerivedProperties( ArrayList argDerivedProperties )
	{
		m_derivedProperties = argDerivedProperties;
	}
	
	public String generateCode()
	{
		// Nesting depth of the text being emitted; tabify turns it into four spaces per level.
		// Each level++ below is paired with a level-- so that the closing braces line up.
		int level = 1;
		String s = "";
		
		// Import Section
		s = s + "package edu.mit.sketch.ddlcompiler; \n\n\n";		
		s = s + "import java.util.*; \n\n";
		s = s + "import edu.mit.sketch.toolkit.*; \n\n";
		s = s + "import edu.mit.sketch.geom.*;\n\n\n";
		
		// Decleration section
		s = s + "\npublic class \n" + getShapeName() + "Parser \n{\n";
		
		for ( int i = 0; i < m_components.size(); i++ )
		{
			s = s + tabify(level) + ( (ComponentNode)( m_components.get(i) ) ).toDecleration() + "; \n";
		}
		s = s + "\n" + tabify(level) + "PartialRecognitionGraph graph;\n\n";
		
		s = s + "\n" + tabify(level) + "// Derived properties\n";
		for ( int i = 0; i < m_derivedProperties.size(); i++ )
		{
			s = s + tabify(level) + ( (DerivedPropertyNode)( m_derivedProperties.get(i) ) ).toDecleration() + ";\n";
		}

		

		String counter = "";
		
		// Constructor
		s = s + tabify(level) + "// The constructor\n";
		s = s + tabify(level) + "public\n";
		s = s + tabify(level) + getShapeName() + "Parser()\n";
		s = s + tabify(level) + "{\n";

		level++;				
		s = s + tabify(level) + "PartialRecognitionNode nodes[] = new PartialRecognitionNode[" + m_components.size() + "];\n\n";
		for ( int i = 0; i < m_components.size(); i++ )
		{
			s = s + tabify(level) + "nodes[" + i + "] = new PartialRecognitionNode( " + i + " );\n";	
		}
		
		s = s + "\n" + tabify(level) + "ArrayList edge_list = new ArrayList();\n\n";
		
		for ( int i = 0; i < m_constraints.size(); i++ )
		{
			// Component indices named by this constraint, in argument order; an edge runs from the
			// first named component to each of the others. For example, with components a, b, c
			// and constraint 0 being touches( b, c ), destinations is {1, 2}, so one edge from
			// nodes[1] to nodes[2] labelled 0 is emitted.
			int[] destinations = getParticipatingComponents( ( (ConstraintNode)( m_constraints.get(i) ) ).getConstraintIdentifiers(), m_components );
			for ( int j = 1; j < destinations.length; j++ )
			{
				s = s + tabify(level) + "edge_list.add( new PartialRecognitionEdge( nodes[" + destinations[0] + "], nodes[" + destinations[j] + "], " + i + ", false ) );\n";
			}		
		}
		
		
		s = s + tabify(level) + "PartialRecognitionEdge edges[] = new PartialRecognitionEdge[edge_list.size()];\n\n";
		s = s + tabify(level) + "for ( int i=0; i<edges.length; i++ ) {\n";
		s = s + tabify(level+1) + "edges[i] = (PartialRecognitionEdge)(edge_list.get(i));\n";
		s = s + tabify(level) + "}\n";
		
		s = s + tabify(level) + "graph = new PartialRecognitionGraph( nodes, edges );\n\n";
			
		level--;
		s = s + tabify(level) + "}\n\n";
		
		
		
		
		
		
		
		
		s = s + tabify(level) + "// Smarter recognition routine + partial recognition\n";
		s = s + tabify(level) + "public void\n";
		s = s + tabify(level) + "recognize" + getShapeName() + "WithFocusAndResumePartialRecognition( SpatialDatabase database, Rectangle focus, boolean constraints[] ) \n";
		s = s + tabify(level) + "{ \n";
		
		level++;
		for ( int i = 0; i < m_components.size(); i++ )
		{
			ComponentNode component_node = ( (ComponentNode)( m_components.get(i) ) );
			s = s + tabify(level) ;
			s = s + "ArrayList " + component_node.component_id + "_instances = new ArrayList(); \n";
		}
		s = s + "\n";
		
		s = s + tabify(level) + "Object objects[];\n";
		s = s + tabify(level) + "objects = database.getObjects( focus );\n\n";
		
		for ( int i = 0; i < m_components.size(); i++ )
		{
			ComponentNode component_node = ( (ComponentNode)( m_components.get(i) ) );
			
			// The generated guard refills this component's list only when some constraint naming
			// it is false in the caller's constraints array, or always when no constraint names
			// it; otherwise the list stays the empty one created above.
			int[] participated_constraints = getParticipatedConstraints( component_node.component_id, m_constraints );
			s = s + tabify(level) + "if ( ";
			
			level++;
			for ( int j = 0; j < participated_constraints.length - 1; j++ )
			{
				s = s + "!constraints[" + participated_constraints[j] + "] || ";
			}
			s = s + ( participated_constraints.length == 0 ? "true" : "!constraints[" + participated_constraints[ participated_constraints.length - 1 ] + "]" ) + " ) {\n";
			s = s + tabify(level) + component_node.component_id + "_instances = new ArrayList();\n";
			s = s + tabify(level) + "for ( int i=0; i<objects.length; i++ ) {\n";
			level++;  
				s = s + tabify(level) + "if ( objects[i] instanceof " + component_node.component_type + " ) {\n";
				level++;
					s = s + tabify(level) + component_node.component_id + "_instances.add( objects[i] );\n";
				level--;
				s = s + tabify(level) + "}\n";			
			level--;
			s = s + tabify(level) + "}\n";
			level--;
			s = s + tabify(level) + "}\n";
		}
		
		counter = "";
		for ( int i = 0; i < m_components.size(); i++ )
		{
			ComponentNode component_node = ( (ComponentNode)( m_components.get(i) ) );
			// The loop variable is named after the current depth, so nested loops get distinct
			// names: with level 2 in the method body, the first component loop uses i2, the second
			// i3, and so on.
			counter = "i" + level;
			s = s + tabify(level) ;		
			s = s + "for ( int " + counter + " = 0; " + counter + " < " + 
				component_node.component_id + "_instances.size(); " + counter + "++ ) {\n";
			level++;
			s = s + tabify(level) ;
			s = s + component_node.toInstanceDecleration() + " = " + component_node.component_id + "; \n";
			s = s + tabify(level) ;
			
			s = s + "if ( ( " + component_node.component_id + "_instances == null ) \n";
			
			// The generated test skips a candidate already bound to an earlier component, so no
			// object fills two component slots in one combination.
			if ( i > 0 )
			{
				for ( int j = 0; j < i; j++ ) {
					s = s + tabify(level+1) + "|| ( " + component_node.component_id + "_instances.get( " + counter + " ).equals( " + ( (ComponentNode)( m_components.get(j) ) ).component_id + "_instance ) ) \n";
				}
			}
			
			s = s + tabify(level+1) + ") { continue; }\n";
			
			s = s + tabify(level) ;
			s = s + component_node.component_id + "_instance = ((" + component_node.component_type + ")" + component_node.component_id + "_instances." +
				"get( " + counter + " ) ); \n\n";
		}
		
		s = s + tabify(level) + "// Renaming declerations\n";
		for ( int i = 0; i < m_renamings.size(); i++ )
		{
			s = s + tabify(level) + ( (RenameNode)( m_renamings.get(i) ) ).toDecleration() +  ";\n";
		}
		
		for ( int i = 0; i < m_renamings.size(); i++ )
		{
			s = s + tabify(level) + ( (RenameNode)( m_renamings.get(i) ) ).toRenameStatement() +  ";\n";
		}
		s = s + "\n";
		
		s = s + tabify(level) + "boolean constraint[] = new boolean[" + m_constraints.size() + "];\n";
		// Each constraint is evaluated against the instances bound in the current combination,
		// using the instance form of its method call.
		for ( int i = 0; i < m_constraints.size(); i++ )
		{
			s = s + tabify(level) + "constraint[" + i + "] = " +  ( (ConstraintNode)( m_constraints.get(i) ) ).toInstanceMethodCall() + ";\n";
		}
		s = s + "\n";
		
		s = s + tabify(level) + "if ( ";
		// All results are joined with &&. For example, three constraints give "constraint[0] &&
		// constraint[1] && constraint[2]", and none gives "true".
		for ( int i = 0; i < m_constraints.size() - 1; i++ )
		{
			s = s + "constraint[" + i + "] && ";
		}
		s = s + ( m_constraints.size() == 0 ? "true" : "constraint[" + ( m_constraints.size() - 1 ) + "]" ) + " ) {\n\n";
		level++;
		
			s = s + tabify(level) + "System.out.println(\"BINGO\\n\");\n\n";			
			
			for ( int i = 0; i < m_components.size(); i++ )
			{
				ComponentNode component_node = ( (ComponentNode)( m_components.get(i) ) );
				s = s + tabify(level) ;
				s = s + component_node.component_id + "\t = " + component_node.component_id + "_instance; \n";
			}
			
			s = s + "\n" + tabify(level) + "// Derived properties\n";
			for ( int i = 0; i < m_derivedProperties.size(); i++ )
			{
				s = s + tabify(level) + ( (DerivedPropertyNode)( m_derivedProperties.get(i) ) ).toDerivedPropertyStatement() + ";\n";
			}
			
			s = s + "\n" + tabify(level) + "System.out.println(\"Recognized a " + getShapeName() + "\\n\");\n";
			
		level--;
		s = s + tabify(level) + "} else {\n";
		level++;
			// When some constraint fails, the caller's constraints array is passed to the graph.
			// The component fields named by each satisfied constraint then take the current
			// instances.
			s = s + tabify(level) + "graph.setConstraints( constraints );\n";
			for ( int i = 0; i < m_constraints.size(); i++ )
			{
				ConstraintNode constraint_node = ( (ConstraintNode)( m_constraints.get(i) ) );
				s = s + tabify(level) + "if ( constraint[" + i + "] ) {\n";
				level++;
				String[] constraint_arguments = constraint_node.getConstraintIdentifiers();
				for ( int j = 0; j < constraint_arguments.length; j++ )
				{
					s = s + tabify(level) + constraint_arguments[j] + " = " + constraint_arguments[j] + "_instance;\n";
				}
				level--;
				s = s + tabify(level) + "}\n";		
			}
			
			// Emit a disabled statement describing the partial recognition state
			s = s + tabify(level) + "/*BB.addFact( \"" + getShapeName() + "PartialRecognitionTemplate[\" + \n";
			for ( int i = 0; i < m_constraints.size()-1; i++ )
			{
				String constraint_name = "constraint[" + i;
				s = s + tabify(level) + "\"" + constraint_name + "] = \" + " + constraint_name + " + \", \" + \n";
			}
			s = s + tabify(level) +	"\"constraint[" + ( m_constraints.size() - 1 ) + "] = \" + ";
			s = s + "constraint[" + ( m_constraints.size() - 1 ) + "]";
			s = s + " + \" ], location = \" + focus.toString() );*/\n";
			
		level--;
		s = s + tabify(level) + "} \n";
		// Closes one generated for loop per component, unwinding level back to the method-body
		// depth before the method and class braces are closed.
		for ( int i = 0; i < m_components.size(); i++ )
		{
			level--;
			s = s + tabify(level) ;
			s = s + "}\n";
		}
		level--;
		s = s + tabify(level) + "} \n";
		s = s + "}";
		
		return s;		
	}
	
	/**
	 * Returns the given number of spaces; zero or a negative count gives an empty string.
	 */
	public static String indent( int spaces )
	{
		String s = "";
		for ( int i = 0; i < spaces; i++ )
		{
			s = s + " ";
		}
		return s;
	}
		
	/**
	 * Four spaces per tab, so tabify(3) returns twelve spaces; zero or a negative count gives an
	 * empty string.
	 */
	public static String tabify( int tabs )
	{
		String s = "";
		for ( int i = 0; i < tabs; i++ )
		{
			s = s + "    ";
		}
		return s;
	}

	/**
	 * Returns, in ascending order, the indices of the constraints whose usesMember accepts field,
	 * or an empty array when none do.
	 */
	public static int[] getParticipatedConstraints( String field, ArrayList constraint_nodes )
	{
		ArrayList result_list = new ArrayList();
		for ( int i = 0; i < constraint_nodes.size(); i++ )
		{
			if ( ( (ConstraintNode)( constraint_nodes.get( i ) ) ).usesMember( field ) ) result_list.add( new Integer( i ) );
		}
		
		int[] result = new int[ result_list.size() ];
		for ( int i = 0; i < result.length; i++ )
		{			
			result[i] = ( (Integer)( result_list.get( i ) ) ).intValue();			
		}
		
		return result;
	}
    /**
     * Maps each identifier to the index of the component with that id. If two components share an
     * id, the later index wins, and an identifier that matches no component leaves its slot at 0.
     */
    public static int[] getParticipatingComponents( String[] constraint_identifiers, ArrayList components )	
    {
		int[] indices = new int [ constraint_identifiers.length ];
		
		for ( int i = 0; i < components.size(); i++ )
		{
	    	for ( int j = 0; j < constraint_identifiers.length; j++)
	    	{
				if ( ( (ComponentNode) components.get( i ) ).component_id.equals( constraint_identifiers[ j ] ) )
				{
					indices[ j ] = i;
				}			
	    	}
		}
	
	return indices;
    }

    /**
     * Returns the first index whose component id equals field, or -1 if none matches.
     */
    public static int getComponentIndex( String field, ArrayList component_nodes )	
    {
		for ( int i = 0; i < component_nodes.size(); i++)
		{
			if ( ( (ComponentNode) ( component_nodes.get( i ) ) ).component_id.equals( field ) ) 
			{
				return i;
			}			
		}
		return -1;
    }
}
