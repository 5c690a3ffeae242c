/*
 * Node of the molecule graph: a labelled atom when source is set, placed at the centre of its
 * component's bounding box, or an unlabelled bond end whose position the caller sets. GraphEdge
 * fills its edge list, which connected, connections and edgeTo scan. connectDistance gives the
 * score Graph minimises when choosing vertices to merge, so lower means a better match.
 */
package edu.mit.sketch.chem.graph;

import edu.mit.sketch.chem.SketchComponent;
import edu.mit.sketch.chem.Util;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;

import java.util.ArrayList;
import java.util.List;

public class GraphVertex{
    // if source not 'null', then there is a symbol label, otherwise an unlabelled graph vertex
    public List<GraphEdge> edges;

    public SketchComponent source;
    public Point position;
    public int id;
    /**
     * Sum of bond orders at this vertex; a vertex is balanced when bonds plus valence is zero.
     */
    int bonds;
    int valence;
    public List<GraphVertex> cycle;
    
    public GraphVertex(SketchComponent source){
	this.source = source;
	this.bonds = 0;
	this.valence = 0;
	if (source != null){ // just draw position in centre of character
	    this.position = source.component.boundingBox.getCenter();
	    this.id = source.id;
	}
	edges = new ArrayList<GraphEdge>();
    }

    public Point getPosition(){
	return position;
    }

    public String id(){
	return "edge" + id;
    }

    public boolean connected(GraphVertex v){
	GraphEdge e;
	for (int i=0; i<edges.size(); i++){
	    e = edges.get(i);
	    if (e.v1 == v || e.v2 == v)
		return true;
	}
	return false;
    }

    public List<GraphVertex> connections(){
	List<GraphVertex> cons = new ArrayList<GraphVertex>();
	GraphEdge e;
	for (int i=0; i<edges.size(); i++){
	    e = edges.get(i);
	    if (e.v1 == this)
		cons.add(e.v2);
	    else
		cons.add(e.v1);
	}
	return cons;
    }

    public GraphEdge edgeTo(GraphVertex v){
	GraphEdge e;
	for (int i=0; i<edges.size(); i++){
	    e = edges.get(i);
	    if (e.v1 == v || e.v2 == v)
		return e;
	}
	return null;
    }

    public Line getDirection(){
	if (edges.size() == 0)
	    return null;
	// Uses only the first edge and points from its far end toward this vertex.
	if (edges.get(0).v1 == this)
	    return new Line(edges.get(0).v2.position, edges.get(0).v1.position);
	// otherwise
	return new Line(edges.get(0).v1.position, edges.get(0).v2.position);
    }

    public double connectDistance(GraphVertex v){
	if (v.source == null) // unlabelled bond end
	    return bondConnectDistance(v);
	else // match individual components in text
	    return symbolConnectDistance(v);
    }

    public double bondConnectDistance(GraphVertex v){
	double distance = this.getPosition().distance(v.getPosition());
	Line l1 = getDirection();
	Line l2 = v.getDirection();
	if (l1 == null || l2 == null) // one of the vertices is disconnected (i.e. single node)
	    return distance * 2;
	double middistance = l1.getMidpoint().distance(l2.getMidpoint());
	// Midpoints farther apart than the ends means the bonds face each other, so the plain distance
	// is used; otherwise the score grows, e.g. ends 10 apart with midpoints 5 apart give 10*2*2 =
	// 40.
	if (middistance > distance)
	    return distance;
	return distance * 2* (distance/middistance);
    }

    public double symbolConnectDistance(GraphVertex v){
	double distance = v.source.component.minDistance(position);
	Line l = getDirection();
	if (l != null){
	    Line r = new Line(getPosition(), v.getPosition());
	    double dot = Util.dotProduct(l, r);
	    // A bond aimed at the symbol scores lower: distance 6 gives 6 when dot is 1 and 12 when
	    // dot is 0.
	    return (distance / (dot+1)*2);
	}
	return distance;
    }

    public String getName(){
	if (source != null)
	    return "v" + source.origin.startID;
	return "C";
    }

    public String getRecog(){
	if (source != null && source.component.recognitions.size() > 0){
	    return source.component.recognitions.get(source.component.recog);
	}
	// Unlabelled vertices read as carbon, so valenceOf on joined recognitions counts them as C.
	if (source == null) // an unknown vertex
	    return "C";
	return null;
    }
}
