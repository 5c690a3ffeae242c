package edu.mit.sketch.ddg;

import java.util.Iterator;
import java.util.Vector;

public class ConnectedComponentFinder {

   /**
    * Edge confidence is reused as a visit mark in the working copy of the graph.
    */
   private final static double UNASSIGNED = 0.0;
   private final static double ASSIGNED = 1.0;

   public ConnectedComponentFinder() {}

   public Vector find(PrimitiveList primitives, ConstraintList constraints) {
      ConstraintGraph graph = new ConstraintGraph();

      // These strings must match the names under which ConstraintList stores each constraint.
      String[] names = new String[6];
      names[0] = "connects";
      names[1] = "meets";
      names[2] = "intersects";
      names[3] = "touches";
      names[4] = "tangent";
      names[5] = "overlaps";

      //
      // collect the edges of the connects, meets, intersects, touches, tangent
      // and overlaps constraints; the graph will contain at most one edge
      // from primitive A to primitive B
      //
      for (int i = 0; i < names.length; i++) {
         Iterator edges = constraints.getConstraint(names[i]).constraintGraph().edgeList().iterator();

         while (edges.hasNext()) {
            ConstraintGraphEdge edge = (ConstraintGraphEdge) edges.next();

            if (!graph.containsEdge(edge.startPrimitive(), edge.endPrimitive())) {
               graph.addEdge(edge);
            }
         }
      }

      //
      // put in a self-edge for every primitive so each one appears in the graph
      //
      Iterator list = primitives.iterator();
      while (list.hasNext()) {
         Primitive p = (Primitive) list.next();
         // The self-edge makes an isolated primitive come out as a one-element component.
         graph.addEdge(p, p, 1.0, 1.0);
      }

      return connectedGraphComponents(graph);
   }

   public Vector connectedGraphComponents(ConstraintGraph originalGraph) {
      Vector components = new Vector();

      if (originalGraph.isEmpty())
         return components;

      //
      // build an undirected copy of the graph with every edge marked unassigned
      //
      ConstraintGraph graph = new ConstraintGraph();
      // The edges are copied in both directions with fresh UNASSIGNED marks, so originalGraph is
      // left untouched and every vertex has at least one outgoing edge for firstElement.
      Iterator primitives = originalGraph.keySet().iterator();
      while (primitives.hasNext()) {
         Primitive p1 = (Primitive) primitives.next();
         Iterator edges = originalGraph.getOutgoingEdges(p1).iterator();

         while (edges.hasNext()) {
            ConstraintGraphEdge edge = (ConstraintGraphEdge) edges.next();

            if (!graph.containsEdge(edge.startPrimitive(), edge.endPrimitive())) {
               graph.addEdge(edge.startPrimitive(), edge.endPrimitive(), UNASSIGNED, UNASSIGNED);
            }
            if (!graph.containsEdge(edge.endPrimitive(), edge.startPrimitive())) {
               graph.addEdge(edge.endPrimitive(), edge.startPrimitive(), UNASSIGNED, UNASSIGNED);
            }
         }
      }

      //
      // perform a depth first traversal of the graph
      //
      primitives = graph.keySet().iterator();
      while (primitives.hasNext()) {
         Primitive primitive = (Primitive) primitives.next();

         //
         // found an unassigned edge, use it to start a new component
         //
         if (((ConstraintGraphEdge) graph.getOutgoingEdges(primitive).firstElement()).confidence() == UNASSIGNED) {
            PrimitiveList list = new PrimitiveList();
            connectedGraphComponentDFS(graph, primitive, list);

            if (!list.isEmpty())
               components.addElement(list);
         }
      }

      return components;
   }

   private void connectedGraphComponentDFS(ConstraintGraph graph, Primitive primitive, PrimitiveList list) {
      ConstraintGraphEdgeList edges = graph.getOutgoingEdges(primitive);

      if (((ConstraintGraphEdge) edges.firstElement()).confidence() == ASSIGNED)
         return;

      list.addElement(primitive);
      for (int i = 0; i < edges.size(); i++) {
         ConstraintGraphEdge edge = (ConstraintGraphEdge) edges.elementAt(i);
         // Edge 0 is marked before any recursion, so cycles and self-edges that lead back to this
         // vertex stop at the ASSIGNED check.
         edge.setConfidence(ASSIGNED);

         connectedGraphComponentDFS(graph, edge.endPrimitive(), list);
      }
   }
}
