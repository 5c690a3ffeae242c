package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Line;

import java.awt.geom.Point2D;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/*
 * Stores information about the "connects" constraint.
 * this is a Constraint on a pair of primitives that confines one primitive's
 * endpoint to be within a small distance of another primitive's endpoint.
 * it is possible that multiple types of confidences are available, as the line
 * segments that the primitives represent can touch in many ways.  the first
 * line segment can touch the second's first endpoint, for example, or there
 * can be several types of simultaneous "touching" of the two line segments.
 * 
 * TODO purge this from memory once we decide that its confidence is too low
 * to consider real.
 */
public class ConnectsConstraint extends Constraint implements Serializable
{
	// a list of confidences for this primitive pair
	/** CONNECTS_P1_P1: endpoint 1 of primitive 1 is connected to endpoint 1 of primitive 2. */
	protected ConstraintGraph m_graphConnectsP1P1 = new ConstraintGraph();
	/** CONNECTS_P1_P2: endpoint 1 of primitive 1 is connected to endpoint 2 of primitive 2. */
	protected ConstraintGraph m_graphConnectsP1P2 = new ConstraintGraph();
	/** CONNECTS_P2_P1: endpoint 2 of primitive 1 is connected to endpoint 1 of primitive 2. */
	protected ConstraintGraph m_graphConnectsP2P1 = new ConstraintGraph();
	/** CONNECTS_P2_P2: endpoint 2 of primitive 1 is connected to endpoint 2 of primitive 2. */
	protected ConstraintGraph m_graphConnectsP2P2 = new ConstraintGraph();
	
	// types of the above constraints
	public static final int CONNECTS_P1_P1 = 2;
	public static final int CONNECTS_P1_P2 = 3;
	public static final int CONNECTS_P2_P1 = 4;
	public static final int CONNECTS_P2_P2 = 5;
	
	
	// relevance of this constraint given its established confidence
	private static final double RELEVANCE_CONNECTS = 1.0;
	
	
	// connects is an orientation-invariant constraint, as an edge from n1 p1
	// to n2 p2 is the same constraint as an edge from n2 p2 to n1 p1.
	public boolean orientationInvariant()
	{
		return true;
	}
	
	/*
	 * Calculate the confidence of this constraint and add edges based on that
	 * confidence.  There are several levels of connectivity for endpoints of
	 * two lines, so this function checks all of them.
	 * adds an edge between p1 and p2 for every point-point connection with a
	 * nonzero confidence.  this means that there could be up to 4 separate
	 * connections between p1 and p2.
	 * this will be undirected in the overall graph objects, so the edge
	 * could go from p1 to p2 or p2 to p1.  to check whether the direction
	 * is "correct" (p1 connects to p2 on p1's p1 endpoint) use the P1P1(),
	 * P1P2(), P2P1() and P2P2() functions.
	 */
	public void initialize(HashMap primToGeomParts)
	{
		// consider each possible primitive pair and add edges for all pairs
		// with a nonzero confidence
		Vector<Primitive> primitives = new Vector<Primitive>(primToGeomParts.keySet());
		
		// Both orders of every pair are visited, so each connected pair gets an edge from p1 to p2
		// and another from p2 to p1. Under the reversed order, P1P2 and P2P1 trade places.
		for (int i = 0; i < primitives.size(); ++i)
		{
			for (int j = 0; j < primitives.size(); ++j)
			{
				// A primitive is never tested against itself.
				if (j == i)
				{
					continue;
				}
				
				Primitive p1 = primitives.elementAt(i);
				Primitive p2 = primitives.elementAt(j);
				// only line segment primitives (type 2) can connect
				if (p1.type() != Primitive.LINE || p2.type() != Primitive.LINE)
				{
					continue;
				}
				
				Line l1 = (Line)primToGeomParts.get(p1);
				Line l2 = (Line)primToGeomParts.get(p2);

				// check all four connectivities of line endpoints, and make an
				// edge for each sufficiently-confident connection between 2 line
				// endpoints.
				double connectsP1P1 = constraintConfidence(l1, l2, CONNECTS_P1_P1);
				if (connectsP1P1 != 0)
				{
					m_graphConnectsP1P1.addEdge(p1, p2, connectsP1P1, RELEVANCE_CONNECTS);
				}
				double connectsP1P2 = constraintConfidence(l1, l2, CONNECTS_P1_P2);
				if (connectsP1P2 != 0)
				{
					m_graphConnectsP1P2.addEdge(p1, p2, connectsP1P2, RELEVANCE_CONNECTS);
				}
				double connectsP2P1 = constraintConfidence(l1, l2, CONNECTS_P2_P1);
				if (connectsP2P1 != 0)
				{
					m_graphConnectsP2P1.addEdge(p1, p2, connectsP2P1, RELEVANCE_CONNECTS);
				}
				double connectsP2P2 = constraintConfidence(l1, l2, CONNECTS_P2_P2);
				if (connectsP2P2 != 0)
				{
					m_graphConnectsP2P2.addEdge(p1, p2, connectsP2P2, RELEVANCE_CONNECTS);
				}

				// this makes an edge in the overall connects meta-graph if
				// there is at least one of the four point connections
				double connects = constraintConfidence(l1, l2);
				if (connects != 0)
				{
					m_constraintGraph.addEdge(p1, p2, connects, RELEVANCE_CONNECTS);
				}
			}
		}
	}
	
