/*
 * Holds a network's directed nodes by id and derives two structures from them, both rebuilt from
 * m_nodes on every call. getMoralizedGraph makes an undirected copy in which each node is joined
 * to its parents and the parents of each node are joined to one another. getEliminationOrdering
 * takes that moral graph as sets of neighbour ids and removes nodes one at a time by the min-fill
 * rule, joining the neighbours of each removed node.
 */
package edu.mit.sketch.system.bayesnet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Bayesian network flattened to directed nodes, from which the junction tree is built.
 */
public class FlatBN {

    /**
     * Nodes by id in insertion order, which is the order both derived graphs walk them. Re-adding
     * an id replaces its node but keeps the node's first position.
     */
    private Map m_nodes = new LinkedHashMap();

    public void addNode(BayesNetId id, DirectedNode node) {
        m_nodes.put(id, node);
    }

    public DirectedNode getNode(BayesNetId id) {
        return (DirectedNode) m_nodes.get(id);
    }

    public Map getNodes() {
        return m_nodes;
    }

    /**
     * The moral graph: each node joined to its parents, and the parents of each node joined to
     * each other. Each undirected node carries its node's table.
     */
    public UndirectedGraph getMoralizedGraph() {
        // The first pass makes one undirected node per directed node, carrying its continuity
        // flag, id and table. The second pass finds each parent's counterpart through this map,
        // keyed by the directed node object, so every parent must itself be a node here.
        UndirectedGraph g = new UndirectedGraph();
        Map undirected = new HashMap();
        Iterator it = m_nodes.values().iterator();
        while (it.hasNext()) {
            DirectedNode dn = (DirectedNode) it.next();
            UndirectedNode un = new UndirectedNode(dn.isContinuous(), dn.getId(), dn.getProbTable());
            undirected.put(dn, un);
            g.addNode(dn.getId(), un);
        }
        it = m_nodes.values().iterator();
        while (it.hasNext()) {
            DirectedNode dn = (DirectedNode) it.next();
            // The family is the node plus its parents, and joining every member to every other
            // links child to parent and marries the parents. Example: C with parents A and B gives
            // edges A–C, B–C and A–B. The set drops repeats.
            HashSet family = new HashSet();
            family.add(undirected.get(dn));
            Iterator pit = dn.getParents().iterator();
            while (pit.hasNext()) {
                family.add(undirected.get(pit.next()));
            }
            Iterator fit = family.iterator();
            while (fit.hasNext()) {
                UndirectedNode un = (UndirectedNode) fit.next();
                HashSet others = new HashSet(family);
                others.remove(un);
                un.addNeighbors(others);
            }
        }
        return g;
    }

    /**
     * An elimination order by the min-fill rule: next is the node whose elimination adds the
     * fewest edges among its remaining neighbours (ties: fewest neighbours).
     */
    public List getEliminationOrdering() {
        // Works on a copy of the moral graph held as sets of neighbour ids, so eliminating nodes
        // changes neither the graph nor m_nodes.
        UndirectedGraph g = getMoralizedGraph();
        Map adjacency = new HashMap();
        Iterator it = g.getNodes().values().iterator();
        while (it.hasNext()) {
            UndirectedNode un = (UndirectedNode) it.next();
            HashSet ids = new HashSet();
            Iterator nit = un.getNeighbors().iterator();
            while (nit.hasNext()) {
                ids.add(((UndirectedNode) nit.next()).getId());
            }
            adjacency.put(un.getId(), ids);
        }
        List order = new ArrayList();
        while (!adjacency.isEmpty()) {
            BayesNetId best = null;
            int bestFill = Integer.MAX_VALUE;
            int bestDegree = Integer.MAX_VALUE;
            Iterator ait = new ArrayList(adjacency.keySet()).iterator();
            while (ait.hasNext()) {
                BayesNetId id = (BayesNetId) ait.next();
                List neighbours = new ArrayList((Collection) adjacency.get(id));
                int fill = 0;
                // Fill counts the neighbour pairs not yet joined. Example: neighbours A, B and C
                // with only A–B present give fill 2 (A–C and B–C).
                for (int i = 0; i < neighbours.size(); i++) {
                    for (int j = i + 1; j < neighbours.size(); j++) {
                        if (!((Collection) adjacency.get(neighbours.get(i))).contains(neighbours.get(j))) {
                            fill++;
                        }
                    }
                }
                // Ties on fill go to the node with fewer neighbours, then to the smaller id by
                // compareTo. The first candidate wins outright because any fill is below
                // Integer.MAX_VALUE, so best is already set by the time compareTo is reached.
                if (fill < bestFill || (fill == bestFill && neighbours.size() < bestDegree)
                        || (fill == bestFill && neighbours.size() == bestDegree && id.compareTo(best) < 0)) {
                    best = id;
                    bestFill = fill;
                    bestDegree = neighbours.size();
                }
            }
            // Eliminating best joins its neighbours pairwise and drops best from their sets. Every
            // id left in a set is therefore still a key of adjacency, and the next round's lookups
            // succeed.
            List neighbours = new ArrayList((Collection) adjacency.get(best));
            for (int i = 0; i < neighbours.size(); i++) {
                Collection ni = (Collection) adjacency.get(neighbours.get(i));
                ni.remove(best);
                for (int j = 0; j < neighbours.size(); j++) {
                    if (i != j) {
                        ni.add(neighbours.get(j));
                    }
                }
            }
            adjacency.remove(best);
            order.add(best);
        }
        return order;
    }
}
