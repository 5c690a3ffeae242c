/*
 * Stores a directed, weighted graph as a hash table from each start primitive to a
 * ConstraintGraphEdgeList of its outgoing edges. Lookups go through the key first and then scan
 * that list, so finding incoming edges means checking every key. A missing start primitive
 * surfaces as PrimitiveNotFoundException or EdgeNotFoundException, which the convenience methods
 * turn into false or zero. The flattening methods edgeList and primitiveList walk the table in its
 * own iteration order, which the hash table does not fix.
 */
package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Implements a constraint graph in the form of a hash table of lists of ConstraintGraphEdges.
 */
public class ConstraintGraph extends Hashtable implements Serializable {
    
    public ConstraintGraph() {
    }
    
    //
    // primary methods
    //
    
    public ConstraintGraphEdgeList getOutgoingEdges(Primitive start) throws PrimitiveNotFoundException {
        if (!containsKey(start)) {
            throw new PrimitiveNotFoundException();
        }
        // The stored list itself is returned, not a copy, so removals through it, as in
        // Constraint's pruning, change the graph directly.
        return ((ConstraintGraphEdgeList)get(start));
    }

    /**
     * For every start primitive, collects its edge into end if there is one. With A→C and B→C,
     * asking for C gives both edges. A primitive with no incoming edge raises
     * PrimitiveNotFoundException rather than returning an empty list.
     */
    public ConstraintGraphEdgeList getIncomingEdges(Primitive end) throws PrimitiveNotFoundException {
        ConstraintGraphEdgeList inEdges = new ConstraintGraphEdgeList();
        for (Iterator outer = keySet().iterator(); outer.hasNext(); ) {
            Primitive outerPrim = (Primitive)outer.next();
            try {
                ConstraintGraphEdge edge = getEdge(outerPrim, end);
                inEdges.addElement(edge);
            } catch (EdgeNotFoundException e) {
                continue;
            }
        }
        if (inEdges.isEmpty()) {
            throw new PrimitiveNotFoundException();
        }
        return inEdges;
    }
    
    
    /**
     * The key check turns a missing start into EdgeNotFoundException instead of the
     * PrimitiveNotFoundException that getOutgoingEdges would raise; the list then matches both
     * primitives by equals.
     */
    public ConstraintGraphEdge getEdge(Primitive start, Primitive end) throws EdgeNotFoundException {
        if (!containsKey(start)) {
            throw new EdgeNotFoundException();
        }
        return getOutgoingEdges(start).getEdge(start, end);
    }
    
    /**
     * Appends without checking for an existing edge on the same pair, so calling twice gives two
     * edges; Constraint.mergeIn checks containsEdge first. Weights outside 0..1 are rejected by
     * the edge constructor before anything is stored.
     */
    public void addEdge(Primitive start, Primitive end, double confidence, double relevance) {
        if (containsKey(start)) {
            ConstraintGraphEdgeList edgeList = getOutgoingEdges(start);
            edgeList.addEdge(start, end, confidence, relevance);
        } else {
            ConstraintGraphEdgeList edgeList = new ConstraintGraphEdgeList();
            edgeList.addEdge(start, end, confidence, relevance);
            put(start, edgeList);
        }
    }
    
    /**
     * Stores the given edge object itself, keyed by its own start primitive.
     */
    public void addEdge(ConstraintGraphEdge c) {
        Primitive start = c.startPrimitive();
        Primitive end = c.endPrimitive();
        if (containsKey(start)) {
            ConstraintGraphEdgeList edgeList = getOutgoingEdges(start);
            edgeList.addEdge(c);
        } else {
            ConstraintGraphEdgeList edgeList = new ConstraintGraphEdgeList();
            edgeList.addEdge(c);
            put(start, edgeList);
        }
    }
    
    /**
     * Returns false when the pair is absent. After a removal, the start key is dropped if its list
     * is now empty, so this method never leaves a key with an empty list.
     */
    public boolean removeEdge(Primitive start, Primitive end) {
        if (!containsKey(start)) {
            return false;
        }
        try {
            getOutgoingEdges(start).removeEdge(start, end);
        } catch (EdgeNotFoundException e) {
            return false;
        }
        if (getOutgoingEdges(start).isEmpty()) {
            remove(start);
        }
        return true;
    }
    
    public boolean containsEdge(Primitive start, Primitive end) {
        try {
            ConstraintGraphEdge e = getEdge(start, end);
            return true;
        } catch (EdgeNotFoundException e) {
            return false;
        }
    }
    
    //
    // convenience methods
    //
    
    public void print(PrintStream printStream, boolean showAll) {
        for (Iterator it = keySet().iterator(); it.hasNext(); ) {
            Primitive prim = (Primitive)it.next();
            getOutgoingEdges(prim).print(printStream, showAll);
        }
    }
    
