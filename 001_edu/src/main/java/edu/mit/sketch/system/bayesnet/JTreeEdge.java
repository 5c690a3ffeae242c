/*
 * Represents the separator between two junction tree nodes: the underlying nodes they share, its
 * size as a weight for ordering edges, and a pair of potentials through which messages pass. Each
 * incoming message is kept alongside the one before it, and an outgoing message is the newer
 * divided by the older.
 */
package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.system.Logging;

import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class JTreeEdge {
    private static Logger LOG = Logging.BN;

    // fields
    private JTreeNode m_node1;
    private JTreeNode m_node2;
    private int m_weight;
    private HashSet m_overlap;
    private Potential m_currentValue;
    private Potential m_updatedValue;
    private int m_id;
    public static int s_current_id;

    static {
        s_current_id = 0;
    }

    /**
     * Ids come from a static counter, one per edge built. Shared nodes are gathered from node1's
     * side; for example {A,B,C} and {B,C,D} give overlap {B,C} and weight 2.
     */
    public JTreeEdge(JTreeNode node1, JTreeNode node2) {
        m_id = s_current_id;
        s_current_id++;

        m_node1 = node1;
        m_node2 = node2;
        m_weight = 0;

        Iterator it = node1.getNodes().iterator();

        m_overlap = new HashSet();

        while (it.hasNext() == true) {
            UndirectedNode un = (UndirectedNode)it.next();

            if (node2.containsNode(un) == true) {
                m_overlap.add(un);

                m_weight++;
            }
        }

        m_currentValue = new Potential();
        m_updatedValue = m_currentValue;
    }

    public int getWeight() {
        return m_weight;
    }

    /**
     * Any argument other than node1, even one not on this edge, yields node1.
     */
    public JTreeNode getOtherNode(JTreeNode n) {
        if (n.equals(m_node1) == true) {
            return m_node2;
        }

        return m_node1;
    }

    public int compareTo(Object o) {
        JTreeEdge jte = (JTreeEdge)o;

        if (jte.getWeight() < getWeight()) {
            return 1;
        }

        if (jte.getWeight() == getWeight()) {
            return 0;
        } else {
            return -1;
        }
    }

    public JTreeNode getNode1() {
        return m_node1;
    }

    public JTreeNode getNode2() {
        return m_node2;
    }

    /**
     * True when no shared node is continuous, including when the overlap is empty.
     */
    public boolean discreetSeparator() {
        Iterator it = m_overlap.iterator();

        while (it.hasNext() == true) {
            UndirectedNode n = (UndirectedNode)it.next();

            if (n.isContinuous() == true) {
                return false;
            }
        }

        return true;
    }

    public HashSet getSeparatorNodes() {
        return new HashSet(m_overlap);
    }

    /**
     * Shifts the previous message into m_currentValue so sendMessage can divide the newest by it.
     */
    public void receiveMessage(Potential p) {
        m_currentValue = m_updatedValue;
        m_updatedValue = p;
    }

    public void sendMessage(JTreeNode node) {
        Potential p = m_updatedValue.divideBy(m_currentValue);

        node.receiveMessage(p);
    }

    public void initialize() {
        m_currentValue = new Potential();
        m_updatedValue = new Potential();
    }

    @Override
    public String toString() {
        String ret = new String();
        ret += "JTreeEdge between: " + m_node1 + " and " + m_node2;

        return ret;
    }
}
