package edu.mit.sketch.system.tms;

import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.Logging;
import edu.mit.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * In the TMS algorithm, nodes represent each datum, and keep track of the
 * dependencies between the other nodes.
 **/

public class TMSNode
{
    static final int NOT_INTERPRETABLE = -1;

    // The node is unknown (could be justified, but not all justifications have yet propagated)
    static final int UNKNOWN = 0;

    // The node is in the set of believable nodes.
    static final int IN = 1;

    // The node is not in the set of believable nodes, and therefore must always be false.
    static final int OUT = 2;

    static final int CONJ = 3;

    static final int DISJ = 4;

    /** counter of nodes, used to give a # to a node. */
    private static int s_idCounter = 0;

    /** the logger to print to. */
    private static final Logger LOG = Logging.TMS;

    // ===========================================================================
    // Fields for the TMS algorithm
    // ===========================================================================

    /**
     * The truth maintenance system this node belongs to.
     */
    private TruthMaintenanceSystem m_tms;

    /**
     * A reference to the item that this node is for
     */
    private BBItem m_datum;

    /** The nodes this node depends on.
     *  If the node is disjunctive, any one of the antecedents will justify it.
     */
    private List /* of TMSNode */ m_antecedents;

    /**
     *  The nodes that depend on this node.
     */
    private List /* of TMSNode */ m_consequences;

    /** The current justification (also called support) for the node's label.
     */
    private TMSNode m_support;

    /** The current label for the TMSNode, this should be IN, OUT, UNKNOWN, or NOT_INTERPRETABLE when the node is used
     * for something beside the truth maintenance algorithm.
     */
    private int m_label;

    private int m_id = s_idCounter++;

    private int m_outType;

    private int m_inType;

    private int m_counterMax;

    private int m_counter;

    /** Whether this node is a root of the truth maintenance system.
     */
    private boolean m_isRoot;

    /**
     * The label starts UNKNOWN for interpretable nodes and NOT_INTERPRETABLE otherwise; in and out
     * types start at 0, which matches neither CONJ nor DISJ until setInType or setOutType is
     * called.
     */
    TMSNode (TruthMaintenanceSystem tms, BBItem datum, boolean is_interpretable) {
        m_tms = tms;
        m_datum = datum;
        m_antecedents = new ArrayList();
        m_consequences = new ArrayList();
        m_support = null;
        m_isRoot = false;
        if (is_interpretable)
            m_label = UNKNOWN;
        else
            m_label = NOT_INTERPRETABLE;
    }

    boolean hasInType (int type) {
        if (m_inType == type)
            return true;
        return false;
    }

    boolean hasOutType (int type) {
        if (m_outType == type)
            return true;
        return false;
    }

    void setInType (int type) {
        m_inType = type;
        // The counter is reset to the current antecedent count, so call this after the antecedents
        // are added or rely on dependentOn to reset it for DISJ nodes. Example: 3 antecedents
        // gives max 3 and counter 3.
        m_counterMax = m_antecedents.size();
        m_counter = m_counterMax;
    }

    void setOutType (int type) {
        m_outType = type;
    }

    /**
     * Adds all of nodes in the antecedents to the list of this node's antecedents and
     * this to the list of nodes consequences [antecedent -> this]
     */
    void dependentOn (Collection antecedents) {
        m_antecedents.addAll(antecedents);
        // Only disjunctive nodes track a counter; adding antecedents to a DISJ node resets any
        // partial countdown to the new size.
        if (m_inType == DISJ) {
            m_counterMax = m_antecedents.size();
            m_counter = m_counterMax;
        }
        for (Iterator it = antecedents.iterator(); it.hasNext();) {
            TMSNode node = (TMSNode) it.next();
            // Links are kept two-way: every antecedent lists this node among its consequences.
            node.m_consequences.add(this);
        }
    }

    // this does the reverse process of dependentOn()
    void removeAntecedent (TMSNode node) {
        // Removing a node that is not an antecedent changes nothing, including the counters.
        if (m_antecedents.contains(node)) {
            if (m_inType == DISJ) {
                // Unlike removeFromAntecedents, this also resets the running counter to the new
                // maximum and unlinks the reverse consequence edge.
                m_counterMax--;
                m_counter = m_counterMax;
            }
            node.m_consequences.remove(this);
            m_antecedents.remove(node);
        }
    }


    /**
     * Marks this node OUT, supported by the given node.
     */
    void justifyOut (TMSNode support) {
        // The support may be any node; isSupportedBelow and isSupportedAbove tell whether it is an
        // antecedent or a consequence.
        m_label = OUT;
        m_support = support;
    }

    void decrementInCounter () {
        // Fails for any node whose in type is not DISJ, so conjunctive nodes never count down.
        Assert.isTrue(hasInType(TMSNode.DISJ), "Cannot decrement in counter for node with conjunctive in");
        m_counter--;
    }

    int getInCounter () {
        return m_counter;
    }

    // ===========================================================================

