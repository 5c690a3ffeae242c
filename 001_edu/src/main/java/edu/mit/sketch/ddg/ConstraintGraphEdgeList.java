/*
 * Keeps the outgoing edges of one start primitive, or any pooled set of edges, as a Vector that is
 * searched linearly. Lookup and removal match on the start and end primitives alone, while minus
 * relies on the edges' equals and so also respects constraint labels. clone copies each edge
 * through that edge's own clone.
 */
package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implements a Constraint Graph Edge List
 */
public class ConstraintGraphEdgeList extends Vector implements Serializable
{
    
    
    //
    // constructors
    //
    
    public ConstraintGraphEdgeList()
    {
    }
    
    public ConstraintGraphEdgeList(ConstraintGraphEdgeList old)
    {
        super(old);
    }
    
    
    //
    // primary methods
    //
    
    public void addEdge(Primitive start, Primitive end, double confidence, double relevance)
    {
        // Builds a new edge, so weights outside 0..1 are rejected before anything is appended;
        // duplicates of an existing pair are not checked.
        addElement(new ConstraintGraphEdge(start, end, confidence, relevance));
    }
    
    public void addEdge(ConstraintGraphEdge c)
    {
        addElement(c);
    }
    
    /**
     * Returns the first edge whose start and end both equal the arguments; weights and labels are
     * not compared.
     */
    public ConstraintGraphEdge getEdge(Primitive start, Primitive end) throws EdgeNotFoundException
    {
        for (Iterator it = iterator(); it.hasNext(); )
        {
            ConstraintGraphEdge edge = (ConstraintGraphEdge)it.next();
            if (edge.startPrimitive().equals(start) && edge.endPrimitive().equals(end))
            {
                return edge;
            }
        }
        throw new EdgeNotFoundException();
    }
    
    public boolean containsEdge(Primitive start, Primitive end) {
        try {
            ConstraintGraphEdge edge = getEdge(start, end);
            return true;
        } catch (EdgeNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Removes only the first matching edge, so a second edge for the same pair stays in the list.
     */
    public ConstraintGraphEdge removeEdge(Primitive start, Primitive end) throws EdgeNotFoundException
    {
        for (Iterator iter = iterator(); iter.hasNext(); )
        {
            ConstraintGraphEdge edge = (ConstraintGraphEdge)iter.next();
            if (edge.startPrimitive().equals(start) && edge.endPrimitive().equals(end))
            {
                iter.remove();
                return edge;
            }
        }
        throw new EdgeNotFoundException();
    }
    
    
    //
    // convenience methods
    //
    
    public void print(PrintStream printStream, boolean showAll) {
        for (Iterator iter = iterator(); iter.hasNext(); )
        {
            ConstraintGraphEdge edge = (ConstraintGraphEdge)iter.next();
            edge.print(printStream, showAll);
        }
    }
    
    /**
     * Keeps, in order, the edges of this list that have no equal in second: each edge is appended
     * and then taken back off if indexOf finds it there. With this = [A→B, B→C] and second =
     * [B→C], the result is [A→B]. Because equals considers labels, an unlabelled twin in second
     * never removes a labelled edge.
     */
    public ConstraintGraphEdgeList minus(ConstraintGraphEdgeList second)
    {
        ConstraintGraphEdgeList difference = new ConstraintGraphEdgeList();
        for (Iterator iter = iterator(); iter.hasNext(); )
        {
            ConstraintGraphEdge thisEdge = (ConstraintGraphEdge)iter.next();
            difference.addElement(thisEdge);
            int index = second.indexOf(thisEdge);
            if (index > -1)
            {
                difference.removeElementAt(difference.size() - 1);
            }
        }
        return difference;
    }
    
    /**
     * Each edge is cloned, and it keeps its subclass only where that subclass overrides clone.
     */
    public Object clone()
    {
        ConstraintGraphEdgeList clonedList = new ConstraintGraphEdgeList();
        for (Iterator iter = iterator(); iter.hasNext(); )
        {
            ConstraintGraphEdge edge = (ConstraintGraphEdge)iter.next();
            clonedList.addElement(edge.clone());
        }
        return clonedList;
    }
    
}
