/*
 * Links two partial-recognition nodes with a boolean value, which
 * PartialRecognitionGraph.setConstraints fills from the constraint array entry at edge_id.
 */
package edu.mit.sketch.ddlcompiler;

public class PartialRecognitionEdge
{
	PartialRecognitionNode source, destination;
	boolean value;
	int edge_id;
	
	public PartialRecognitionEdge(PartialRecognitionNode s, PartialRecognitionNode d, int id, boolean val)
	{
		value = val;
		edge_id = id;
		source = s;
		destination = d;
	}
	
	public String toString()
	{
		return "PartialRecognitionEdge"+edge_id;
	}
}
