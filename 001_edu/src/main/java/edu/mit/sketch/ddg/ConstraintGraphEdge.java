/*
 * Holds one directed edge between two primitives, with a confidence and a relevance that the
 * public constructor and setters keep within 0..1. The copy constructor and clone carry all four
 * values across, and clone also clones both primitives. Equality compares endpoints only, plus the
 * constraint name when a labelled subclass is involved. print writes the compact form used by the
 * list and graph printers.
 */
package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;

/**
 * Implements a Constraint Graph Edge, an edge in a Design Domain Graph.
 */
public class ConstraintGraphEdge implements Cloneable, Serializable {
        
    //
    // instance variables
    //
    
    protected Primitive m_startPrimitive;
    protected Primitive m_endPrimitive;
    /**
     * Both weights lie in 0..1 when they are set through the public constructor or setters;
     * subclasses that write these fields directly skip that check.
     */
    protected double m_confidence;
    protected double m_relevance;
    

    //
    // constructors
    //
    
    protected ConstraintGraphEdge() {}
    
    /**
     * Either weight below 0 or above 1 raises ValueOutOfRangeException; the values 0 and 1
     * themselves are accepted.
     */
    public ConstraintGraphEdge(Primitive startPrimitive, Primitive endPrimitive, double confidence, double relevance) throws ValueOutOfRangeException {
        if (confidence < 0 || confidence > 1 || relevance < 0 || relevance > 1) {
            throw new ValueOutOfRangeException();
        }
        m_startPrimitive = startPrimitive;
        m_endPrimitive = endPrimitive;
        m_confidence = confidence;
        m_relevance = relevance;
    }
    
    /**
     * Shares the old edge's primitive objects rather than cloning them, and skips the range check
     * because the values come from an existing edge.
     */
    public ConstraintGraphEdge(ConstraintGraphEdge old) {
        m_startPrimitive = old.startPrimitive();
        m_endPrimitive = old.endPrimitive();
        m_confidence = old.confidence();
        m_relevance = old.relevance();
    }

    
    //
    // accessors
    //
    
    public Primitive startPrimitive() {
        return m_startPrimitive;
    }
    
    public void setStartPrimitive(Primitive primitive) {
        m_startPrimitive = primitive;
    }
    
    public Primitive endPrimitive() {
        return m_endPrimitive;
    }
    
    public void setEndPrimitive(Primitive primitive) {
        m_endPrimitive = primitive;
    }
    
    public double confidence() {
        return m_confidence;
    }
    
    public double relevance() {
        return m_relevance;
    }
    
    /**
     * An out-of-range value throws and leaves the current confidence unchanged.
     */
    public void setConfidence(double confidence) throws ValueOutOfRangeException {
        if (confidence < 0 || confidence > 1) {
            throw new ValueOutOfRangeException();
        }
        m_confidence = confidence;
    }
    
    public void setRelevance(double relevance) throws ValueOutOfRangeException {
        if (relevance < 0 || relevance > 1) {
            throw new ValueOutOfRangeException();
        }
        m_relevance = relevance;
    }
    
    
    //
    // others
    //
    
    public void print(PrintStream printStream, boolean showAll) {
        // A self-edge prints as one name and any other edge as both names; with showAll, both
        // weights are appended after rounding to two places by Util.
        String text = "";
        String detailsText = "";
        if (m_startPrimitive.equals(m_endPrimitive)) {
            if (showAll) {
                detailsText = " conf: " + Util.roundToPrecision(confidence(), 2) + " rel: " + Util.roundToPrecision(relevance(), 2);
            }
            text = "(" + m_startPrimitive.name() + detailsText +") ";
        } else {
            if (showAll) {
                detailsText = " conf: " + Util.roundToPrecision(confidence(), 2) + " rel: " + Util.roundToPrecision(relevance(), 2);
            }
            text = "(" + m_startPrimitive.name() + " " + m_endPrimitive.name() + detailsText + ") ";
        }
        printStream.print(text);
    }
    
    
    /**
     * Matching endpoints are not enough when either side is labelled: both must then be labelled
     * with equal constraint names. A labelled edge compared with a plain one falls into the
     * ClassCastException branch and returns false. Two plain edges with the same endpoints are
     * equal whatever their weights.
     */
    public boolean equals(Object secondEdge) {
        ConstraintGraphEdge cge = (ConstraintGraphEdge)(secondEdge);
        if (startPrimitive().equals(cge.startPrimitive()) && endPrimitive().equals(cge.endPrimitive())) {
            if (this instanceof ConstraintGraphEdgeLabelled || secondEdge instanceof ConstraintGraphEdgeLabelled) {  // if either is labelled, make sure that both are
                try {
                    if (((ConstraintGraphEdgeLabelled)(this)).constraintName().equals(((ConstraintGraphEdgeLabelled)(secondEdge)).constraintName())) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (ClassCastException e) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
    
    
    /**
     * Goes through the public constructor, so the weights are checked again and the result is a
     * plain ConstraintGraphEdge; ConstraintGraphEdgeLabelled overrides this to keep its label.
     */
    public Object clone() {
        ConstraintGraphEdge edge = new ConstraintGraphEdge((Primitive)(m_startPrimitive.clone()), (Primitive)(m_endPrimitive.clone()), m_confidence, m_relevance);
        return edge;
    }
    
}
