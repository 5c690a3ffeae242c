/* Stand-in for IBM's graph library: places the vertices on a circle in a width x height box, then
 * moves each vertex while that lowers the cost function (a deterministic local search). */
package com.ibm.graph.layout;

import com.ibm.graph.Edge;
import com.ibm.graph.Graph;
import com.ibm.graph.Vertex;

import java.util.List;

public class LayoutGlow {
    private final LayoutGlowCostFunction cost;
    private final int width, height;

    public LayoutGlow(LayoutGlowCostFunction cost, int width, int height) {
        this.cost = cost; this.width = width; this.height = height;
    }

    public void layout(Graph graph) {
        List<Vertex> vs = graph.getVertices();
        List<Edge> es = graph.getEdges();
        int n = vs.size();
        double cx = width / 2.0 + 40, cy = height / 2.0 + 40, r = Math.min(width, height) / 2.0;
        for (int i = 0; i < n; i++)
            vs.get(i).setLocation(cx + r * Math.cos(2 * Math.PI * i / n), cy + r * Math.sin(2 * Math.PI * i / n));
        double ideal = n > 1 ? 2 * r * Math.sin(Math.PI / n) : r;
        for (double step = r / 4; step > 1; step /= 2) {
            for (Vertex v : vs) {
                double best = cost(v, vs, es, ideal), bx = v.getX(), by = v.getY();
                for (int k = 0; k < 8; k++) {
                    double x = bx + step * Math.cos(k * Math.PI / 4), y = by + step * Math.sin(k * Math.PI / 4);
                    v.setLocation(Math.max(40, Math.min(width + 40, x)), Math.max(40, Math.min(height + 40, y)));
                    double c = cost(v, vs, es, ideal);
                    if (c < best) { best = c; bx = v.getX(); by = v.getY(); }
                }
                v.setLocation(bx, by);
            }
        }
    }

    private double cost(Vertex v, List<Vertex> vs, List<Edge> es, double ideal) {
        double c = 0;
        for (Vertex u : vs) {
            if (u == v) continue;
            boolean joined = false;
            for (Edge e : es)
                joined |= (e.getFrom() == u && e.getTo() == v) || (e.getFrom() == v && e.getTo() == u);
            c += cost.cost(Math.hypot(u.getX() - v.getX(), u.getY() - v.getY()), joined, ideal);
        }
        return c;
    }
}
