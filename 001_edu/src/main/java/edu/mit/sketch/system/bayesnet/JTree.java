/*
 * Runs exact inference over a junction tree built from a flat Bayes net. The constructor copies
 * the tree's nodes, edges and id map, notes whether every tree node is purely discrete, and
 * assigns each Bayes-net node to a tree node holding its whole family. Evidence is routed to those
 * tree nodes and marks the tree stale; the next query reinitializes every node and edge, then runs
 * a collect pass toward the root followed by a distribute pass away from it. Later queries reuse
 * that result until evidence changes. setRoot must succeed before the first query, since
 * propagation starts from m_root.
 */
package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.system.Logging;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class JTree {
    private static Logger LOG = Logging.getSubLogger(Logging.BN, "JTree");

    private HashSet m_jTreeNodes;
    private HashSet m_jTreeEdges;
    private JTreeNode m_root;
    private boolean m_initialized;

    // <BayesNetId, JTreeNode>
    private HashMap m_nodeAssignments;

    // <BayesNetId, UndirectedNode>
    private HashMap m_idMap;
    private boolean m_onlyDiscrete;
    /**
     * False after any evidence change; query propagates only while this is false, and propogate
     * sets it back to true.
     */
    private boolean m_readyToQuery;

    public JTree(Collection nodes, Collection edges, Map idMap, FlatBN flatBN) {
        m_jTreeNodes = new HashSet(nodes);
        m_jTreeEdges = new HashSet(edges);
        m_idMap = new HashMap(idMap);
        m_nodeAssignments = new HashMap();

        Iterator it = m_jTreeNodes.iterator();

        m_onlyDiscrete = true;

        while (it.hasNext() == true) {
            JTreeNode jtn = (JTreeNode)it.next();

            if (jtn.onlyDiscrete() == false) {
                m_onlyDiscrete = false;
            }
        }

        initialize(flatBN);
    }

    /**
     * Picks whatever node the HashSet iterator yields first, so the root is arbitrary; returns
     * null with an error when the tree is empty or any node is not purely discrete, leaving m_root
     * unset.
     */
    public JTreeNode setRoot() {
        if (m_jTreeNodes.isEmpty() == true) {
            LOG.error("There are no nodes in the JTree.  Cannot set root");
            return null;
        }

        if (m_onlyDiscrete == true) {
            // select root
            m_root = (JTreeNode)m_jTreeNodes.iterator().next();
            return m_root;
        } else {
            LOG.error("We can't deal with continuous nodes right now");
            return null;
        }
    }

    /**
     * A Bayes-net node goes to the first tree node, in HashSet order, that contains it and all its
     * parents. The assigned set stops it being placed twice, and a node whose family no tree node
     * covers is left without an assignment.
     */
    private void initialize(FlatBN bn) {
        m_initialized = true;
        Iterator it = m_jTreeNodes.iterator();

        HashSet assigned = new HashSet();

        // assign all nodes to jtreenodes so that each jtreenode is a self-
        // contained bayes net
        while (it.hasNext() == true) {
            JTreeNode jtn = (JTreeNode)it.next();
            HashSet underlyingNodes = jtn.getNodes();
            Iterator it2 = underlyingNodes.iterator();

            while (it2.hasNext() == true) {
                boolean fits = true;

                UndirectedNode un = (UndirectedNode)it2.next();

                if (assigned.contains(un) == false) {
                    // check each of its parents to see if they are included inside
                    // of the junction-tree-node
                    BayesNetId id = un.getId();
                    DirectedNode dn = bn.getNode(id);

                    Collection parents = dn.getParents();
                    Iterator it3 = parents.iterator();

                    while (it3.hasNext() == true) {
                        DirectedNode p = (DirectedNode)it3.next();
                        BayesNetId pid = p.getId();
                        UndirectedNode pun = (UndirectedNode)m_idMap.get(pid);

                        if (underlyingNodes.contains(pun) == false) {
                            fits = false;

                            break;
                        }
                    }

                    if (fits == true) {
                        if (m_nodeAssignments == null) {
                            LOG.error("node assignments is null");
                        }

                        m_nodeAssignments.put(un.getId(), jtn);
                        jtn.addToGroup(un);
                        assigned.add(un);
                    }
                }
            }
        }
    }

    public void resetEvidence() {
        m_readyToQuery = false;

        Iterator it = m_jTreeNodes.iterator();

        while (it.hasNext() == true) {
            JTreeNode jtn = (JTreeNode)it.next();
            jtn.resetEvidence();
        }
    }

    // <BayesNetId, Integer value>
    public void addEvidence(HashMap observed) {
        // this will ensure the bayes net is reinitialized next time
        // a query is asked
        m_readyToQuery = false;

        Iterator it = observed.keySet().iterator();

        while (it.hasNext() == true) {
            BayesNetId id = (BayesNetId)it.next();
            JTreeNode jtn = (JTreeNode)m_nodeAssignments.get(id);
            jtn.addEvidence(id, (Integer)observed.get(id));
        }
    }

    public List query(BayesNetId queryNode) {
        LOG.debug("Querying the JTree.  There are " + m_jTreeNodes.size()
                + " nodes in the tree");
        print();

        // Edge potentials are reset to new Potential objects and each node is reinitialized before
        // the two passes.
        if (m_readyToQuery == false) {
            LOG.debug("Resetting the JTree");

            Iterator it = m_jTreeNodes.iterator();

            while (it.hasNext() == true) {
                JTreeNode jtn = (JTreeNode)it.next();
                jtn.initialize();
            }

            it = m_jTreeEdges.iterator();

            while (it.hasNext() == true) {
                JTreeEdge jte = (JTreeEdge)it.next();
                jte.initialize();
            }

            propogate();
        }

        JTreeNode jtn = (JTreeNode)m_nodeAssignments.get(queryNode);

        return jtn.getValues(queryNode);
    }

    private void propogate() {
        m_readyToQuery = true;
        collectEvidence(m_root, null);
        distributeEvidence(m_root, null);
    }

    /**
     * Depth-first from node, skipping the edge it came in by. Each neighbour's subtree is
     * collected first, then its message is passed over the edge into node, so messages flow from
     * leaves to root. The edges must form a tree, or this recursion never ends.
     */
    private JTreeNode collectEvidence(JTreeNode node, JTreeEdge entrance) {
        Iterator it = node.getEdges().iterator();

        while (it.hasNext() == true) {
            JTreeEdge e = (JTreeEdge)it.next();

            if (e.equals(entrance) == false) {
                update(node, collectEvidence(e.getOtherNode(node), e), e);
            }
        }

        return node;
    }

    /**
     * Mirror of collectEvidence: node updates each child over their edge before recursing into it,
     * so messages flow from root to leaves.
     */
    private void distributeEvidence(JTreeNode node, JTreeEdge entrance) {
        Iterator it = node.getEdges().iterator();

        while (it.hasNext() == true) {
            JTreeEdge e = (JTreeEdge)it.next();

            if (e.equals(entrance) == false) {
                JTreeNode child = e.getOtherNode(node);
                update(child, node, e);
                distributeEvidence(child, e);
            }
        }
    }

    /**
     * node2.sendMessage(e) runs before e.sendMessage(node1), so the edge forwards to node1 only
     * after the sending node has acted on it.
     */
    private void update(JTreeNode node1, JTreeNode node2, JTreeEdge e) {
        node2.sendMessage(e);
        e.sendMessage(node1);
    }

    public void print() {
        LOG.debug("Printing Junction Tree");
        LOG.debug("Edges: ");

        Iterator it = m_jTreeEdges.iterator();

        while (it.hasNext() == true) {
            LOG.debug(it.next().toString());
        }

        LOG.debug("Nodes: ");

        it = m_jTreeNodes.iterator();

        while (it.hasNext() == true) {
            LOG.debug(it.next().toString());
        }

        LOG.debug("Done Printing JTree");
    }
}
