/*
 * Stores an undirected graph as a map from BayesNetId to UndirectedNode, and each node keeps
 * references to its neighbors. The copy constructor rebuilds every node and relinks the edges to
 * the new objects, so a copy can gain edges without changing the source. getTriangulatedGraph
 * triangulates such a copy by eliminating nodes in a given order and joining each one's remaining
 * neighbors.
 */
package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.system.Logging;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UndirectedGraph {

    private static Logger LOG      = Logging.BN;
    private static Logger LOG2     = Logging.getSubLogger(LOG, "UndirectedGraph");
    private HashMap       m_nodes;

    public UndirectedGraph() {
        m_nodes = new HashMap();
    }

    public UndirectedGraph(UndirectedGraph graph) {
        m_nodes = new HashMap();
        // Clone the given graph.
        Map nodes = graph.getNodes();
        Iterator it = nodes.keySet().iterator();
        // Maps each source node to its copy. UndirectedNode does not override equals or hashCode,
        // so lookups here match by identity.
        HashMap nodeMap = new HashMap();

        // I wanna copy the keys, to make sure that they're the same
        // in the undirected version (so I don't 'overwrite' them)
        while (it.hasNext()) {
            BayesNetId id = (BayesNetId) it.next();
            UndirectedNode un = (UndirectedNode) nodes.get(id);

            // Sanity check. The structure should be the same!
            if (!id.equals(un.getId())) {
                LOG.error("The ID given to a node is not the ID the node should have.");
            }

            // The copy shares the source's current probability table, which also becomes the table
            // the copy returns to on reset.
            UndirectedNode newun = new UndirectedNode(
                    un.isContinuous(),
                    id,
                    un.getProbTable());
            m_nodes.put(id, newun);
            nodeMap.put(un, newun);
        }

        // A second pass is needed because edges are node references, and every copy must exist
        // before a neighbor can be translated through nodeMap.
        it = nodes.keySet().iterator();
        while (it.hasNext()) {
            BayesNetId id = (BayesNetId) it.next();
            UndirectedNode un = (UndirectedNode) nodes.get(id);
            UndirectedNode newun = (UndirectedNode) m_nodes.get(id);

            HashSet neighbors = un.getNeighbors();
            Iterator it2 = neighbors.iterator();
            HashSet neighbors2 = new HashSet();
            while (it2.hasNext()) {
                UndirectedNode un2 = (UndirectedNode) it2.next();
                neighbors2.add(nodeMap.get(un2));
            }

            newun.addNeighbors(neighbors2);
        }

    }

    public void addNode(BayesNetId id, UndirectedNode un) {
        m_nodes.put(id, un);
    }

    public UndirectedNode getNode(BayesNetId id) {
        return (UndirectedNode) m_nodes.get(id);
    }

    public Map getNodes() {
        return new HashMap(m_nodes);
    }

    // Triangulates a copy of this graph by eliminating the nodes in the given order.
    public UndirectedGraph getTriangulatedGraph(List eliminationOrdering) {
        UndirectedGraph ret = new UndirectedGraph(this);
        // getNodes copies the map but not the nodes, so edges added below land in ret's node
        // copies and never in this graph.
        Map newNodes = ret.getNodes();
        Iterator it = eliminationOrdering.iterator();
        HashSet eliminated = new HashSet();

        while (it.hasNext()) {
            // Find the next node to eliminate.
            BayesNetId id = (BayesNetId) it.next();
            UndirectedNode elim = (UndirectedNode) newNodes.get(id);
            eliminated.add(elim);
            HashSet neighbors = elim.getNeighbors();
            // getNeighbors returns a copy, so this removal leaves the node's edges intact while
            // keeping already-eliminated nodes out of the clique.
            neighbors.removeAll(eliminated);

            // For each neighbor, we need to add all other neighbors.
            Iterator it2 = neighbors.iterator();
            // Example: with edges A-B and A-C, eliminating A first makes B gain C and C gain B,
            // which is the fill edge B-C. Eliminating B next leaves only {C}, so nothing more is
            // added.
            while (it2.hasNext()) {
                HashSet nn = new HashSet(neighbors);
                UndirectedNode un = (UndirectedNode) it2.next();
                nn.remove(un);
                un.addNeighbors(nn);
            }
        }
        return ret;
    }

    public void print() {
        LOG2.debug("Printing Undirected Graph");
        Iterator it = m_nodes.values().iterator();
        while (it.hasNext()) {
            UndirectedNode un = (UndirectedNode) it.next();
            LOG2.debug(un + " with neighbors " + un.getNeighbors());
        }
        LOG2.debug("Done Printing Undirected Graph");
    }
}
