/* Stand-in for IBM's graph library (com.ibm.graph): a named vertex with a position and a renderer. */
package com.ibm.graph;

import com.ibm.graph.draw.Draw3VertexRectangleKeyText;

public class Vertex {
    private String name = "";
    private Draw3VertexRectangleKeyText drawable = new Draw3VertexRectangleKeyText();
    double x, y;

    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setDrawable(Draw3VertexRectangleKeyText d) { drawable = d; }
    public Draw3VertexRectangleKeyText getDrawable() { return drawable; }
    public double getX() { return x; }
    public double getY() { return y; }
    public void setLocation(double x, double y) { this.x = x; this.y = y; }
}
