package edu.mit.sketch.ddlcompiler;

public class PartialRecognitionNode 
{
	// identifier of this node, used as its index in the graph
	int node_id;
	
	// All the edges (true or false) that are attached to this node. 
	PartialRecognitionEdge [] edges;

	/**
	 * node_id must equal this node's position in the nodes array, since the visualizer indexes
	 * vertices by it.
	 */
	public PartialRecognitionNode( int node_id ) {
		this.node_id = node_id;
	}
	
	public void addEdge(){
		
	}
	
	public String toString() {
		return "PartialRecognitionNode" + node_id;
	}
}
