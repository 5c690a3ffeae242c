package edu.mit.sketch.system.bayesnet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The Bayesian network the blackboard uses. Besides the fragments, it holds the NAND groups
 * (interpretations of which not all may be true): each group becomes a node whose parents are the
 * group's members and which is true unless all of them are, and that node is observed true.
 */
public class BayesianNetwork2 extends BayesianNetwork {

    /** ids of the NAND nodes of the last flat network */
    private List m_nandIds = new ArrayList();

    public BayesianNetwork2() {
        super();
    }

    /**
     * The flat network of the fragments, plus one NAND node per group.
     */
    protected FlatBN createFlatBN() {
        FlatBN flat = super.createFlatBN();
        // Reset on every rebuild so assembleEvidence observes only the NAND nodes of this flat
        // network.
        m_nandIds = new ArrayList();
        Iterator groups = m_nandNodes.getGroups().iterator();
        while (groups.hasNext()) {
            Collection group = (Collection) groups.next();
            List parents = new ArrayList();
            ArrayList order = new ArrayList();
            Iterator it = group.iterator();
            while (it.hasNext()) {
                BayesNetId id = (BayesNetId) it.next();
                DirectedNode dn = flat.getNode(id);
                // Group members that are not in the flat network are left out of the NAND.
                if (dn != null) {
                    parents.add(dn);
                    order.add(id);
                }
            }
            // A NAND over a single member, observed true, would force that member false, so such
            // groups get no node.
            if (parents.size() < 2) {
                continue;
            }
            BayesNetId nandId = new BayesNetId();
            // The NAND node goes last in the variable order, after its parents, matching the
            // nesting of nandTable.
            order.add(nandId);
            DirectedNode nand = new DirectedNode(false, nandId);
            nand.addParents(parents, nandTable(parents.size(), true), order);
            flat.addNode(nandId, nand);
            m_nandIds.add(nandId);
        }
        m_flatBN = flat;
        return flat;
    }

    /**
     * Nested table over k parents then the NAND node: P(NAND true) is 0 when every parent is true
     * (value 0), else 1.
     */
    private ArrayList nandTable(int k, boolean allTrueSoFar) {
        // For k=2 this gives [[[0,1],[1,0]],[[1,0],[1,0]]]. Only the all-parents-0 branch puts the
        // NAND at value 1.
        ArrayList table = new ArrayList();
        if (k == 0) {
            table.add(new Double(allTrueSoFar ? 0.0 : 1.0));
            table.add(new Double(allTrueSoFar ? 1.0 : 0.0));
            return table;
        }
        table.add(nandTable(k - 1, allTrueSoFar));
        // Parent value 0 keeps the all-true branch going; value 1 ends it.
        table.add(nandTable(k - 1, false));
        return table;
    }

    /**
     * The evidence of the observed fragments, and every NAND node observed true.
     */
    protected HashMap assembleEvidence(HashSet observed) {
        HashMap ev = super.assembleEvidence(observed);
        Iterator it = m_nandIds.iterator();
        while (it.hasNext()) {
            ev.put(it.next(), Fragment.TRUE_VALUE);
        }
        return ev;
    }

    /**
     * The distribution of a node (value to probability), by junction-tree propagation of all the
     * evidence; an observed node gives its value with certainty.
     */
    public synchronized HashMap query(BayesNetId queryNode) {
        Fragment queryfrag = (Fragment) m_fragments.get(queryNode);
        if (queryfrag == null) {
            LOG.error(queryNode + " is not in the network.");
            return null;
        }
        // Observed nodes are answered directly, without building or propagating the tree.
        if (m_newEvidence.contains(queryNode) || m_observed.contains(queryNode)) {
            HashMap ret = new HashMap();
            Iterator it = queryfrag.getPossibleValues().iterator();
            while (it.hasNext()) {
                Integer val = (Integer) it.next();
                ret.put(val, new Double(val.intValue() == queryfrag.getValue() ? 1 : 0));
            }
            return ret;
        }
        // The tree is rebuilt only after structural changes, such as a new NAND group.
        if (m_modified) {
            m_flatBN = createFlatBN();
            m_jtree = buildJunctionTree(m_flatBN);
        }
        // A rebuilt tree has no evidence, and new evidence joins the old, so all observed evidence
        // is reset and added again.
        if (m_modified || !m_newEvidence.isEmpty()) {
            m_observed.addAll(m_newEvidence);
            m_jtree.resetEvidence();
            m_jtree.addEvidence(assembleEvidence(m_observed));
            m_newEvidence = new HashSet();
        }
        m_modified = false;
        List result = m_jtree.query(queryNode);
        HashMap ret = new HashMap();
        Iterator it = queryfrag.getPossibleValues().iterator();
        while (it.hasNext()) {
            Integer val = (Integer) it.next();
            // The result list is indexed by the integer value, so possible values must be 0-based
            // indices into it.
            ret.put(val, result.get(val.intValue()));
        }
        return ret;
    }

    void addNandGroup(Collection group) {
        super.addNandGroup(group);
        // Forces the flat network and junction tree to be rebuilt on the next query.
        m_modified = true;
    }
}
