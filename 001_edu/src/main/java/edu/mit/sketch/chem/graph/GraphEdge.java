/*
 * Links two vertices for one sketched component. The constructor adds the edge to both vertices'
 * edge lists and sets each end's bonds to the component's stroke count, replacing any earlier
 * count; disconnect removes those list entries and clears both ends.
 */
package edu.mit.sketch.chem.graph;

import edu.mit.sketch.chem.SketchComponent;

public class GraphEdge{
    GraphVertex v1, v2;
    SketchComponent source;
    int label;
    int id;
    
    public GraphEdge(SketchComponent source, GraphVertex v1, GraphVertex v2){
	this.label = 0;
	this.id = 0;
	this.source = source;
	this.v1 = v1;
	this.v2 = v2;
	v1.edges.add(this);
	v2.edges.add(this);
	v1.bonds = source.component.strokes.size();
	v2.bonds = source.component.strokes.size();
	this.id = source.id;
    }

    public void disconnect(){
	if (v1 != null) v1.edges.remove(this);
	if (v2 != null) v2.edges.remove(this);
	v1 = null;
	v2 = null;
    }

    public String id(){
	return "edge" + id;
    }

    public String getName(){
	if (source != null)
	    return "e" + source.origin.startID + "-" + source.component.segmentID;
	return null;
    }
}
