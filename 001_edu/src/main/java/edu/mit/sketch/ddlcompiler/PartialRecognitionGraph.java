package edu.mit.sketch.ddlcompiler;

import java.util.ArrayList;
import java.util.Stack;

public class PartialRecognitionGraph
{
	// Greedily collects a group of nodes whose connecting edges are all true
	
	public PartialRecognitionNode[] nodes;
	public PartialRecognitionEdge[] edges;
	
	public PartialRecognitionGraph()
	{
		
	}
	
	/**
	 * Edges count in either direction, so source and destination order does not matter.
	 */
	public PartialRecognitionGraph(PartialRecognitionNode[] n, PartialRecognitionEdge[] e)
	{
		nodes = n;
		edges = e;
	}
	
	/**
	 * The result depends on the order of nodes. With A-B true, A-C false and B-C true, you get
	 * {A,B}, and C is rejected.
	 */
	public PartialRecognitionNode[] computePartialRecognition()
	{
		Stack result = new Stack(); //stack of nodes that form the current connected group
		ArrayList remaining_nodes = new ArrayList();
		ArrayList incompatible_nodes = new ArrayList();
		
		//add all nodes to the remaining_nodes list
		
		for( int i=0; i<nodes.length; i++)
		{
			remaining_nodes.add(nodes[i]);
		}
		
		return computePartialRecognitionRecursively(result, remaining_nodes, incompatible_nodes );
	}
	
	/**
	 * Removes from remaining_nodes as it goes. Recursion depth equals the node count.
	 */
	public PartialRecognitionNode[] computePartialRecognitionRecursively( Stack result, ArrayList remaining_nodes,
					ArrayList incompatible_nodes)
	{
		//idea process nodes one node at a time
		//if all edges connecting the node to the result set are true, then add node to result set
		//else move node to incompatible node set
		
		
		if ( remaining_nodes.size() == 0 )
		{
			PartialRecognitionNode[] result_array = new PartialRecognitionNode[result.size()];
			for( int i=0; i<result_array.length; i++)
				result_array[i] = (PartialRecognitionNode)result.get(i);
				
			return result_array;
		}
		
		// With an empty result there are no edges to check, so the first node is always accepted.
		// A node with no edges to the result is accepted too.
		ArrayList edges_from_new_node_to_result = new ArrayList();
		for( int i=0; i<result.size(); i++)
		{
			for( int j=0; j<edges.length; j++)
				if ( (edges[j].source.equals(remaining_nodes.get(0)) && edges[j].destination.equals(result.get(i))) 
					|| (edges[j].destination.equals(remaining_nodes.get(0)) && edges[j].source.equals(result.get(i))) )
				{
					edges_from_new_node_to_result.add(edges[j]);
				}
		}
		
		//check to see that all edges connecting this node to the result are true
		
		boolean expandable = true;
		
		for( int i=0; i<edges_from_new_node_to_result.size(); i++)
		{
			expandable = expandable && ((PartialRecognitionEdge)edges_from_new_node_to_result.get(i)).value;
		}
		
		if ( expandable )
		{
			result.push(remaining_nodes.get(0));
			remaining_nodes.remove(0);
			return computePartialRecognitionRecursively(result, remaining_nodes, incompatible_nodes );
		}
		else
		{
			incompatible_nodes.add(remaining_nodes.get(0));
			remaining_nodes.remove(0);
			return computePartialRecognitionRecursively(result, remaining_nodes, incompatible_nodes );	
		}
	}
	
	/**
	 * constraints is indexed by edge_id and must be longer than the largest id.
	 */
	public void setConstraints(boolean[] constraints)
	{
		for( int i=0; i<edges.length; i++)
			edges[i].value = constraints[edges[i].edge_id];
	}
}
