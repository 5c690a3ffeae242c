/* Stand-in for IBM's graph library (com.ibm.graph): an edge between two vertices with a renderer. */
package com.ibm.graph;

import com.ibm.graph.draw.DrawEdgeLineKeyText;

public class Edge {
    private final Vertex from, to;
    private String name = "";
    private DrawEdgeLineKeyText drawable = new DrawEdgeLineKeyText();

    public Edge(Vertex from, Vertex to) { this.from = from; this.to = to; }
    public Vertex getFrom() { return from; }
    public Vertex getTo() { return to; }
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setDrawable(DrawEdgeLineKeyText d) { drawable = d; }
    public DrawEdgeLineKeyText getDrawable() { return drawable; }
}
