package edu.mit.sketch.chem.graph;

import edu.mit.sketch.chem.ChemSketch;
import edu.mit.sketch.chem.SketchComponent;
import edu.mit.sketch.chem.StrokeGroup;
import edu.mit.sketch.geom.Point;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class Graph{
    public List<GraphVertex> vertices = new ArrayList<GraphVertex>();
    public List<GraphEdge> edges = new ArrayList<GraphEdge>();
    /**
     * Queue is declared but is never set in this class.
     */
    public Queue<GraphVertex> queue;

    public void paint(Graphics g){
	for (int i=0; i<edges.size(); i++){
	    GraphEdge e = edges.get(i);
	    Point p1 = e.v1.getPosition();
	    Point p2 = e.v2.getPosition();
	    g.drawLine((int)p1.x, (int)p1.y, (int)p2.x, (int)p2.y);
	    if (e.source!=null && e.source.hull!=null){
		// draw hull
		for (int j=1; j<e.source.hull.size(); j++){
		    g.drawLine((int)e.source.hull.get(j-1).x, (int)e.source.hull.get(j-1).y, (int)e.source.hull.get(j).x, (int)e.source.hull.get(j).y);
		}
	    }
	}
	for (int i=0; i<vertices.size(); i++){
	    g.setColor(Color.red);
	    GraphVertex v = vertices.get(i);
	    g.setFont(new Font("Helvetica", Font.PLAIN, 10));
	    g.drawString(v.id + "", (int)v.position.x, (int)v.position.y);
	}
    }

    public void addVertex(GraphVertex v){
	vertices.add(v);
    }

    public void addEdge(SketchComponent source){
	/* a straight line bond, so create a unique bond*/
	GraphVertex v1 = new GraphVertex(null);
	GraphVertex v2 = new GraphVertex(null);
	v1.position = source.getPoint(0);
	v2.position = source.getPoint(1);
	addVertex(v1);
	addVertex(v2);
	GraphEdge e = new GraphEdge(source, v1, v2);
	edges.add(e);
    }

    public void addEdge(SketchComponent source, GraphVertex v1, GraphVertex v2){
	GraphEdge e = new GraphEdge(source, v1, v2);
	edges.add(e);
    }

    public void removeVertex(GraphVertex v){
	// iterate over a copy, since removing an edge also removes it from v.edges
	for (GraphEdge e : new ArrayList<GraphEdge>(v.edges)){
	    removeEdge(e);
	}
	vertices.remove(v);
    }

    public void removeEdge(GraphEdge e){
	e.disconnect();
	edges.remove(e);
    }

    /**
     * Order matters: close bond ends are joined first, valences are computed from those bonds,
     * then valence-guided merges run, and ids are fixed before rings are searched.
     */
    public void connectGraph(double threshold, double bondLength){
	// threshold is for connecting two explicit text locations
	boolean done = false;
	connectSpatial(threshold*0.5);
	updateValence(false); // update implicit bonding information for each atom
	while (!done){
	    // Each pass merges at most one pair, so the loop repeats until no pair is under the
	    // threshold.
	    done = !connectValence(threshold); // join atoms in graph until completion
	}
	done = false;
	while (!done){
	    done = !connectValenceImplicit(threshold*0.5);
	}
	updateID();
	identifyBenzeneRings(bondLength);
    }

    public boolean connectValence(double threshold){
	// return true if the graph successfully updated
	GraphVertex v1, v2;
	GraphVertex connect1 = null;
	GraphVertex connect2 = null;
	double dist = 0;
	double mindist = Double.MAX_VALUE;
	for (int i=0; i<vertices.size(); i++){
	    v1 = vertices.get(i);
	    // Only unlabelled bond ends act as v1; text vertices are only joined as targets here.
	    if (v1.source!=null) continue;
	    for (int j=0; j<vertices.size(); j++){
		v2 = vertices.get(j);
		if (i == j || v1.connected(v2)) continue;
		dist = v1.connectDistance(v2);
		
		/***** considered valence *******/
		if (ChemSketch.chemknowledge){
		    if (v1.bonds + v2.bonds + v2.valence > 0)
			dist *= 1.0; // no preference
		    else if (v1.source == null && v2.source != null && (v1.bonds + v2.bonds + v2.valence == 0))
			dist *= 0.6; // connect a text to an edge
		    else if (v1.source == null && v2.source == null)
			dist *= 0.8;
		}
    
		// penalize attaching a symbol to a bond end that already joins several edges
		if (v1.edges.size() > 1 && v2.source != null)
    		dist *= v1.edges.size();

		// The smallest weighted distance over all pairs wins, and only that pair is merged in this
		// pass.
		if (dist < mindist){
		    mindist = dist;
		    connect1 = v1;
		    connect2 = v2;
		}
	    }
	}
	if (connect1 != null && mindist < threshold){
	    // The argument order keeps connect2, so a text vertex survives and takes the bond end's
	    // edges.
	    mergeVertices( connect2, connect1);
	    return true;
	}
	return false;
    }

    public boolean connectValenceImplicit(double threshold){
	// return true if the graph successfully updated
	GraphVertex v1, v2;
	GraphVertex connect1 = null;
	GraphVertex connect2 = null;
	double dist = 0;
	double mindist = Double.MAX_VALUE;
	int valence = 0;
	int compoundvalence = 0;
	for (int i=0; i<vertices.size(); i++){
	    v1 = vertices.get(i);
	    if (v1.source == null) continue;
	    // Starting at i+1 visits each pair of text vertices once.
	    for (int j=i+1; j<vertices.size(); j++){
		v2 = vertices.get(j);
		if (v2.source == null || v1.connected(v2)) continue;
		dist = v1.source.origin.minDistance(v2.source.origin);
		if (ChemSketch.chemknowledge){
		    // how much information is available about text symbols, given current bonding information?
		    compoundvalence = ChemData.valenceOf( v1.getRecog()+ v2.getRecog());
		    if (v1.bonds + v2.bonds + compoundvalence == 0)
			dist *= 0.5;
		    else if (v1.bonds + v2.bonds + compoundvalence > 0)
			dist *= 10;
		}

		if (dist < mindist){
		    mindist = dist;
		    connect1 = v1;
		    connect2 = v2;
		    valence = compoundvalence;
		}
	    }
	}
	if (connect1 != null && mindist < threshold){
	    mergeVertices( connect2, connect1);
	    return true;
	}
	return false;
    }

    public double prob(){
	// return overall probability of best interpretation
	double sum = 0.0;
	int count = 0;
	for (GraphVertex v : vertices)
	    if (v.source!=null){ // visible nodes only
		sum += (v.source.origin.prob * v.source.origin.strokes.size());
		count += v.source.origin.strokes.size();
	    }
	for (GraphEdge e : edges)
	    if (e.source!=null){ // visible nodes only
		sum += (e.source.origin.prob * e.source.origin.strokes.size());
		count += e.source.origin.strokes.size();
	    }
	// With no visible vertices or edges, count is 0 and the result is NaN.
	sum = sum/count;
	return sum;
    }

    public void connectSpatial(double threshold){
	GraphVertex v1, v2;
	GraphVertex connect = null;
	double dist = 0;
	double mindist;
	int candidates;
	for (int i=0; i<vertices.size(); i++){
	    v1 = vertices.get(i);
	    if (v1.source!=null) continue;
	    connect = null;
	    mindist = Double.MAX_VALUE;
	    candidates = 0;
	    for (int j=0; j<vertices.size(); j++){
		v2 = vertices.get(j);
		if (i == j || v1.connected(v2)) continue;
		dist = v1.connectDistance(v2);
		if (dist < mindist){
		    mindist = dist;
		    connect = v2;
		}
		if (dist < threshold)
		    candidates++;
	    }
	    if (connect != null && mindist < threshold){
		// Ambiguous ends stay unmerged here and are left for connectValence.
		if (candidates > 1 && ChemSketch.chemknowledge)
		    continue; // don't connect if there is an overlapping bond and chem knowledge is on.  There's too much uncertainty
		mergeVertices(connect,v1);
		// restart so that measurements are consistent
		i--;
	    }
	}
    }

    public void updateValence(boolean updateRecognition){
	for (int i=0; i<vertices.size(); i++){
	    GraphVertex v = vertices.get(i);
	    ChemData.updateValence(v);
	    if (updateRecognition)
		ChemData.updateRecognition(v);
	}
    }

    public List<GraphVertex> findProblems(){
	// return vertices that have incorrect valence
	List<GraphVertex> problems = new ArrayList<GraphVertex>();
	for (int i=0; i<vertices.size(); i++){
	    GraphVertex v = vertices.get(i);
	    // Text must match its valence exactly, but a bare carbon may have fewer bonds than four;
	    // hydrogens are implied.
	    if ( (v.source != null && v.source.label.startsWith("text") && (v.bonds + v.valence) != 0) || (v.source == null && v.bonds + v.valence > 0) )
		problems.add(v);
	}

	return problems;
    }

    public List<StrokeGroup> causes(GraphVertex v){
	List<StrokeGroup> problems = new ArrayList<StrokeGroup>();
	if (v.source != null)
	    problems.add(v.source.origin);
	for (GraphEdge e: v.edges)
	    if (e.source != null)
		problems.add(e.source.origin);
	return problems;
    }

    public void mergeVertices(GraphVertex v1, GraphVertex v2){
	// v2's edges are moved onto v1 and v2 is dropped from the list; v2.edges itself is left as it
	// was.
	for (int i=0; i<v2.edges.size(); i++){
	    GraphEdge e = v2.edges.get(i);
	    if (e.v1 == v2)
		e.v1 = v1;
	    else
		e.v2 = v1;
	    v1.edges.add(e);
	}
	//TODO try to split edges that go through interior of connected node
	if (v1.source == null)
	    {
		// Only an unlabelled survivor moves to the midpoint; a text vertex keeps the centre of its
		// symbol.
		v1.position.x = (v1.position.x + v2.position.x)/2;
		v1.position.y = (v1.position.y + v2.position.y)/2;
	    }
	if (v1.source == null && v2.source != null){
	    // now atom has symbol represented by the text, so update the valence
	    v1.source = v2.source;
	    v1.valence = v2.valence;
	}	
	// hide any text intersections, since later can toggle them
	if (v1.source != null && v2.source != null){
	    v1.source.origin.addGroup(v2.source.origin);
	    v1.source.component.addGroup(v2.source.component);
	    // recompute recognition result
	    v1.valence = ChemData.valenceOf(v1.getRecog());
	    v2.source.visible = false;
	}
	// This adds v2's bonds to v1's own count, so the total can exceed the edges that v1 now holds.
	v1.bonds += v2.bonds;
	vertices.remove(v2);
    }

    public void updateID(){
	// for atoms obtained from bonds, update their IDs to be objective
	for (int i=0; i<vertices.size(); i++){
	    GraphVertex v = vertices.get(i);
	    if (v.source == null){
		// The id is taken from the position, e.g. (131,255) gives 131+25500 = 25631; points far
		// apart can still share an id.
		v.id = (int)v.position.x + ((int)v.position.y)*100;
	    }
	}
    }

    public void identifyBenzeneRings(double bondLength){
	// first find all simple cycles, for each vertex
	for (int i=0; i<vertices.size(); i++){
	    GraphVertex v = vertices.get(i);
	    List<GraphVertex> cycle = findCycle(v, 6);
	    v.cycle = cycle;
	}
	// then, for each unconnected 'O' text symbol, collect nearby vertices that lie on a 6-cycle
	List<GraphVertex> cycle;
	for (int i=0; i<vertices.size(); i++){
	    GraphVertex v = vertices.get(i);
	    if (v.source != null && v.source.component.recognitions != null && v.source.component.recognitions.size()>0 && v.source.component.recognitions.get(0).equals("O") && v.edges.size()==0){
		cycle = new ArrayList<GraphVertex>();
		for (int j=0; j<vertices.size(); j++){
		    GraphVertex v2 = vertices.get(j);
		    if (v2.cycle != null && v2.cycle.size() == 6){
			if (v.getPosition().distance(v2.getPosition()) < bondLength*1.2)
                    cycle.add(v2);
		    }
		}
		// Six or more nearby ring vertices make the symbol a ring centre, and it is given no
		// valence.
		if (cycle.size() >= 6){
		    // a text symbol 'O' that is a benzene ring!
		    v.source.label = "benzene";
		    v.valence = 0;
		    cycle = refineCycle(cycle);
		    createBenzene(cycle);
		}
	    }
	}
    }

    public void createBenzene(List<GraphVertex> cycle){
	if (cycle == null || cycle.size() == 0) return;
	GraphVertex v1;
	GraphVertex v2;
	GraphEdge e;
	boolean prev = false;
	// The step from the last vertex back to the first is not visited, and edgeTo returns null for
	// a pair with no edge.
	for (int i=0; i<cycle.size()-1; i++)
	    {
		v1 = cycle.get(i);
		v2 = cycle.get(i+1);
		e = v1.edgeTo(v2);
		// Double bonds alternate and skip any atom that already has 4 bonds.
		if (v1.bonds < 4 && v2.bonds < 4 && !prev){
		    e.label = 1;
		    v1.bonds++;
		    v2.bonds++;
		    prev = true;
		}
		else{
		    prev = false;
		}
	    }
    }

    public List<GraphVertex> findCycle(GraphVertex v, int maxdepth){
	// The minimum depth of 3 keeps a path from returning straight back over the edge it took.
	return depthFirstSearch(v, v, new ArrayList<GraphVertex>(), 3, maxdepth);
    }

    public List<GraphVertex> depthFirstSearch( GraphVertex target, GraphVertex cur, List<GraphVertex> history, int mindepth, int maxdepth){
	if (cur == target && history.size() >= mindepth)
	    return history;
	if (history.contains(cur) || history.size() > maxdepth)
	    return null;
	List<GraphVertex> connections = cur.connections();
	for (int i=0; i<connections.size(); i++){
	    List<GraphVertex> h = new ArrayList<GraphVertex>(history);
	    h.add(cur);
	    List <GraphVertex> path = depthFirstSearch(target, connections.get(i), h, mindepth, maxdepth);
	    // Only cycles of exactly maxdepth vertices are returned, so findCycle(v, 6) finds 6-rings
	    // only.
	    if (path != null && path.size() == maxdepth) // only return if this path reaches desired length
		return path;
	}
	return null;
    }

    public List<GraphVertex> refineCycle(List<GraphVertex> cycle){
	// return the cycle of the first vertex whose own cycle shares at least 4 vertices with the given ones
	for (int i=0; i<cycle.size(); i++)
	    {
		GraphVertex v = cycle.get(i);
		// A vertex with no 6-cycle has cycle null, and copying it throws here.
		List<GraphVertex> vcycle = new ArrayList<GraphVertex>(v.cycle);
		vcycle.retainAll(cycle);
		if (vcycle.size() >= 4)
		    return v.cycle;
	    }
	return null;
    }

    public void printGraph(String filename){
	try{
	    File file = new File(filename);
	    FileOutputStream out = new FileOutputStream(file);
	    PrintStream p = new PrintStream(out);

	    for (int i=0; i<vertices.size(); i++){
		GraphVertex v = vertices.get(i);
		if (v.source != null)
		    p.println("recog " + v.getName() + " " + v.getRecog());
	    }
	    
	    for (int i=0; i<edges.size(); i++){
		GraphEdge e = edges.get(i);
		String v1,v2;
		v1 = "C";
		v2 = "C";
		if (e.v1 != null)
		    v1 = e.v1.getName();
		if (e.v2 != null)
		    v2 = e.v2.getName();
		if (e.source != null)
		    p.println("connect " + e.getName() + " " + v1 + " " + v2);
	    }
	    p.close();
	}catch(IOException e){
	    e.printStackTrace();
	}
    }
}