    /** Constraints that are assumed to be true as roots of the Truth Maintenance System in the
     * Blackboard System.
     */
    void setAsRoot () {
        m_isRoot = true;
    }

    void setAsNonRoot () {
        m_isRoot = false;
    }

    boolean isRoot () {
        return m_isRoot;
    }

    // removes the node from m_antecedents
    // this also decrements the max counter for disjunctive nodes
    boolean removeFromAntecedents (TMSNode node) {
        // The maximum is lowered even when the node is not an antecedent and the remove returns
        // false, and the running counter is left as it is.
        if (hasInType(TMSNode.DISJ)) {
            m_counterMax--;
        }
        return m_antecedents.remove(node);
    }

    // removes the node from m_consequences
    boolean removeFromConsequences (TMSNode node) {
        return m_consequences.remove(node);
    }

    // === Derived methods =======================================================

    /**
     * An assumption is a node that is in or out and yet doesn't have any
     * support.
     * (isIn() || isOut()) && m_support == null
     */
    boolean isAssumption() {
        // True only for IN or OUT with no support; UNKNOWN and NOT_INTERPRETABLE nodes are never
        // assumptions.
        if (!(m_label == IN || m_label == OUT) || m_support != null)
            return false;
        return true;
    }

    /**
     *  @return (m_support != null);
     */
    boolean isSupported() {
        if (m_support != null)
            return true;
        return false;
    }

    // Returns true or false depending on if this node is supported by any of its antecedents.
    boolean isSupportedBelow() {
        if (m_support != null && m_antecedents.contains(m_support))
            return true;
        return false;
    }

    // returns true if this node is supported by any of its consequences
    boolean isSupportedAbove () {
        if (m_support != null && m_consequences.contains(m_support))
            return true;
        return false;
    }

    boolean isSupportedBy (TMSNode node) {
        // A disjunctive node held up by one of its antecedents counts as supported by every
        // antecedent, not only by the one stored as support.
        if (m_inType == DISJ && isSupportedBelow()) {
            if (m_antecedents.contains(node))
                return true;
            return false;
        } else {
            if (m_support == node)
                return true;
            return false;
        }
    }

    TMSNode getSupport () {
        return m_support;
    }

    // returns all roots this node depends on, including itself if it is a root
    Collection getRoots () {
        // Recursion follows antecedents with no visited set, so a cycle in the antecedent graph
        // would not end; shared ancestors are walked once per path.
        Collection ret = new HashSet();
        if (this.isRoot()) {
            ret.add(this);
        }
        Collection ante = getAntecedents();
        for (Iterator it = ante.iterator();it.hasNext();) {
            TMSNode n = (TMSNode)it.next();
            ret.addAll(n.getRoots());
        }
        return ret;
    }

    Collection getAllConsequences () {
        Collection ret = new HashSet();
        // The result includes this node itself.
        ret.add(this);
        for (Iterator it = this.getConsequences().iterator();it.hasNext();) {
            TMSNode node = (TMSNode)it.next();
            ret.addAll(node.getAllConsequences());
        }
        return ret;
    }

    // === State Changing Methods ================================================

    // Mark a definite belief on the datum.
    void makeIn ()
    {
        m_label = IN;
    }

    // Mark a definite nonbelief on the datum.
    void makeOut ()
    {
        m_label = OUT;
    }

    int getMaxInCounter () {
        return m_counterMax;
    }

    /**
     * Restores the full DISJ countdown and clears support so the node can be justified again.
     */
    void makeUnknown ()
    {
        m_counter = m_counterMax;
        m_support = null;
        m_label = UNKNOWN;
    }

    // ===========================================================================

    int getLabel ()
    {
        return m_label;
    }

    public int getId ()
    {
        return m_id;
    }

    public List getConsequences ()
    {
        return m_consequences;
    }

    public List getAntecedents ()
    {
        return m_antecedents;
    }

    public Collection getAntecedentsBeforeConj () {
        Collection ret = new HashSet();
        List unexplored = new LinkedList();
        unexplored.addAll(m_antecedents);

        while (unexplored.size() > 0) {
            TMSNode node = (TMSNode) unexplored.remove(0);
            if (!node.hasOutType(TMSNode.CONJ)) {
                ret.add(node);
                unexplored.addAll(node.getAntecedents());
            }
        }

        return ret;
    }

    public Collection getAntecedentsUpToConj () {
        Collection ret = new HashSet();
        List unexplored = new LinkedList();
        unexplored.addAll(m_antecedents);

        while (unexplored.size() > 0) {
            TMSNode node = (TMSNode) unexplored.remove(0);
            // Same walk as getAntecedentsBeforeConj, but the CONJ boundary nodes are included
            // while their antecedents are still skipped.
            if (!node.hasOutType(TMSNode.CONJ)) {
                ret.add(node);
                unexplored.addAll(node.getAntecedents());
            } else {
                ret.add(node);
            }
        }
        return ret;
    }

