/*
 * Mirrors a partial recognition graph's nodes and edges into a displayable graph in a GraphFrame
 * window, and highlights the nodes that the inherited computePartialRecognition returns. Each node
 * becomes a vertex drawn orange, and each edge is drawn green when its value is true and red
 * otherwise. findAndShowPartialRecognition rebuilds the whole drawing from new arrays, lays it
 * out, computes the recognition and then paints it. The vertices array is shared state indexed by
 * node_id, so every node_id must lie in 0 to nodes.length - 1.
 */
package edu.mit.sketch.ddlcompiler;

import com.ibm.graph.Edge;
import com.ibm.graph.Graph;
import com.ibm.graph.Vertex;
import com.ibm.graph.draw.Draw3VertexRectangleKeyText;
import com.ibm.graph.draw.DrawEdgeLineKeyText;
import com.ibm.graph.layout.LayoutGlow;
import com.ibm.graph.layout.LayoutGlowCostFunction;

import java.awt.Color;

public class PartialRecognitionGraphVisualizer extends PartialRecognitionGraph 
{	
	// visualization layer
	// rendering
	GraphFrame frame;
	/**
	 * Cyan fill with zero margins, applied only to vertices found in the computed partial
	 * recognition.
	 */
	Draw3VertexRectangleKeyText included_vertex_renderer;
	/**
	 * Orange fill with zero margins, the default given to every vertex when it is created.
	 */
	Draw3VertexRectangleKeyText excluded_vertex_renderer;
	Graph graph = new Graph();
	/**
	 * Built in nodes order but looked up by node_id, so a node's id must equal its position for
	 * edges and painting to reach the right vertex.
	 */
	Vertex [] vertices;
	Edge [] the_edges;
	DrawEdgeLineKeyText true_edge_renderer;
	DrawEdgeLineKeyText false_edge_renderer;
	LayoutGlow layout;

	/**
	 * Builds the window and renderers but no vertices or edges, so findAndShowPartialRecognition
	 * must run before paintPartialRecognition, which would otherwise index a null array.
	 */
	public PartialRecognitionGraphVisualizer() {
		frame = new GraphFrame(graph);
		frame.setLocation( 20, 20 );
		frame.setSize( 400, 400 );
		
		// configure a custom renderer
		included_vertex_renderer = new Draw3VertexRectangleKeyText();
		excluded_vertex_renderer = new Draw3VertexRectangleKeyText();
		included_vertex_renderer.setColorFill( Color.cyan );
		included_vertex_renderer.setMarginTop(0);
		included_vertex_renderer.setMarginBottom(0);
		included_vertex_renderer.setMarginLeft(0);
		included_vertex_renderer.setMarginRight(0);
		excluded_vertex_renderer.setColorFill( Color.orange );
		excluded_vertex_renderer.setMarginTop(0);
		excluded_vertex_renderer.setMarginBottom(0);
		excluded_vertex_renderer.setMarginLeft(0);
		excluded_vertex_renderer.setMarginRight(0);
		true_edge_renderer = new DrawEdgeLineKeyText();
		false_edge_renderer = new DrawEdgeLineKeyText();
		true_edge_renderer.setColorPath( Color.green );
		false_edge_renderer.setColorPath( Color.red );		
		
		// display the frame
		frame.setVisible( true );
	}
	
	
	/**
	 * Passes the arrays to the parent, then draws them without computing or painting any
	 * recognition.
	 */
	public PartialRecognitionGraphVisualizer( PartialRecognitionNode [] nodes, PartialRecognitionEdge [] edges) {
		super(nodes,edges);
		
		frame = new GraphFrame(graph);
		frame.setLocation( 100, 50 );
		frame.setSize( 800, 600 );
		
		// configure a custom renderer
		included_vertex_renderer = new Draw3VertexRectangleKeyText();
		excluded_vertex_renderer = new Draw3VertexRectangleKeyText();
		included_vertex_renderer.setColorFill( Color.cyan );
		included_vertex_renderer.setMarginTop(0);
		included_vertex_renderer.setMarginBottom(0);
		included_vertex_renderer.setMarginLeft(0);
		included_vertex_renderer.setMarginRight(0);
		excluded_vertex_renderer.setColorFill( Color.orange );
		excluded_vertex_renderer.setMarginTop(0);
		excluded_vertex_renderer.setMarginBottom(0);
		excluded_vertex_renderer.setMarginLeft(0);
		excluded_vertex_renderer.setMarginRight(0);
		
		// create the graph
		vertices = new Vertex[nodes.length];
		for ( int i = 0; i < nodes.length; i++) {
		    // Create vertex and name it.
		    vertices[i] = new Vertex();
		    graph.add( vertices[i] );
		    vertices[i].setName( "component " + i );
		    vertices[i].setDrawable( excluded_vertex_renderer );
		}
		
		// Configure the line renderers for true/false edges
		true_edge_renderer = new DrawEdgeLineKeyText();
		false_edge_renderer = new DrawEdgeLineKeyText();
		true_edge_renderer.setColorPath( Color.green );
		false_edge_renderer.setColorPath( Color.red );
		
		// Create edges and configure them with the appropriate line renderer
		// based on their true/false labels
		the_edges = new Edge[edges.length];
		for ( int i = 0; i < edges.length; i++) {
			// Endpoints come from node_id, not array position; for example, an edge from node 0 to
			// node 3 joins vertices[0] and vertices[3].
			the_edges[i] = new Edge( vertices[edges[i].source.node_id], vertices[edges[i].destination.node_id] );
			the_edges[i].setName( "edge " + i );
			if ( edges[i].value ) {
				the_edges[i].setDrawable( true_edge_renderer );
			}
			else {
				the_edges[i].setDrawable( false_edge_renderer );
			}			
			graph.add( the_edges[i] );
		}
		
		// Layout
	    layout = new LayoutGlow( new LayoutGlowCostFunction(), 200, 200 );
	    graph.setGraphLayoutManager( layout );
	    // Layout runs after every vertex and edge is added so that all of them are placed.
	    graph.layout();
	    
	    // Display the graph visualization frame
	    frame.setVisible( true );
	}
	