	/*
	 * Determine the overall confidence of the connects constraint between two
	 * line segments.  return a positive number if there is any type of
	 * connection with sufficient confidence, and 0 otherwise.
	 */
	public static double constraintConfidence(Line l1, Line l2)
	{
		double connects = constraintConfidence(l1, l2, CONNECTS_P1_P1);
		
		double temp = constraintConfidence(l1, l2, CONNECTS_P1_P2);
		if (temp > connects)
		{
			connects = temp;
		}
		
		temp = constraintConfidence(l1, l2, CONNECTS_P2_P1);
		if (temp > connects)
		{
			connects = temp;
		}
		
		temp = constraintConfidence(l1, l2, CONNECTS_P2_P2);
		if (temp > connects)
		{
			connects = temp;
		}
		
		return connects;
	}

	/*
	 * a helper function for use by initialize().
	 * determine the confidence of two primitives that connect a particular
	 * pair of their line segment endpoints.
	 * the confidence is based on the endpoint distance relative to the length
	 * of the shorter line, reduced when the lines are parallel.
	 */
	public static double constraintConfidence(Line l1, Line l2, int pointPairing)
	{
		// get points
		Point2D l1p1 = l1.getP1();
		Point2D l1p2 = l1.getP2();
		Point2D l2p1 = l2.getP1();
		Point2D l2p2 = l2.getP2();
		
		// This is the confidence that the two lines are parallel. Each endpoint confidence is
		// multiplied by (1 - that value), so fully parallel lines score 0 for every pairing even
		// when their endpoints touch. For example, a distance score of 0.8 with parallel
		// confidence 0.25 gives 0.8 * 0.75 = 0.6.
		final double PARALLEL_CHECK = AngleConstraint.constraintConfidence(l1, l2, 0);

		switch (pointPairing)
		{
			case CONNECTS_P1_P1:
				// The endpoint gap is measured against the shorter line's size, so the same gap
				// counts less for longer lines.
				return Util.distanceNegligible(
					l1p1.distance(l2p1) / 1.0,
					Math.min(Util.size(l1), Util.size(l2)) / 1.0) * (1 - PARALLEL_CHECK);
	
			case CONNECTS_P1_P2:
				return Util.distanceNegligible(
					l1p1.distance(l2p2) / 1.0,
					Math.min(Util.size(l1), Util.size(l2)) / 1.0) * (1 - PARALLEL_CHECK);
	
			case CONNECTS_P2_P1:
				return Util.distanceNegligible(
					l1p2.distance(l2p1) / 1.0,
						Math.min(Util.size(l1), Util.size(l2)) / 1.0) * (1 - PARALLEL_CHECK);

			case CONNECTS_P2_P2:
				return Util.distanceNegligible(
					l1p2.distance(l2p2) / 1.0,
					Math.min(Util.size(l1), Util.size(l2)) / 1.0) * (1 - PARALLEL_CHECK);
		}
		
		// An unknown pairing code gives 0, which initialize() treats as having no edge.
		return 0;
	}/* constraintConfidence */

	public String name()
	{
		return "connects";
	}
	
