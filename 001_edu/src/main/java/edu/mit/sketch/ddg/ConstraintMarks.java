/*
 * Draws a drawing's constraints as marks on screen. The constructor clones the constraint list and
 * replaces every edge in the copy with a MarkedEdge carrying a Mark built from the two primitives'
 * geometry; showOnly and paint then cast back to MarkedEdge and read that mark. A mark is painted
 * only when its shown flag, set by showOnly, is on and its constraint name is switched on in the
 * enabled table. The enabled table is held by reference, so later changes the caller makes to it
 * affect painting.
 */
package edu.mit.sketch.ddg;

import java.awt.Graphics;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;

public class ConstraintMarks
implements Serializable
{
    
    //
    // instance variables
    //
    
    private ConstraintList m_constraints;
    /**
     * Maps constraint names to Boolean; it is stored as given, not copied.
     */
    private Hashtable m_enabled;
    
    
    //
    // constructors
    //
    
    public ConstraintMarks(ConstraintList marks, DrawnObject drawing, Hashtable enabled)
    {
        m_enabled = enabled;
        m_constraints = (ConstraintList)marks.clone();
        for (Iterator iter = m_constraints.iterator(); iter.hasNext(); )
        {
            Constraint constraint = (Constraint)iter.next();
            for (Iterator iter2 = constraint.constraintGraph().keySet().iterator(); iter2.hasNext(); )
            {
                Primitive startPrimitive = (Primitive)iter2.next();
                ConstraintGraphEdgeList edges = constraint.constraintGraph().getOutgoingEdges(startPrimitive);
                // Edges are swapped by index within the same list, so the list keeps its order and
                // size. Each MarkedEdge is named after its constraint, and that name is what the
                // enabled lookup uses.
                for (int i = 0; i < edges.size(); i++)
                {
                    ConstraintGraphEdge edge = (ConstraintGraphEdge)edges.elementAt(i);
                    edges.setElementAt(new MarkedEdge(edge, drawing, constraint.name()), i);
                    
                }
            }
        }
    }
    
    
    //
    // accessors
    //
    public boolean enabled(String constraintName)
    {
        // A name missing from the table counts as disabled, the same as an explicit false.
        if (m_enabled.get(constraintName) == null || ((Boolean)(m_enabled.get(constraintName))).booleanValue() == false)
        {
            return false;
        }
        return true;
    }
    
    
    /**
     * Shows the marks of edges that start or end at primitive and hides all others, across every
     * constraint. The cast holds because the constructor replaced every edge with a MarkedEdge.
     */
    public void showOnly(Primitive primitive) {
        for (Iterator iter = m_constraints.iterator(); iter.hasNext(); )
        {
            Constraint constraint = (Constraint)iter.next();
            for (Iterator iter2 = constraint.constraintGraph().keySet().iterator(); iter2.hasNext(); )
            {
                Primitive startPrimitive = (Primitive)iter2.next();
                ConstraintGraphEdgeList edges = constraint.constraintGraph().getOutgoingEdges(startPrimitive);
                for (Iterator iter3 = edges.iterator(); iter3.hasNext(); ) {
                    MarkedEdge edge = (MarkedEdge)iter3.next();
                    if (edge.startPrimitive().equals(primitive) || edge.endPrimitive().equals(primitive)) {
                        edge.mark().setShown(true);
                    } else {
                        edge.mark().setShown(false);
                    }
                }
            }
        }
    }
    
    
    /**
     * Paints only marks that are both shown and enabled; under is passed straight through to each
     * mark.
     */
    public void paint(Graphics g, boolean under)
    {
        for (Iterator iter = m_constraints.iterator(); iter.hasNext(); )
        {
            Constraint constraint = (Constraint)iter.next();
            for (Iterator iter2 = constraint.constraintGraph().keySet().iterator(); iter2.hasNext(); )
            {
                Primitive startPrimitive = (Primitive)iter2.next();
                ConstraintGraphEdgeList edges = constraint.constraintGraph().getOutgoingEdges(startPrimitive);
                for (Iterator edgeIter = edges.iterator(); edgeIter.hasNext(); )
                {
                    MarkedEdge edge = (MarkedEdge)edgeIter.next();
                    if (edge.mark().shown() && enabled(edge.mark().name())) {
                        edge.mark().paint(g, under);
                    }
                }
            }
        }
    }
    
    
    //
    // private classes
    //
    
    private class MarkedEdge extends ConstraintGraphEdge
    {
        private Mark m_mark;
        
        /**
         * Copies the fields directly instead of going through the checked constructor. Geometry is
         * taken only when neither end is a GROUP primitive, as the first geometric part of each
         * end's drawn object; with a GROUP at either end, the mark gets an empty list.
         */
        public MarkedEdge(ConstraintGraphEdge old, DrawnObject d, String name)
        {
            m_startPrimitive = old.startPrimitive();
            m_endPrimitive = old.endPrimitive();
            m_confidence = old.confidence();
            m_relevance = old.relevance();
            
            GeometricObjectList geometricObjects = new GeometricObjectList();
            if (m_startPrimitive.type() != Primitive.GROUP && m_endPrimitive.type() != Primitive.GROUP) {
                geometricObjects.addElement(d.getObject(m_startPrimitive).geometricPartAt(0));
                geometricObjects.addElement(d.getObject(m_endPrimitive).geometricPartAt(0));
            }
            m_mark = new Mark(geometricObjects, name, false);
        }
        
        public Mark mark()
        {
            return m_mark;
        }
        
    }
    
}