	/**
	 * Each call replaces the drawing, so repeated calls show one labeling at a time rather than
	 * accumulating.
	 */
	public void findAndShowPartialRecognition( PartialRecognitionNode [] nodes, PartialRecognitionEdge [] edges) {
		// computePartialRecognition for the labeled graph
		graph.clear();
		// Updates the inherited fields before computePartialRecognition runs below, since that
		// call takes no arguments.
		this.nodes = nodes;
		this.edges = edges;
		vertices = new Vertex[nodes.length];
		for ( int i = 0; i < nodes.length; i++) {
			// Create vertex and name it.
		    vertices[i] = new Vertex();
		    graph.add( vertices[i] );
		    vertices[i].setName( "component " + i );
		    vertices[i].setDrawable( excluded_vertex_renderer );
		}
		the_edges = new Edge[edges.length];
		for ( int i = 0; i < edges.length; i++) {
			the_edges[i] = new Edge( vertices[edges[i].source.node_id], vertices[edges[i].destination.node_id] );
			the_edges[i].setName( "edge " + i );
			if ( edges[i].value ) {
				the_edges[i].setDrawable( true_edge_renderer );
			}
			else {
				the_edges[i].setDrawable( false_edge_renderer );
			}			
			graph.add( the_edges[i] );
		}
		
		// Layout
	    layout = new LayoutGlow( new LayoutGlowCostFunction(), 200, 200 );
	    graph.setGraphLayoutManager( layout );
	    graph.layout();
	    
	    // Painting comes after the rebuild because it recolors vertices that were just created
	    // orange.
	    PartialRecognitionNode [] partial_recognition = computePartialRecognition();
	    paintPartialRecognition(partial_recognition);
	}
	
	/**
	 * Recolors only; vertices not in the array keep their current renderer, and the frame is
	 * repainted so the change becomes visible.
	 */
	public void paintPartialRecognition(PartialRecognitionNode [] partial_recognition) {
		// paint the computed partial recognition to the visualizer
		for ( int i = 0; i < partial_recognition.length; i++) {
			vertices[partial_recognition[i].node_id].setDrawable( included_vertex_renderer );
		}
		frame.repaint();
	}
}
