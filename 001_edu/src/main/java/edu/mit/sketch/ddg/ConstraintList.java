/*
 * Holds the constraints found for a drawing and answers questions across all of them: lookup by
 * name, pooled labelled edges, a total edge count, and whether a named relation holds between two
 * primitives.
 */
package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implements a list of constraints.
 */
public class ConstraintList extends Vector implements Serializable
{
    
    //
    // constructors
    //
    
    public ConstraintList()
    {
    }
    
    
    public void print(PrintStream printStream, boolean  showAll)
    {
        for (Iterator iter = iterator(); iter.hasNext(); )
        {
            Constraint constraint = (Constraint)iter.next();
            constraint.print(printStream, showAll);
        }
    }
    
    
    /**
     * Returns the first constraint whose name matches, with null handled on both sides. An unknown
     * name yields a new PositionConstraint rather than null, so callers always get an object.
     */
    public Constraint getConstraint(String name) {
        for (Iterator iter = iterator(); iter.hasNext(); )
        {
            Constraint constraint = (Constraint)iter.next();
            if (name == null ? constraint.name() == null : name.equals(constraint.name()))
            {
                return constraint;
            }
        }
        return new PositionConstraint();
    }
    
    
    /**
     * Uses labelled edges so that the same primitive pair coming from different constraints stays
     * distinguishable.
     */
    public ConstraintGraphEdgeList edgeList()
    {
        ConstraintGraphEdgeList edgeList = new ConstraintGraphEdgeList();
        for (Iterator iter = iterator(); iter.hasNext(); )
        {
            Constraint constraint = (Constraint)iter.next();
            edgeList.addAll(constraint.labelledEdgeList());
        }
        return edgeList;
    }
    
    /**
     * Counts edges without building any list, by summing the size of every outgoing list in every
     * constraint.
     */
    public int numEdges()
    {
        int sum = 0;
        for (Iterator iter = iterator(); iter.hasNext(); )
        {
            Constraint constraint = (Constraint)iter.next();
            for (Iterator iter2 = constraint.constraintGraph().keySet().iterator(); iter2.hasNext(); )
            {
                Primitive prim = (Primitive)iter2.next();
                sum += constraint.constraintGraph().getOutgoingEdges(prim).size();
            }

        }
        return sum;
    }
    
    
    /**
     * For an unknown name, this checks the fallback PositionConstraint returned by getConstraint.
     */
    public boolean constraintHolds(String s, Primitive a, Primitive b) {
        Constraint c = getConstraint(s);
        return c.constraintGraph().containsEdge(a, b);
    }
    
    
    /**
     * Clones each constraint through its own clone, so the copy holds new constraint objects.
     */
    public Object clone() {
        ConstraintList list = new ConstraintList();
        for (Iterator iter = iterator() ; iter.hasNext(); ) {
            Constraint c = (Constraint)iter.next();
            list.addElement(c.clone());
        }
        return list;
    }
    
}