    /**
     * An absent edge reports 0 rather than failing, so callers cannot tell a missing edge from one
     * whose relevance is 0.
     */
    public double relevance(Primitive start, Primitive end) {
        ConstraintGraphEdge edge;
        try {
            edge = getEdge(start, end);
        } catch (EdgeNotFoundException e) {
            return 0;
        }
        return edge.relevance();
    }

    /**
     * As with relevance, a missing edge yields 0.
     */
    public double confidence(Primitive start, Primitive end) {
        ConstraintGraphEdge edge;
        try {
            edge = getEdge(start, end);
        } catch (EdgeNotFoundException e) {
            return 0;
        }
        return edge.confidence();
    }
    
    /**
     * Unlike the getters, a missing edge raises EdgeNotFoundException, and an out-of-range value
     * raises ValueOutOfRangeException from the edge.
     */
    public void setRelevance(Primitive start, Primitive end, double relevance) throws EdgeNotFoundException {
        ConstraintGraphEdge edge;
        edge = getEdge(start, end);
        edge.setRelevance(relevance);
    }

    public void setConfidence(Primitive start, Primitive end, double confidence) throws EdgeNotFoundException {
        ConstraintGraphEdge edge;
        edge = getEdge(start, end);
        edge.setConfidence(confidence);
    }
    
    /**
     * Flattens all the outgoing lists into one new list that holds the same edge objects.
     */
    public ConstraintGraphEdgeList edgeList() {
        ConstraintGraphEdgeList edgeList = new ConstraintGraphEdgeList();
        for (Iterator mainIter = keySet().iterator(); mainIter.hasNext(); ) {
            Primitive prim = (Primitive)mainIter.next();
            edgeList.addAll(getOutgoingEdges(prim));
        }
        return edgeList;
    }
    
    /**
     * Like edgeList(), but wraps every edge in a ConstraintGraphEdgeLabelled carrying
     * sourceConstraint, which changes how equals compares the edges.
     */
    public ConstraintGraphEdgeList edgeList(Constraint sourceConstraint) {
        ConstraintGraphEdgeList edgeList = new ConstraintGraphEdgeList();
        for (Iterator mainIter = keySet().iterator(); mainIter.hasNext(); ) {  // loop through each primitive in the constraint
            Primitive prim = (Primitive)mainIter.next();
            for (Iterator iter = getOutgoingEdges(prim).iterator(); iter.hasNext(); ) {  // loop through each outgoing edge
                ConstraintGraphEdge edge = (ConstraintGraphEdge)iter.next();
                edgeList.addElement(new ConstraintGraphEdgeLabelled(edge, sourceConstraint));
            }
        }
        return edgeList;
    }
    
    /**
     * Lists each start primitive, then any end primitive that is neither a key nor already listed.
     * An end that is a key is skipped because the outer loop adds it as a start. For A→B and B→C
     * the result holds A, B and C once each.
     */
    public PrimitiveList primitiveList() {
        PrimitiveList primitiveList = new PrimitiveList();
        Iterator mainIter = keySet().iterator();
        while (mainIter.hasNext()) {
            Primitive prim = (Primitive)mainIter.next();
            primitiveList.addElement(prim);
            Iterator outgoingIter = getOutgoingEdges(prim).iterator();
            while (outgoingIter.hasNext()) {
                ConstraintGraphEdge edge = (ConstraintGraphEdge)outgoingIter.next();
                Primitive endPrim = edge.endPrimitive();
                if (!containsKey(endPrim) && !primitiveList.contains(endPrim)) {
                    primitiveList.addElement(endPrim);
                }
            }
        }
        return primitiveList;
    }

    /**
     * Builds a new graph from cloned keys and cloned edge lists, and each edge list clones its own
     * edges, so editing the copy leaves this graph's edges alone.
     */
    public Object clone() {
        ConstraintGraph cg = new ConstraintGraph();
        for (Iterator mainIter = keySet().iterator(); mainIter.hasNext(); ) {
            Primitive prim = (Primitive)mainIter.next();
            ConstraintGraphEdgeList edgeList = (ConstraintGraphEdgeList)get(prim);
            cg.put(prim.clone(), edgeList.clone());
        }
        return cg;
    }
    
    /**
     * Requires equal edge counts, and every edge of other, mapped through pm, must have a
     * start/end match here. Only the endpoints count; confidence and relevance are ignored.
     */
    public boolean sameAs(ConstraintGraph other, PrimitiveMapping pm) {
        ConstraintGraphEdgeList otherEdgeList = other.edgeList();
        ConstraintGraphEdgeList edgeList = edgeList();
        if (otherEdgeList.size() != edgeList.size()) {
            return false;
        }
        for (Iterator iter = otherEdgeList.iterator(); iter.hasNext(); ) {
            ConstraintGraphEdge otherEdge = (ConstraintGraphEdge)iter.next();
            Primitive key = pm.getMappingForKey(otherEdge.startPrimitive());
            Primitive value = pm.getMappingForKey(otherEdge.endPrimitive());
            if (!edgeList.containsEdge(key, value)) {
                return false;
            }
        }
        return true;
    }
   
}
