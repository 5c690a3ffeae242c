/* Stand-in for IBM's graph library: the cost a layout minimises, edge lengths away from an ideal
 * length plus crowding of vertex pairs. */
package com.ibm.graph.layout;

public class LayoutGlowCostFunction {
    /** cost of two vertices d apart, joined by an edge or not, for an ideal edge length l */
    public double cost(double d, boolean joined, double l) {
        double crowd = l * l / Math.max(d * d, 1);
        return joined ? (d - l) * (d - l) / (l * l) + crowd : crowd;
    }
}
