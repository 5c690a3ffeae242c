/* Stand-in for IBM's graph library (com.ibm.graph): vertices and edges, laid out by a layout
 * manager and drawn with java.awt.Graphics (edges first, then vertices). */
package com.ibm.graph;

import com.ibm.graph.layout.LayoutGlow;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class Graph {
    private final List<Vertex> vertices = new ArrayList<Vertex>();
    private final List<Edge> edges = new ArrayList<Edge>();
    private LayoutGlow layoutManager;

    public synchronized void add(Vertex v) { vertices.add(v); }
    public synchronized void add(Edge e) { edges.add(e); }
    public synchronized void clear() { vertices.clear(); edges.clear(); }
    public synchronized List<Vertex> getVertices() { return new ArrayList<Vertex>(vertices); }
    public synchronized List<Edge> getEdges() { return new ArrayList<Edge>(edges); }
    public void setGraphLayoutManager(LayoutGlow layout) { layoutManager = layout; }

    public void layout() {
        if (layoutManager != null)
            layoutManager.layout(this);
    }

    public void draw(Graphics g) {
        for (Edge e : getEdges())
            e.getDrawable().draw(g, e);
        for (Vertex v : getVertices())
            v.getDrawable().draw(g, v);
    }
}
