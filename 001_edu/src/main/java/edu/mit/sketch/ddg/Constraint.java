/*
 * Holds one kind of relationship between primitives as a directed graph whose edges carry a
 * confidence and a relevance; subclasses supply the name, the orientation flag and clone. The
 * shared ConstraintGraph maps each start primitive to its list of outgoing edges. The pruning,
 * merging and subgraph methods edit that map in place, and after removing edges they drop any
 * start primitive whose list has become empty. Comparison first matches constraint names and then
 * defers to the graph, which maps primitives through a PrimitiveMapping.
 */
package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Iterator;

/*
 * Abstract class
 * 
 * Each subclass represents a particular kind of relationship between primitives.
 * 
 * Subclasses of Constraint must do the following:
 *   - clone()
 *   - name()
 *   - orientationInvariant()
 *   
 */

public abstract class Constraint implements Cloneable, Serializable {
    
    /**
     * Owned by this constraint; it starts empty in the constructor and can be replaced wholesale
     * through setConstraintGraph.
     */
    protected ConstraintGraph m_constraintGraph;
    
    public Constraint() {
        m_constraintGraph = new ConstraintGraph();
    }
    
    public abstract String name();
    public abstract boolean orientationInvariant();
    
    public ConstraintGraph constraintGraph() {
        return m_constraintGraph;
    }
    
    public void setConstraintGraph(ConstraintGraph cg) {
        m_constraintGraph = cg;
    }
    
    /**
     * Each returned edge is a new labelled copy that records this constraint, so edges pooled from
     * several constraints can still be told apart by constraint name.
     */
    public ConstraintGraphEdgeList labelledEdgeList() {
        return m_constraintGraph.edgeList(this);
    }
    
    public void renamePrimitives(PrimitiveMapping pm, PrimitiveList newKeys) {
        pm.renameEdges(m_constraintGraph);
    }
    
    /**
     * Only start/end pairs missing here are added, so an edge already present keeps its own
     * confidence and relevance; the added edge is a new edge built from the other edge's
     * primitives and values, not the other edge object itself.
     */
    public void mergeIn(Constraint constraint) {
        for (Iterator iter = constraint.constraintGraph().edgeList().iterator(); iter.hasNext(); ) {
            ConstraintGraphEdge newEdge = (ConstraintGraphEdge)iter.next();
            if (!m_constraintGraph.containsEdge(newEdge.startPrimitive(), newEdge.endPrimitive())) {
                m_constraintGraph.addEdge(newEdge.startPrimitive(), newEdge.endPrimitive(), newEdge.confidence(), newEdge.relevance());
            }
        }
    }
    
    public void print(PrintStream printStream, boolean showAll) {
        printStream.print(""+ name() + ":\n");
        m_constraintGraph.print(printStream, showAll);
        printStream.print("\n\n");
    }
    
    /**
     * Removes edges whose confidence is strictly below threshold; with threshold 0.5 an edge at
     * 0.5 stays and one at 0.49 goes. Removal goes through the iterators, so the map and its lists
     * can change while they are being walked.
     */
    public void removeLowConfidence(double threshold) {
        for (Iterator mainIter = m_constraintGraph.keySet().iterator(); mainIter.hasNext(); ) {
            Primitive prim = (Primitive)mainIter.next();
            for (Iterator outgoingIter = m_constraintGraph.getOutgoingEdges(prim).iterator(); outgoingIter.hasNext(); ) {
                ConstraintGraphEdge edge = (ConstraintGraphEdge)outgoingIter.next();
                if (edge.confidence() < threshold) {
                    outgoingIter.remove();
                }
            }
            // Drop the start primitive once it has no edges left, so pruned nodes do not linger as
            // keys with empty lists.
            if (m_constraintGraph.getOutgoingEdges(prim).isEmpty()) {
                mainIter.remove();
            }
        }
    }
    
    /**
     * Same pruning as removeLowConfidence, but keyed on relevance; edges exactly at threshold are
     * kept.
     */
    public void removeLowRelevance(double threshold) {
        for (Iterator mainIter = m_constraintGraph.keySet().iterator(); mainIter.hasNext(); ) {
            Primitive prim = (Primitive)mainIter.next();
            for (Iterator outgoingIter = m_constraintGraph.getOutgoingEdges(prim).iterator(); outgoingIter.hasNext(); ) {
                ConstraintGraphEdge edge = (ConstraintGraphEdge)outgoingIter.next();
                if (edge.relevance() < threshold) {
                    outgoingIter.remove();
                }
            }
            if (m_constraintGraph.getOutgoingEdges(prim).isEmpty()) {
                mainIter.remove();
            }
        }
    }
    
    /**
     * The removals are applied to the result of clone(), not to this constraint. The first pass
     * drops start primitives outside primitiveList, and the second drops edges whose end lies
     * outside it. For edges A→B and B→C with list {A, B}, B survives the first pass, loses its
     * edge to C in the second, and is then dropped as empty, leaving only A→B.
     */
    public Constraint subgraph(PrimitiveList primitiveList) {
        Constraint returnConstraint = (Constraint)clone();
        for (Iterator mainIter = returnConstraint.constraintGraph().keySet().iterator(); mainIter.hasNext(); ) {
            Primitive prim = (Primitive)mainIter.next();
            if (!primitiveList.contains(prim)) {
                mainIter.remove();
            }
        }
        for (Iterator mainIter = returnConstraint.constraintGraph().keySet().iterator(); mainIter.hasNext(); ) {
            Primitive prim = (Primitive)mainIter.next();
            for (Iterator outgoingIter = returnConstraint.constraintGraph().getOutgoingEdges(prim).iterator(); outgoingIter.hasNext(); ) {
                ConstraintGraphEdge edge = (ConstraintGraphEdge)outgoingIter.next();
                if (!primitiveList.contains(edge.endPrimitive())) {
                    outgoingIter.remove();
                }
            }
            if (returnConstraint.constraintGraph().getOutgoingEdges(prim).isEmpty()) {
                mainIter.remove();
            }
        }
        return returnConstraint;
    }

    public abstract Object clone();
    
    /**
     * Constraints with different names never match; confidence and relevance play no part in the
     * graph comparison.
     */
    public boolean sameAs(Constraint other, PrimitiveMapping pm) {
        if (!name().equals(other.name())) {
            return false;
        } else {
            return m_constraintGraph.sameAs(other.m_constraintGraph, pm);
        }
    }
    
}
