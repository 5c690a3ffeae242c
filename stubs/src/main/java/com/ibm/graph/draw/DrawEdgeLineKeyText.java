/* Stand-in for IBM's graph library: draws an edge as a coloured line labelled with its name. */
package com.ibm.graph.draw;

import com.ibm.graph.Edge;

import java.awt.Color;
import java.awt.Graphics;

public class DrawEdgeLineKeyText {
    private Color path = Color.black;

    public void setColorPath(Color c) { path = c; }
    public Color getColorPath() { return path; }

    public void draw(Graphics g, Edge e) {
        int x1 = (int) e.getFrom().getX(), y1 = (int) e.getFrom().getY();
        int x2 = (int) e.getTo().getX(), y2 = (int) e.getTo().getY();
        g.setColor(path);
        g.drawLine(x1, y1, x2, y2);
        g.drawString(e.getName(), (x1 + x2) / 2, (y1 + y2) / 2);
    }
}