    // this is a special method that returns the REAL antecedents.  Below a disjunctive node, a conjunctive
    // antecedent is only kept if it feeds every disjunctive node sharing the same roots.
    public Collection getAllAntecedents() {
        Collection ret = new HashSet();
        Collection tmp = this.getAntecedentsBeforeConj();
        // If every direct antecedent is a CONJ boundary, start from the direct antecedents instead
        // of an empty set.
        if (tmp.size() == 0) {
            tmp.addAll(m_antecedents);
        }
        ret.addAll(tmp);
        while (!tmp.isEmpty()) {
            TMSNode node = (TMSNode) tmp.iterator().next();
            tmp.remove(node);
            if (node.hasInType(TMSNode.DISJ)) {
                Iterator it = ret.iterator();
                Collection disjSharingRoot = new HashSet();
                while (it.hasNext()) {
                    TMSNode n = (TMSNode) it.next();
                    if (n.hasInType(TMSNode.DISJ)) {
                        // Disjunctive nodes are grouped by having exactly the same set of roots.
                        if (n.getRoots().equals(node.getRoots())) {
                            disjSharingRoot.add(n);
                        }
                    }
                }
                // keep conjunctive antecedents only if they are consequences of all those disjunctive nodes
                Collection tmpante = node.getAntecedents();
                it = tmpante.iterator();
                while (it.hasNext()) {
                    TMSNode n = (TMSNode) it.next();
                    if (n.hasOutType(TMSNode.CONJ)) {
                        Collection conseq = n.getConsequences();
                        // A conjunctive antecedent is kept only if it feeds every disjunctive node
                        // in the group; otherwise it is dropped from both the result and the work
                        // set.
                        if (conseq.containsAll(disjSharingRoot)) {
                            ret.add(n);
                            tmp.add(n);
                        } else {
                            tmp.remove(n);
                            ret.remove(n);
                        }
                    } else {
                        ret.add(n);
                        tmp.add(n);
                    }
                }
                // Disjunctive nodes in the same group are taken off the work set so each group is
                // expanded once from this node.
                tmp.removeAll(disjSharingRoot);
            } else {
                tmp.addAll(node.getAntecedents());
                ret.addAll(node.getAntecedents());
            }
        }
        return ret;
    }

    public BBItem getDatum () {
        return m_datum;
    }

    public TruthMaintenanceSystem getTMS () {
        return m_tms;
    }

    public List getSupportedNodes ()
    {
        List result = new LinkedList();
        Iterator iter;

        // add consequences that are supported by this node
        for (iter = m_consequences.iterator(); iter.hasNext();) {
            TMSNode node = (TMSNode) iter.next();
            // A node is listed once for each list it appears in, so a node that is both
            // consequence and antecedent can appear twice.
            if (node.isSupportedBy(this))
                result.add(node);
        }
        // add antecedents that are supported by this node
        for (iter = m_antecedents.iterator(); iter.hasNext();) {
            TMSNode node = (TMSNode) iter.next();
            if (node.isSupportedBy(this))
                result.add(node);
        }
        return result;
    }

    // this is a recursive function that determines whether this node depends, directly or
    // indirectly, on the given node
    public boolean isDependentOn (TMSNode possibleAntecedent) {
        // No visited set is kept; a cycle in the antecedents makes this recurse without end.
        if (m_antecedents.contains(possibleAntecedent)) {
            return true;
        }

        for (Iterator it = m_antecedents.iterator(); it.hasNext();) {
            TMSNode node = (TMSNode) it.next();
            if (node.isDependentOn(possibleAntecedent)) {
                return true;
            }
        }

        return false;
    }

    // A virtual node is neither a root nor has any antecedents.
    public boolean isVirtual() {
        if (m_isRoot == false && m_antecedents.isEmpty())
            return true;
        return false;
    }

    public boolean isIn ()
    {
        if (m_label == IN)
            return true;
        return false;
    }

    public boolean isOut ()
    {
        if (m_label == OUT)
            return true;
        return false;
    }

    public boolean isInterpretable () {
        if (m_label != NOT_INTERPRETABLE)
            return true;
        return false;
    }

    public boolean isKnown () {
        if (m_label == IN || m_label == OUT)
            return true;
        return false;
    }

    public boolean isUnknown() {
        if (m_label == UNKNOWN)
            return true;
        return false;
    }

    public String toString () {
        String ret;
        // CONJ out-type nodes are printed through their consequences rather than their datum.
        if (this.hasOutType(TMSNode.CONJ)) {
            ret = "TMSNode[";
            for (Iterator it = this.getConsequences().iterator();it.hasNext();) {
                ret += it.next().toString();
            }
            ret += "]";
        } else {
            ret = "TMSNode[" + m_datum + "]";
        }
        return ret;
    }

    public String getLabelString ()
    {
        switch (m_label) {
        case NOT_INTERPRETABLE:
            return "NOT_INTERPRETABLE";
        case UNKNOWN:
            return "UNKNOWN";
        case IN:
            return "IN";
        case OUT:
            return "OUT";
        default:
            // Labels outside the four known values give null.
            return null;
        }
    }

}
