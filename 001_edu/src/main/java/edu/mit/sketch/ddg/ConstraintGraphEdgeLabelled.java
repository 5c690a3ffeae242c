/*
 * Tags a copied edge with the constraint it came from, so that edges pooled from several
 * constraints compare by constraint name as well as by endpoints.
 */
package edu.mit.sketch.ddg;

import java.io.Serializable;

public class ConstraintGraphEdgeLabelled extends ConstraintGraphEdge implements Serializable
{
    
    private Constraint m_constraint;
    
    
    private ConstraintGraphEdgeLabelled() {}
    
    
    public ConstraintGraphEdgeLabelled(ConstraintGraphEdge edge, Constraint constraint) {
        super(edge);
        m_constraint = constraint;
    }
    
    
    public String constraintName() {
        return m_constraint.name();
    }
    
    public String constraintClass() {
        String name = (m_constraint.getClass()).getName();
        // Drops the first 19 characters of the class name, which for a constraint class in this
        // package is the "edu.mit.sketch.ddg." prefix, leaving the simple class name.
        return name.substring(19, name.length());
    }
    
    public Constraint constraint() {
        return m_constraint;
    }
    
    
    /**
     * Clones both primitives but keeps the same constraint object, so the copy still reports that
     * constraint.
     */
    public Object clone() {
        ConstraintGraphEdgeLabelled clonedEdge = new ConstraintGraphEdgeLabelled();
        clonedEdge.m_startPrimitive = (Primitive)(m_startPrimitive.clone());
        clonedEdge.m_endPrimitive = (Primitive)(m_endPrimitive.clone());
        clonedEdge.m_confidence = m_confidence;
        clonedEdge.m_relevance = m_relevance;
        clonedEdge.m_constraint = m_constraint;
        return clonedEdge;
    }
    
}
