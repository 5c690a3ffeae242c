/*
 * Checked exception that carries the TMSNode where a contradiction was found.
 */
package edu.mit.sketch.system.tms;

public class TMSContradiction extends Exception {
    private TMSNode m_contradiction;

    public TMSContradiction(TMSNode contradiction) {
        m_contradiction = contradiction;
    }

    public TMSNode getContradictionNode() {
        return m_contradiction; 
    }
}
