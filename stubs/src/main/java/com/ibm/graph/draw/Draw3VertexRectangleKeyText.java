/* Stand-in for IBM's graph library: draws a vertex as a filled rectangle around its name. */
package com.ibm.graph.draw;

import com.ibm.graph.Vertex;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class Draw3VertexRectangleKeyText {
    private Color fill = Color.lightGray;
    private int top = 2, bottom = 2, left = 2, right = 2;

    public void setColorFill(Color c) { fill = c; }
    public Color getColorFill() { return fill; }
    public void setMarginTop(int m) { top = m; }
    public void setMarginBottom(int m) { bottom = m; }
    public void setMarginLeft(int m) { left = m; }
    public void setMarginRight(int m) { right = m; }

    public void draw(Graphics g, Vertex v) {
        FontMetrics fm = g.getFontMetrics();
        int w = fm.stringWidth(v.getName()) + left + right + 4;
        int h = fm.getHeight() + top + bottom;
        int x = (int) v.getX() - w / 2, y = (int) v.getY() - h / 2;
        g.setColor(fill);
        g.fillRect(x, y, w, h);
        g.setColor(Color.black);
        g.drawRect(x, y, w, h);
        g.drawString(v.getName(), x + left + 2, y + top + fm.getAscent());
    }
}
