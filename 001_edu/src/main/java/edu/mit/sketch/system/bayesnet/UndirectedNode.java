package edu.mit.sketch.system.bayesnet;

import java.util.HashSet;

/**
 * A node in an  undirected graph, using Potentials hold inference
 * information.  The methods on this class are generally methods that
 * Potential does *not* implement but that only Nodes in a
 * JunctionTree can use.
 **/
public class UndirectedNode
{
    /**
     * Neighbors are held by node identity, not id.
     */
    private HashSet m_neighbors;
    private boolean m_isContinuous;
    private BayesNetId m_id;
    private Potential m_probTable;
    /**
     * Kept so reset can undo any evidence entered through observe.
     */
    private Potential m_originalProbTable;

    public UndirectedNode(boolean cont, BayesNetId id,
                          Potential probTable) {
        m_isContinuous = cont;
        m_neighbors = new HashSet();
        m_id = id;
        m_probTable = probTable;
        m_originalProbTable = probTable;
    }

    public UndirectedNode(HashSet neighbors, boolean cont, BayesNetId id,
                          Potential probTable) {
        m_isContinuous = cont;
        // Copies the given set so later changes by the caller do not affect this node.
        m_neighbors = new HashSet(neighbors);
        m_id = id;
        m_probTable = probTable;
        m_originalProbTable = probTable;
    }

    public void observe(BayesNetId id, int val) {
        // Evidence replaces the current table; repeated calls build on each other until reset.
        m_probTable = m_probTable.enterEvidence(id, val);
    }

    public void reset() {
        m_probTable = m_originalProbTable;
    }

    public Potential getProbTable() {
        return m_probTable;
    }

    public void addNeighbors(HashSet neighbors) {
        m_neighbors.addAll(neighbors);
    }

    public HashSet getNeighbors() {
        // Returns a copy; callers must use addNeighbors to change the edges.
        return new HashSet( m_neighbors );
    }

    public boolean isContinuous() {
        return m_isContinuous;
    }

    public BayesNetId getId() {
        return m_id;
    }

    public String toString()  {
        String ret = new String();
        ret += "UN with BNid:"+m_id+" ";
        return ret;
    }


}