	/*
	 * Return a new Constraint that holds the same information as the current
	 * constraint except that it only includes primitives in primitiveList.
	 * this means that if a primitive in primitiveList happens to not have a
	 * node in the graph, it will not be changed at all.
	 */
	public Constraint subgraph(PrimitiveList primitiveList)
	{
		// clone
		ConnectsConstraint connects = (ConnectsConstraint)this.clone();
		
		// remove from graph primitives that aren't in primitiveList
		Iterator primitives = connects.constraintGraph().keySet().iterator();
		while (primitives.hasNext())
		{
			Primitive p = (Primitive)primitives.next();
			if (!primitiveList.contains(p))
			{
				// A node removed from the main graph is also removed from all four endpoint graphs
				// so they stay in step with it.
				primitives.remove();
				connects.graphConnectsP1P1().remove(p);
				connects.graphConnectsP1P2().remove(p);
				connects.graphConnectsP2P1().remove(p);
				connects.graphConnectsP2P2().remove(p);
			}
		}
		
		// remove from graph all edges to/from primitives that aren't in primitiveList
		primitives = connects.constraintGraph().keySet().iterator();
		while (primitives.hasNext())
		{
			Primitive currentKey = (Primitive)primitives.next();
			Iterator edges = connects.constraintGraph().getOutgoingEdges(currentKey).iterator();
			while (edges.hasNext())
			{
				ConstraintGraphEdge edge = (ConstraintGraphEdge)edges.next();
				if (!primitiveList.contains(edge.endPrimitive()))
				{
					// Removing the edge through the outgoing-edge iterator changes the main graph
					// directly. The endpoint graphs are then updated to remove the same directed
					// edge.
					edges.remove();
					connects.graphConnectsP1P1().removeEdge(edge.startPrimitive(), edge.endPrimitive());
					connects.graphConnectsP1P2().removeEdge(edge.startPrimitive(), edge.endPrimitive());
					connects.graphConnectsP2P1().removeEdge(edge.startPrimitive(), edge.endPrimitive());
					connects.graphConnectsP2P2().removeEdge(edge.startPrimitive(), edge.endPrimitive());
				}/* if */
			}/* while */
			
			// remove node if it's now empty
			if (connects.constraintGraph().getOutgoingEdges(currentKey).isEmpty())
			{
				primitives.remove();
			}
		}
		
		return connects;
	}
	
	/*
	 * Add the information located in constraint "other" to the current
	 * constraint.  When an edge exists in both the current constraint and in
	 * other, it is not changed.
	 */
	public void mergeIn(Constraint other)
	{
		Iterator edges = other.constraintGraph().edgeList().iterator();
		while (edges.hasNext())
		{
			ConstraintGraphEdge edge = (ConstraintGraphEdge)edges.next();
			// Edges already present in the main graph are skipped, so their existing confidence
			// and endpoint type are kept.
			if (!m_constraintGraph.containsEdge(edge.startPrimitive(), edge.endPrimitive()))
			{
				m_constraintGraph.addEdge(edge.startPrimitive(), edge.endPrimitive(),
										  edge.confidence(), edge.relevance());
				// Each new edge goes into exactly one endpoint graph, and anything not found as
				// P1P1, P1P2 or P2P1 lands in P2P2. This depends on other being a
				// ConnectsConstraint, otherwise the cast fails.
				if (((ConnectsConstraint)other).P1P1(edge))
				{
					m_graphConnectsP1P1.addEdge(edge.startPrimitive(), edge.endPrimitive(),
												edge.confidence(), edge.relevance());
				}
				else if (((ConnectsConstraint)other).P1P2(edge))
				{
					m_graphConnectsP1P2.addEdge(edge.startPrimitive(), edge.endPrimitive(),
												edge.confidence(), edge.relevance());
				}
				else if (((ConnectsConstraint)other).P2P1(edge))
				{
					m_graphConnectsP2P1.addEdge(edge.startPrimitive(), edge.endPrimitive(),
												edge.confidence(), edge.relevance());
				}
				else
				{
					m_graphConnectsP2P2.addEdge(edge.startPrimitive(), edge.endPrimitive(),
												edge.confidence(), edge.relevance());
				}
			}/* if newly non-redundant edge */
		}
	}
	
