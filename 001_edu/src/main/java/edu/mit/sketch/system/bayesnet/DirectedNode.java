package edu.mit.sketch.system.bayesnet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A node of a flat (directed) Bayesian network: its parents and its conditional probability table.
 * The table is nested lists in the order of the variables given with it (parents first, then
 * the node itself), as Potential takes them.
 */
public class DirectedNode {

    private boolean m_isContinuous;
    private BayesNetId m_id;
    /**
     * Empty until addParents, so a root node has no parents.
     */
    private List m_parents = new ArrayList();
    private ArrayList m_table;
    private List m_variableOrder;

    public DirectedNode(boolean continuous, BayesNetId id) {
        m_isContinuous = continuous;
        m_id = id;
    }

    public BayesNetId getId() {
        return m_id;
    }

    public boolean isContinuous() {
        return m_isContinuous;
    }

    /**
     * Sets the parents and the table over (parents..., this node) in variableOrder.
     */
    public void addParents(List parents, ArrayList table, ArrayList variableOrder) {
        // Parents are copied; the table and order lists are kept by reference.
        m_parents = new ArrayList(parents);
        m_table = table;
        m_variableOrder = variableOrder;
    }

    public Collection getParents() {
        return m_parents;
    }

    /**
     * The conditional probability table as a potential.
     */
    public Potential getProbTable() {
        // A new Potential on each call. Before addParents the table and order are null.
        return new Potential(m_table, m_variableOrder);
    }

    public String toString() {
        return "DN " + m_id;
    }
}
