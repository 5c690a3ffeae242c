/*
 * An AWT window that lays out its graph and draws it each time it repaints.
 */
package edu.mit.sketch.ddlcompiler;

import com.ibm.graph.Graph;

import java.awt.Frame;
import java.awt.Graphics;

public class GraphFrame extends Frame {
	Graph graph;

	public GraphFrame(Graph graph){
		this.graph=graph;
	}
	



	public void paint (Graphics g) {
		graph.layout();
		graph.draw(g);
	}
}