	/*
	 * renames primitives within existing constraint graphs.  this is done by
	 * taking an existing graph and creating a new one which has edges between
	 * the updated labels of the primitives.  the connect subgraphs have their
	 * endpoint swapped on the side of each primitive that was relabelled.
	 */
	public void renamePrimitives(PrimitiveMapping mapping, PrimitiveList relabelled)
	{
		ConstraintGraph newP1P1 = new ConstraintGraph();
		ConstraintGraph newP1P2 = new ConstraintGraph();
		ConstraintGraph newP2P1 = new ConstraintGraph();
		ConstraintGraph newP2P2 = new ConstraintGraph();
		
		Iterator edges = m_constraintGraph.edgeList().iterator();
		while (edges.hasNext())
		{
			ConstraintGraphEdge edge = (ConstraintGraphEdge)edges.next();

			// determine subgraph swap code that we may need to implement
			// (if this is a P1P1 connection swap it to a P2P2 connection and
			// so on)
			boolean startRelabelled = relabelled.contains(edge.startPrimitive());
			boolean endRelabelled = relabelled.contains(edge.endPrimitive());
			// Relabelling a primitive swaps its two endpoints, so each side that is relabelled
			// flips its endpoint index. For example, P1P2 becomes P2P1 when both sides are
			// relabelled, P2P2 when only the start is, and P1P1 when only the end is.
			if (startRelabelled && endRelabelled)
			{
				if (P1P1(edge))
				{
					newP2P2.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
				else if (P1P2(edge))
				{
					newP2P1.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
				else if (P2P1(edge))
				{
					newP1P2.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
				else if (P2P2(edge))
				{
					newP1P1.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
			}
			else if (startRelabelled && !endRelabelled)
			{
				if (P1P1(edge))
				{
					newP2P1.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
				else if (P1P2(edge))
				{
					newP2P2.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
				else if (P2P1(edge))
				{
					newP1P1.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
				else if (P2P2(edge))
				{
					newP1P2.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
			}
			else if (!startRelabelled && endRelabelled)
			{
				if (P1P1(edge))
				{
					newP1P2.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
				else if (P1P2(edge))
				{
					newP1P1.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
				else if (P2P1(edge))
				{
					newP2P2.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
				else if (P2P2(edge))
				{
					newP2P1.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
			}
			else
			{
				if (P1P1(edge))
				{
					newP1P1.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
				else if (P1P2(edge))
				{
					newP1P2.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
				else if (P2P1(edge))
				{
					newP2P1.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
				else if (P2P2(edge))
				{
					newP2P2.addEdge(edge.startPrimitive(), edge.endPrimitive(),
									edge.confidence(), edge.relevance());
				}
			}
		}

		// The endpoint graphs are replaced wholesale. Any endpoint edge whose pair has no edge in
		// the main graph is dropped here, because only main-graph edges are visited.
		m_graphConnectsP1P1 = newP1P1;
		m_graphConnectsP1P2 = newP1P2;
		m_graphConnectsP2P1 = newP2P1;
		m_graphConnectsP2P2 = newP2P2;
		
		// remember to do main graph using this generic edge renaming call
		mapping.renameEdges(m_constraintGraph);
		mapping.renameEdges(m_graphConnectsP1P1);
		mapping.renameEdges(m_graphConnectsP1P2);
		mapping.renameEdges(m_graphConnectsP2P1);
		mapping.renameEdges(m_graphConnectsP2P2);
	}
	
	/*
	 * returns true iff this constraint matches another constraint under the
	 * given primitive mapping: both must be "connects" constraints, their
	 * main graphs must match, and the endpoint connections of the other
	 * constraint must be found in this one up to relabelling of primitives.
	 */
	public boolean sameAs(Constraint other, PrimitiveMapping mapping)
	{
		// first check whether the two graphs represent the same constraint
		if (!name().equals(other.name()))
		{
			return false;
		}
		
		boolean mainGraphSame = m_constraintGraph.sameAs(other.m_constraintGraph, mapping);
		if (!mainGraphSame)
		{
			return false;
		}

		// then check the exact geometric constraint
		return ((ConnectsConstraint)other).subgraphOfUpToRelabelling(this, mapping, new PrimitiveList(), new PrimitiveList());
	}
	
	/*
	 * returns true iff this graph is a subgraph of another given graph, up to
	 * relabelling of primitives in the graphs to match names between the two
	 * graphs.  swapping the endpoints of a primitive changes which endpoint
	 * graph an edge belongs to, so the lookup is done in the graph that
	 * matches the swap status of both primitives.  the swap status is
	 * recorded in relabelled and nonRelabelled and has to stay consistent
	 * across all edges.
	 */
	public boolean subgraphOfUpToRelabelling(Constraint otherConstraint, PrimitiveMapping mapping, PrimitiveList relabelled, PrimitiveList nonRelabelled)
	{
		// first check whether the two graphs represent the same constraint
		if (otherConstraint.name() != this.name())
		{
			return false;
		}
		
		ConnectsConstraint other = (ConnectsConstraint)otherConstraint;

		// then check the exact geometric constraint
		if (!correctGraphLabelling(m_graphConnectsP1P1,
								   other.m_graphConnectsP1P1,
								   other.m_graphConnectsP1P2,
								   other.m_graphConnectsP2P1,
								   other.m_graphConnectsP2P2,
								   relabelled, nonRelabelled, mapping))
		{
			return false;
		}
		
		if (!correctGraphLabelling(m_graphConnectsP1P2,
								   other.m_graphConnectsP1P2,
								   other.m_graphConnectsP1P1,
								   other.m_graphConnectsP2P2,
								   other.m_graphConnectsP2P1,
								   relabelled, nonRelabelled, mapping))
		{
			return false;
		}
		
		if (!correctGraphLabelling(m_graphConnectsP2P1,
								   other.m_graphConnectsP2P1,
								   other.m_graphConnectsP2P2,
								   other.m_graphConnectsP1P1,
								   other.m_graphConnectsP1P2,
								   relabelled, nonRelabelled, mapping))
		{
			return false;
		}

		if (!correctGraphLabelling(m_graphConnectsP2P2,
								   other.m_graphConnectsP2P2,
								   other.m_graphConnectsP2P1,
								   other.m_graphConnectsP1P2,
								   other.m_graphConnectsP1P1,
								   relabelled, nonRelabelled, mapping))
		{
			return false;
		}

		return true;
	}
	
	/**
	 * Checks every edge of targetGraph against the other constraint's four endpoint graphs, where
	 * the four graphs are passed in the order of the swap status of the start and end primitives.
	 * Assignments made to relabelled and nonRelabelled are kept across calls, so one call affects
	 * the checks of the next.
	 */
	private boolean correctGraphLabelling(ConstraintGraph targetGraph,
										  ConstraintGraph graphNoswapNoswap,
										  ConstraintGraph graphNoswapSwap,
										  ConstraintGraph graphSwapNoswap,
										  ConstraintGraph graphSwapSwap,
										  PrimitiveList relabelled,
										  PrimitiveList nonRelabelled,
										  PrimitiveMapping mapping)
	{
		// consider each edge in our main graph and check on its
		// appearance in the other graph
		Iterator edges = targetGraph.edgeList().iterator();
		while (edges.hasNext())
		{
			ConstraintGraphEdge edge = (ConstraintGraphEdge)edges.next();

			Primitive p1 = edge.startPrimitive();
			Primitive p2 = edge.endPrimitive();
			
			// the mapping should contain the corresponding primitives from the
			// original image (in case of failure, return false from this method)
			Primitive p3, p4;
			try
			{
				p3 = mapping.getMappingForKey(p1);
				p4 = mapping.getMappingForKey(p2);
			}
			catch (PrimitiveNotFoundException exception)
			{
				return false;
			}
			
			// obtain the status of the two primitives: have they been correctly
			// relabelled (should it be swapped).
			boolean swap1 = relabelled.contains(p1);
			// A primitive is treated as at most one of swapped or unswapped, and relabelled takes
			// precedence when it is in both lists.
			boolean noswap1 = swap1 ? false : nonRelabelled.contains(p1);
			boolean swap2 = relabelled.contains(p2);
			boolean noswap2 = swap2 ? false : nonRelabelled.contains(p2);
			
			// if the primitives are called correctly, then the edge has to
			// be correct within one of the graphs defined in the method
			// parameters.
			boolean inNoswapNoswap = graphNoswapNoswap.containsEdge(p3, p4);
			// An edge found in the unswapped graph means neither primitive may be swapped, so a
			// primitive already recorded as relabelled makes the labelling inconsistent.
			if (inNoswapNoswap && (swap1 || swap2))
			{
				return false;
			}
			// Only one primitive's status is recorded per edge before continuing, so when both are
			// still undecided, p2 is not recorded by this edge.
			if (inNoswapNoswap && !noswap1)
			{
				nonRelabelled.addElement(p1);
				continue;
			}
			if (inNoswapNoswap && !noswap2)
			{
				nonRelabelled.addElement(p2);
				continue;
			}
			
			// Each later lookup runs only when no earlier graph matched, so an edge is matched in
			// at most one of the four graphs, in the order noswap-noswap, noswap-swap,
			// swap-noswap, swap-swap.
			boolean inNoswapSwap = inNoswapNoswap ? false : graphNoswapSwap.containsEdge(p3, p4);
			if (inNoswapSwap && (swap1 || noswap2))
			{
				return false;
			}
			if (inNoswapSwap && !noswap1)
			{
				nonRelabelled.addElement(p1);
				continue;
			}
			if (inNoswapSwap && !swap2)
			{
				relabelled.addElement(p2);
				continue;
			}

			boolean inSwapNoswap = (inNoswapNoswap || inNoswapSwap) ? false : graphSwapNoswap.containsEdge(p3, p4);
			if (inSwapNoswap && (noswap1 || swap2))
			{
				return false;
			}
			if (inSwapNoswap && !swap1)
			{
				relabelled.addElement(p1);
				continue;
			}
			if (inSwapNoswap && !noswap2)
			{
				nonRelabelled.addElement(p2);
				continue;
			}
			
			boolean inSwapSwap = (inNoswapNoswap || inNoswapSwap || inSwapNoswap) ? false : graphSwapSwap.containsEdge(p3, p4);
			if (inSwapSwap && (noswap1 || noswap2))
			{
				return false;
			}
			if (inSwapSwap && !swap1)
			{
				relabelled.addElement(p1);
				continue;
			}
			if (inSwapSwap && !swap2)
			{
				relabelled.addElement(p2);
				continue;
			}
			
			// An edge missing from all four graphs has no counterpart under any endpoint swap, so
			// the graphs cannot match.
			if (!inNoswapNoswap && !inNoswapSwap && !inSwapNoswap && !inSwapSwap)
			{
				return false;
			}
		}

		return true;
	}

	/*
	 * remove all confidences below a minimum certainty threshold.
	 */
	// TODO this is very ugly
	public void removeLowConfidence(double confidenceThreshold)
	{
		// remove from comprehensive graph
		super.removeLowConfidence(confidenceThreshold);

		// remove from type graphs
		removeLowConfidenceFromGraph(m_graphConnectsP1P1, confidenceThreshold);
		removeLowConfidenceFromGraph(m_graphConnectsP1P2, confidenceThreshold);
		removeLowConfidenceFromGraph(m_graphConnectsP2P1, confidenceThreshold);
		removeLowConfidenceFromGraph(m_graphConnectsP2P2, confidenceThreshold);
	}

	/**
	 * After edges are removed, nodes with no outgoing edges are deleted so that keySet() lists
	 * only primitives that still have edges.
	 */
	private void removeLowConfidenceFromGraph(ConstraintGraph graph, double confidenceThreshold)
	{
		Iterator primitives = graph.keySet().iterator();
		while (primitives.hasNext())
		{
			Primitive p1 = (Primitive)primitives.next();
			Iterator edges = graph.getOutgoingEdges(p1).iterator();
			while (edges.hasNext())
			{
				ConstraintGraphEdge edge = (ConstraintGraphEdge)edges.next();
				if (edge.confidence() < confidenceThreshold)
				{
					edges.remove();
				}
			}/* while */
			
			// delete node if necessary
			if (graph.getOutgoingEdges(p1).isEmpty())
			{
				primitives.remove();
			}
		}
	}
	
	/*
	 * remove all relevances below a given minimum threshold for determining
	 * the relevance of the constraint.
	 */
	public void removeLowRelevance(double relevanceThreshold)
	{
		// remove from comprehensive graph
		super.removeLowRelevance(relevanceThreshold);
		
		// remove from type graphs
		removeLowRelevanceFromGraph(m_graphConnectsP1P1, relevanceThreshold);
		removeLowRelevanceFromGraph(m_graphConnectsP1P2, relevanceThreshold);
		removeLowRelevanceFromGraph(m_graphConnectsP2P1, relevanceThreshold);
		removeLowRelevanceFromGraph(m_graphConnectsP2P2, relevanceThreshold);
	}

	private void removeLowRelevanceFromGraph(ConstraintGraph graph, double relevanceThreshold)
	{
		Iterator primitives = graph.keySet().iterator();
		while (primitives.hasNext())
		{
			Primitive p1 = (Primitive)primitives.next();
			Iterator edges = graph.getOutgoingEdges(p1).iterator();
			while (edges.hasNext())
			{
				ConstraintGraphEdge edge = (ConstraintGraphEdge)edges.next();
				if (edge.relevance() < relevanceThreshold)
				{
					edges.remove();
				}
			}
			
			// delete node if necessary
			if (graph.getOutgoingEdges(p1).isEmpty())
			{
				primitives.remove();
			}
		}
	}
	
	public void print(PrintStream out, boolean printDetails)
	{
		out.print(name() + ":");

		out.print("\n");
		
		// consider each edge in the constraint
		Iterator primitives = m_constraintGraph.keySet().iterator();
		while (primitives.hasNext())
		{
			Primitive p = (Primitive)primitives.next();
			Iterator edges = m_constraintGraph.getOutgoingEdges(p).iterator();
			while (edges.hasNext())
			{
				ConstraintGraphEdge edge = (ConstraintGraphEdge)edges.next();

				String details = "";
				if (printDetails)
				{
					details = " conf: " + Util.roundToPrecision(edge.confidence(), 2) + " rel: " + Util.roundToPrecision(edge.relevance(), 2);
				}
				
				// print the primitive pair
				Primitive p1 = edge.startPrimitive();
				Primitive p2 = edge.endPrimitive();
				String p1Point = ".";
				String p2Point = ".";
				// The endpoint label comes from the first endpoint graph that holds this edge, and
				// P2P2 is the default when none of the other three match.
				if (P1P1(edge))
				{
					p1Point += "p1";
					p2Point += "p1";
				}
				else if (P1P2(edge))
				{
					p1Point += "p1";
					p2Point += "p2";
				}
				else if (P2P1(edge))
				{
					p1Point += "p2";
					p2Point += "p1";
				}
				else
				{
					p1Point += "p2";
					p2Point += "p2";
				}
				out.print("(" +
					p1.name() + p1Point +
					" " +
					p2.name() + p2Point +
					details +
					") ");
			}
		}

		out.print("\n\n");
	}
	
	// accessor methods
	public ConstraintGraph graphConnectsP1P1() { return m_graphConnectsP1P1; }
	public ConstraintGraph graphConnectsP1P2() { return m_graphConnectsP1P2; }
	public ConstraintGraph graphConnectsP2P1() { return m_graphConnectsP2P1; }
	public ConstraintGraph graphConnectsP2P2() { return m_graphConnectsP2P2; }

	public boolean P1P1(ConstraintGraphEdge edge) { return m_graphConnectsP1P1.containsEdge(edge.startPrimitive(), edge.endPrimitive()); }
	public boolean P1P2(ConstraintGraphEdge edge) { return m_graphConnectsP1P2.containsEdge(edge.startPrimitive(), edge.endPrimitive()); }
	public boolean P2P1(ConstraintGraphEdge edge) { return m_graphConnectsP2P1.containsEdge(edge.startPrimitive(), edge.endPrimitive()); }
	public boolean P2P2(ConstraintGraphEdge edge) { return m_graphConnectsP2P2.containsEdge(edge.startPrimitive(), edge.endPrimitive()); }
	
	/*
	 * Make a copy of the current object and return it.
	 */
	public Object clone()
	{
		// Each graph is cloned separately, so trimming or renaming the copy never changes this
		// constraint's graphs.
		ConnectsConstraint c = new ConnectsConstraint();
		c.m_constraintGraph = (ConstraintGraph)m_constraintGraph.clone();
		c.m_graphConnectsP1P1 = (ConstraintGraph)m_graphConnectsP1P1.clone();
		c.m_graphConnectsP1P2 = (ConstraintGraph)m_graphConnectsP1P2.clone();
		c.m_graphConnectsP2P1 = (ConstraintGraph)m_graphConnectsP2P1.clone();
		c.m_graphConnectsP2P2 = (ConstraintGraph)m_graphConnectsP2P2.clone();
		return c;
	}/* clone */
}/* ConnectsConstraint */
