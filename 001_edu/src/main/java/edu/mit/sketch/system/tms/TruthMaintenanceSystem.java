package edu.mit.sketch.system.tms;

import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Manages the interpretations of items and the dependencies between them.
 * Every item added to the TMS gets a {@link TMSNode}; groups of items are
 * linked to their antecedents through conjunction nodes. Selected items are
 * marked IN with the select methods and the labels are propagated through the
 * dependency structure.
 */
public class TruthMaintenanceSystem
{
    private static final Logger LOG =
            Logging.TMS;
    private static final Logger LABEL_LOG =
            Logging.getSubLogger(LOG, "labels");


    /**
     * Maps datums to their TMSNodes.
     */
    private HashMap m_datums = new HashMap();
    /**
     * Group (conjunction) nodes, which have no datum.
     */
    private List m_conjunctions = new ArrayList();
    private LinkedList m_handlers = new LinkedList();


    public void addInterpretation(BBItem datum, Collection antecedents)
    {
        boolean exists = false;

        if (doesNodeExist(datum))
        {
            exists = true;
        }

        TMSNode node = getNode(datum);

        // without antecedents the node is only registered
        if (antecedents == null)
        {
            return;
        }

        // Any call with antecedents makes the node a non-root, even if the node was registered as
        // a root before.
        node.setAsNonRoot();

        // make the node exclusive
        if (exists && !node.hasInType(4))
        {
            Assert.isTrue(node.getAntecedents().size() <= 1,
                    "Cannot make node " + node +
                    " have inType DISJ because is already has more than one antecedent");

            node.setInType(4);
        }

        // make the node depend on its antecedents
        List antecedentNodes = getNodes(antecedents);
        // Links are added before propagation, so propagateLink sees the new antecedents.
        node.dependentOn(antecedentNodes);

        // propagate
        try
        {
            propagateLink(node);
        }
        catch (TMSContradiction e)
        {
            handleContradiction(e.getContradictionNode(), node);
        }
    }


    /**
     * Used to update the antecedents of an existing interpretation
     * instead of adding a node.
     *
     * @param datum
     * @param antecedents
     */
    public void updateAntecedents(BBItem datum, Collection antecedents)
    {
        TMSNode node = getNode(datum);
        node.setAsNonRoot();
        List antecedentNodes = getNodes(antecedents);
        node.dependentOn(antecedentNodes);
        // propagate
        try
        {
            propagateLink(node);
        }
        catch (TMSContradiction e)
        {
            handleContradiction(e.getContradictionNode(), node);
        }
    }


    public void removeAntecedent(BBItem datum, BBItem antecedent)
    {
        TMSNode node = getNode(datum);
        TMSNode ante = getNode(antecedent);

        // The link is removed first. Only if the removed node was one side's support does the
        // labelling need to be redone from that side.
        node.removeAntecedent(ante);

        if (node.getSupport() != null &&
            node.getSupport().equals(ante))
        {
            propagateDeselection(node);
        }
        else if (ante.getSupport() != null &&
                ante.getSupport().equals(node))
        {
            propagateDeselection(ante);
        }
    }


    public void addRootInterpretation(BBItem datum)
    {
        TMSNode node = getNode(datum);
        node.setAsRoot();
    }


    /**
     * Returns true if the datum descends from at least one conjunction and
     * no such conjunction has all of its consequences among the datum and
     * its antecedents.
     */
    public boolean isGroupSubset(BBItem datum)
    {
        TMSNode node = getNode(datum);
        Collection antecedents = node.getAllAntecedents();
        Collection ante2 = new HashSet(antecedents);
        ante2.add(node);

        Iterator it = antecedents.iterator();
        boolean oneOrMoreConj = false;
        boolean accountsForAll = false;

        while (it.hasNext())
        {
            TMSNode node2 = (TMSNode)it.next();

            // outType 3 marks conjunction (group) nodes, as makeGroupNode sets.
            if (node2.hasOutType(3))
            {
                oneOrMoreConj = true;
                Collection conseq = node2.getConsequences();

                if (ante2.containsAll(conseq))
                {
                    accountsForAll = true;
                }
            }
        }

        // The result is false when the datum has no conjunction ancestors, or when at least one
        // group is wholly covered by the datum and its ancestors.
        return oneOrMoreConj && !accountsForAll;
    }


    /**
     * returns a collection of the datums of objects that have been
     * created from the same roots as this datum, including the roots.
     */
    public Collection getItemsSharingRoot(BBItem datum)
    {
        Collection ret = new HashSet();
        TMSNode node = getNode(datum);

        if (node.isRoot())
        {
            ret.add(datum);
            return ret;
        }

        Collection roots = node.getRoots();
        Iterator it = roots.iterator();

        HashSet retNodes = new HashSet();
        while (it.hasNext())
        {
            TMSNode n = (TMSNode)it.next();
            retNodes.addAll(n.getAllConsequences());
        }

        // skip the conjunction nodes
        it = retNodes.iterator();
        while (it.hasNext())
        {
            TMSNode n = (TMSNode)it.next();

            if (!n.hasOutType(3))
            {
                ret.add(n.getDatum());
            }
        }

        return ret;
    }


    public boolean hasChildrenOfType(ArrayList items, BBItemType type)
    {
        for (int i = 0; i < items.size(); i++)
        {
            Collection all_items = getSupportedItems((BBItem)items.get(i));
            Iterator it = all_items.iterator();

            while (it.hasNext())
            {
                BBItem item = (BBItem)it.next();

                if (item.isa(type))
                {
                    return true;
                }
            }
        }

        return false;
    }


    public boolean hasChildrenOfType(BBItem item_in, BBItemType type)
    {
        Collection all_items = getSupportedItems(item_in);
        Iterator it = all_items.iterator();

        while (it.hasNext())
        {
            BBItem item = (BBItem)it.next();

            if (item.isa(type))
            {
                return true;
            }
        }

        return false;
    }


    public ArrayList getItemsSharingRoot(BBItem datum, BBItemType type)
    {
        ArrayList result = new ArrayList();
        Collection roots = getRootsFor(datum);

        BBItem root_stroke = null;
        Iterator it = roots.iterator();

        while (it.hasNext())
        {
            BBItem item = (BBItem)it.next();

            if (item.isa(PrimitiveTypes.SQUIGGLE))
            {
                root_stroke = item;
            }
        }

        // When no root is a SQUIGGLE, root_stroke stays null, and getSupportedItems logs an error
        // and returns an empty list.
        Collection all_items = getSupportedItems(root_stroke);
        it = all_items.iterator();

        while (it.hasNext())
        {
            BBItem item = (BBItem)it.next();

            if (item.isa(type))
            {
                result.add(item);
            }
        }

        return result;
    }


    /**
     * returns a collection of the datums of the root nodes this datum
     * was created from, or the datum itself if it is a root.
     */
    public Collection getRootsFor(BBItem datum)
    {
        Collection ret = new HashSet();
        TMSNode node = getNode(datum);

        if (node.isRoot())
        {
            ret.add(datum);
            return ret;
        }

        Collection roots = node.getRoots();
        Iterator it = roots.iterator();

        while (it.hasNext())
        {
            TMSNode n = (TMSNode)it.next();
            ret.add(n.getDatum());
        }

        return ret;
    }


    public Collection getPolyLineSets(BBItem datum)
    {
        Collection ret = new HashSet();
        TMSNode node = getNode(datum);
        Collection antecedents = node.getAntecedents();

        if (antecedents.size() < 1)
        {
            LOG.error("Error getting poly lines for " + datum);

            return null;
        }

        // Only the first antecedent is examined, and it must be a conjunction. The result is one
        // list of datums for each sibling conjunction under that group's single antecedent.
        TMSNode group = (TMSNode)antecedents.iterator().next();

        if (!group.hasOutType(3))
        {
            LOG.error("Error getting poly lines for " + datum);

            return null;
        }

        Collection roots = group.getAntecedents();

        if (roots.size() != 1)
        {
            LOG.error("Can't handle groups decendent from more than one object");

            return null;
        }

        TMSNode n = (TMSNode)roots.iterator().next();

        // get the consequences of this node
        Collection desc = n.getConsequences();
        Iterator it = desc.iterator();

        while (it.hasNext())
        {
            TMSNode tmsn = (TMSNode)it.next();

            if (tmsn.hasOutType(3))
            {
                Iterator it2 = tmsn.getConsequences().iterator();

                // add them, they are our items
                List items = new LinkedList();

                while (it2.hasNext())
                {
                    TMSNode n2 = (TMSNode)it2.next();
                    items.add(n2.getDatum());
                }

                ret.add(items);
            }
        }

        return ret;
    }


    /**
     * Given a list of datums, makes them depend on a new conjunction node
     * which in turn depends on the given antecedents. The datums represent a
     * group of items that have been grouped together from the antecedents.
     */
    public void addGroup(List datums, Collection antecedents)
    {
        // Antecedent nodes are created before the datums, so every item referenced exists in the
        // map.
        List antecedentNodes = getNodes(antecedents);

        Iterator datum_it = datums.iterator();
        TMSNode n; // temporary pointer
        List datumNodes = new LinkedList();

        while (datum_it.hasNext())
        {
            BBItem item = (BBItem)datum_it.next();
            n = null;

            // A datum that already exists becomes a disjunction, because the group adds a second
            // way to derive it. The same at-most-one-antecedent rule as addInterpretation applies.
            if (doesNodeExist(item))
            {
                n = getNode(item);

                // check if the node already has an inType
                if (!n.hasInType(4))
                {
                    // make sure
                    Assert.isTrue(n.getAntecedents().size() <= 1,
                            "Cannot give node " + n +
                            " inType DISJ because it already" +
                            " has more than one antecedent");

                    n.setInType(4);
                }
            }
            else
            {
                // make the new node
                n = getNode(item);
            }

            datumNodes.add(n);
        }

        // create the group node and make each datum depend on it
        TMSNode groupNode = makeGroupNode();
        Collection groupNodeSingleton = (Collection)Collections.singleton(groupNode);

        Iterator it = datumNodes.iterator();

        while (it.hasNext())
        {
            TMSNode datumNode = (TMSNode)it.next();
            datumNode.dependentOn(groupNodeSingleton);
        }

        // the group node depends on the antecedents
        groupNode.dependentOn(antecedentNodes);

        // propagate
        it = datumNodes.iterator();

        while (it.hasNext())
        {
            TMSNode datumNode = (TMSNode)it.next();

            try
            {
                propagateLink(datumNode);
            }
            catch (TMSContradiction e)
            {
                handleContradiction(e.getContradictionNode(), datumNode);
            }
        }

        try
        {
            propagateLink(groupNode);
        }
        catch (TMSContradiction e)
        {
            handleContradiction(e.getContradictionNode(), groupNode);
        }
    }


    /**
     * Removes the node for the datum and its links from the TMS.
     *
     * @param datum the item to remove
     * @return the datums of virtual nodes linked to the removed node
     * @see TMSNode
     */
    public Collection removeInterpretation(BBItem datum)
    {
        // A datum with no node gives an empty set, not null. A groupless call is therefore
        // harmless.
        if (!doesNodeExist(datum))
        {
            // we may be dealing with a group.
            return new HashSet();
        }

        TMSNode node = getNode(datum);
        // Collection of items to reevaluate

        Collection unfinished = new HashSet();
        // The unfinished set is filled but not returned, so callers see only the virtual datums.
        Collection ret = removeNode(node, unfinished);
        //remove mapping.
        m_datums.remove(datum);

        return ret;
    }


    /**
     * Unlinks the node from its antecedents and consequences and adds all
     * nodes to be reevaluated to unfinished.
     * You are removing an interpretation and you need to know if that
     * removal will nullify support for other objects.
     *
     * @param node TMSNode
     * @param unfinished Collection
     * @return the datums of virtual nodes linked to the removed node
     */
    public Collection removeNode(TMSNode node, Collection unfinished)
    {
        // The supported nodes are captured before any links are cut, because unlinking would
        // change which nodes report this node as their support.
        List supportedNodes = node.getSupportedNodes();
        Collection virtual = new HashSet();
        // clean up memory
        Iterator it = node.getAntecedents().iterator();

        while (it.hasNext())
        {
            TMSNode ante = (TMSNode)it.next();
            ante.removeFromConsequences(node);

            // A conjunction antecedent exists only for this group, so it is dissolved completely:
            // it is unlinked from its own antecedents and from every other member of the group,
            // and dropped from m_conjunctions.
            if (ante.hasOutType(3))
            {
                Iterator anteit = ante.getAntecedents().iterator();

                while (anteit.hasNext())
                {
                    TMSNode anteante = (TMSNode)anteit.next();
                    anteante.removeFromConsequences(ante);
                }

                anteit = ante.getConsequences().iterator();

                while (anteit.hasNext())
                {
                    TMSNode antecons = (TMSNode)anteit.next();

                    // The link from node back to the conjunction is skipped here, because node is
                    // being discarded anyway.
                    if (!antecons.equals(node))
                    {
                        antecons.removeFromAntecedents(ante);
                    }

                    if (antecons.isVirtual())
                    {
                        virtual.add(antecons.getDatum());
                    }
                }

                m_conjunctions.remove(ante);
            }
        }

        it = node.getConsequences().iterator();

        while (it.hasNext())
        {
            TMSNode conseq = (TMSNode)it.next();
            conseq.removeFromAntecedents(node);

            if (conseq.isVirtual())
            {
                virtual.add(conseq.getDatum());
            }
        }

        it = supportedNodes.iterator();

        while (it.hasNext())
        {
            TMSNode supported = (TMSNode)it.next();
            // Deselection runs after unlinking, so the alternate support search cannot choose a
            // removed link.
            unfinished.addAll(propagateDeselection(supported));
        }

        return virtual;
    }


    public Collection getVirtualNodes()
    {
        HashSet virtual = new HashSet();
        Iterator it = m_datums.keySet().iterator();

        while (it.hasNext())
        {
            BBItem item = (BBItem)it.next();
            TMSNode node = (TMSNode)m_datums.get(item);

            if (node.isVirtual())
            {
                virtual.add(item);
            }
        }

        return virtual;
    }


    /**
     * Marks an item IN in the TMS
     *
     * @param datum node for selected element
     */
    public Collection selectInterpretation(BBItem datum)
    {
        if (!doesNodeExist(datum))
        {
            LOG.error("Selecting a non-existent node: " + datum);

            return null;
        }

        TMSNode node = getNode(datum);

        return select(node);
    }


    /**
     * Makes the node for this datum unknown.
     *
     * @param datum the item to deselect
     */
    public void deselectInterpretation(BBItem datum)
    {
        if (!doesNodeExist(datum))
        {
            LOG.error("Selecting a non-existent node: " + datum);

            return;
        }

        TMSNode node = getNode(datum);
        deselect(node);
    }


    /**
     * @param datum
     * @return boolean
     */
    public boolean doesNodeExist(BBItem datum)
    {
        return m_datums.containsKey(datum);
    }


    /**
     * @param datums
     * @return boolean
     */
    public boolean doesGroupExist(Collection datums)
    {
        // Every datum must already have a node. A missing datum gives false before any conjunction
        // is scanned. An empty collection gives true as soon as one conjunction exists, because
        // containsAll of an empty set is true.
        Collection nodes = new HashSet();
        Iterator it = datums.iterator();

        while (it.hasNext())
        {
            BBItem datum = (BBItem)it.next();

            if (!doesNodeExist(datum))
            {
                return false;
            }

            nodes.add(getNode(datum));
        }

        it = m_conjunctions.iterator();

        while (it.hasNext())
        {
            TMSNode conj = (TMSNode)it.next();
            List conseq = conj.getConsequences();

            if (conseq.containsAll(nodes))
            {
                return true;
            }
        }

        return false;
    }


    /**
     * @param datum
     * @return Collection
     */
    public Collection getSupportedItems(BBItem datum)
    {
        TMSNode node = (TMSNode)m_datums.get(datum);

        if (node == null)
        {
            LOG.error(
                    "No node for " + datum + " in TMS.  Nodes are: " + m_datums);

            return new LinkedList();
        }

        List supported = node.getConsequences();

        List ret = new LinkedList();

        Iterator it = supported.iterator();

        while (it.hasNext())
        {
            TMSNode n = (TMSNode)it.next();

            // disregard conjunction/disjunction links
            if (n.getDatum() != null)
            {
                ret.add(n.getDatum());
            }
        }

        return ret;
    }


    /**
     * Gets (or makes) the TMSNode associated with
     * this datum.
     *
     * @param datum an BBItem that should be related to this node (equal to the node's datum).
     * @return TMSNode The node for the datum.
     */
    public TMSNode getNode(BBItem datum)
    {
        TMSNode node = (TMSNode)m_datums.get(datum);

        if (node == null)
        {
            // A node is created on lookup when none exists, so getNode never returns null. The
            // null checks in the getItem methods therefore never fire.
            node = new TMSNode(this, datum, isInterpretable(datum));
            m_datums.put(datum, node);
        }

        return node;
    }


    /**
     * Defines whether a datum is an interpretation (currently this is only true for {@link BBSketchItem BBSketchItems}
     * @param item The item to test.
     * @return True if the item is interpretable, false otherwise.
     */
    private boolean isInterpretable(BBItem item)
    {
        return (item instanceof BBSketchItem);
    }


    /* ---------------------------------------------------- */
    /* ------------Utilities ---------------------------- */
    /* ---------------------------------------------------- */
    /**
     * Propagates the label of a known node: down if it is IN or supported
     * from above, up if it is OUT and supported from below.
     *
     * @param node the node to propagate from
     */
    public void propagate(TMSNode node) throws TMSContradiction
    {
        if (!node.isKnown())
        {
            return;
        }

        // An OUT node supported from above is pushed down like an IN node. An OUT node supported
        // from below is pushed up instead.
        if (node.isIn() || (node.isOut() && node.isSupportedAbove()))
        {
            propagateDown(node);
        }
        else if (node.isOut() && node.isSupportedBelow())
        {
            propagateUp(node);
        }
        else
        {
            // should be either IN or OUT
            System.out.println("Node: " + node +
                    " should be IN or OUT but is labled: " +
                    node.getLabel() + " supported by " + node.getSupport());
            Assert.isTrue(false,
                    "Node: " + node + " should be IN or OUT but is labled: " +
                    node.getLabel() + " supported by " + node.getSupport());
        }
    }


    /**
     * Propagate after ADDING new support.
     *
     * @param node TMSNode
     */
    private void propagateLink(TMSNode node) throws TMSContradiction
    {
        // A new link to an unknown node gives it no label, so each antecedent is propagated again
        // in case the new link changes its consequences.
        if (!node.isKnown())
        {
            Iterator it = node.getAntecedents().iterator();

            while (it.hasNext())
            {
                TMSNode antecedent = (TMSNode)it.next();
                propagate(antecedent);
            }

            return;
        }

        propagate(node);
    }


    /**
     * This inserts a new conjunction into the TMS. It usually follows the
     * creation of a new group in the system.
     *
     * @see #addGroup
     */
    protected TMSNode makeGroupNode()
    {
        // group nodes have no datum associated with them
        TMSNode node = new TMSNode(this, null, true);
        // Conjunction nodes have a null datum and live only in m_conjunctions, never in m_datums.
        node.setOutType(3);
        m_conjunctions.add(node);

        return node;
    }


    public Set getUnknownItems()
    {
        // Label codes here are 0 for unknown, 1 for IN and 2 for OUT. Only datum nodes are
        // scanned, so conjunctions are never returned.
        return getAllWithLabel(0);
    }


    public Set getInItems()
    {
        return getAllWithLabel(1);
    }


    public Set getOutItems()
    {
        return getAllWithLabel(2);
    }


    private Set getAllWithLabel(int label)
    {
        Set nodes = new HashSet();
        Iterator it = m_datums.values().iterator();

        while (it.hasNext())
        {
            TMSNode node = (TMSNode)it.next();

            if (node.getLabel() == label)
            {
                nodes.add(node.getDatum());
            }
        }

        return nodes;
    }


    public Collection getRootInterpretationNodes()
    {
        Set nodes = new HashSet();
        Iterator it = m_datums.values().iterator();

        while (it.hasNext())
        {
            TMSNode node = (TMSNode)it.next();

            // the node must be interpretable and a root to be added
            if (node.isInterpretable() && node.isRoot())
            {
                nodes.add(node);
            }
        }

        return nodes;
    }


    /**
     * Returns a list of all the nodes in the TMS that don't have antecedents.
     */
    public Collection getAllRootNodes()
    {
        Set nodes = new HashSet();
        Iterator it = m_datums.values().iterator();

        while (it.hasNext())
        {
            TMSNode node = (TMSNode)it.next();

            if (node.isRoot())
            {
                nodes.add(node);
            }
        }

        return nodes;
    }


    Collection getAllNodes()
    {
        // returns a list of all nodes (both normal nodes & groups);
        List nodes = new ArrayList(m_datums.size() + m_conjunctions.size());
        nodes.addAll(m_datums.values());
        nodes.addAll(m_conjunctions);

        return nodes;
    }


    Collection getNormalNodes()
    {
        return m_datums.values();
    }


    List getConjunctionNodes()
    {
        return m_conjunctions;
    }


    /**
     * @param datums Collection
     * @return List
     */
    private List getNodes(Collection datums)
    {
        List nodes = new ArrayList(datums.size());
        Iterator it = datums.iterator();

        while (it.hasNext())
        {
            BBItem item = (BBItem)it.next();
            nodes.add(getNode(item));
        }

        return nodes;
    }


    /**
     * Marks an item IN in the TMS
     *
     * @param node node for selected element
     */
    public Collection select(TMSNode node)
    {
        if (!node.isInterpretable())
        {
            LOG.error("Attempt to select a non-interpretable node: " + node);
            Assert.isTrue(false,
                    "Attempt to select a non-interpretable node: " + node);

            return null;
        }

        if (node.isIn())
        {
            return new LinkedList();
        }

        // Making an OUT node IN conflicts with its justification. The handlers must resolve this
        // before makeIn, or an Error is thrown.
        if (node.isOut())
        {
            // selecting an OUT node contradicts its current justification
            handleContradiction(node, null);
        }

        node.makeIn();

        Collection ret = null;

        try
        {
            ret = propagateDown(node);
        }
        catch (TMSContradiction e)
        {
            handleContradiction(e.getContradictionNode(), node);
        }

        return ret;
    }


    public void deselectAll()
    {
        // Only labels are reset. The dependency links and the handlers are kept.
        Iterator it = m_datums.keySet().iterator();

        while (it.hasNext())
        {
            BBItem item = (BBItem)it.next();

            TMSNode node = getNode(item);

            if (node.isInterpretable())
            {
                node.makeUnknown();
            }
        }

        it = m_conjunctions.iterator();

        while (it.hasNext())
        {
            TMSNode node = (TMSNode)it.next();
            node.makeUnknown();
        }
    }


    /**
     * Makes a known node unknown in the TMS. Then this returns
     * a collection of nodes to be recalculated.
     *
     * @param node TMSNode node for selected element
     */
    public Collection deselect(TMSNode node)
    {
        if (!node.isInterpretable())
        {
            LOG.error("Attempt to select a non-interpretable node: " + node);
            Assert.isTrue(false,
                    "Attempt to select a non-interpretable node: " + node);

            return null;
        }

        if (node.isUnknown())
        {
            return new HashSet();
        }

        node.makeUnknown();

        // other parts of the TMS may have a hold over this
        // datum's nodes and if so, they need to be
        // recalculated. Unfinished = stuff to recalculated
        return propagateDeselection(node);
    }


    /**
     * Finds if these two datums are part of the same set of primitives.
     * Overlaps is when one node's name is on any level of ancestor tree of another.
     *
     * @param item1
     * @param item2
     * @return Whether the parse trees of the two items overlap.
     */
    public boolean overlaps(BBItem item1, BBItem item2)
    {
        TMSNode node1 = getNode(item1);
        TMSNode node2 = getNode(item2);
        Collection roots1 = node1.getAllAntecedents();
        Collection roots2 = node2.getAllAntecedents();

        if (roots1.contains(node2))
        {
            return true;
        }
        else if (roots2.contains(node1))
        {
            return true;
        }

        // get the first level items' antecedents
        Collection beforeConj1 = node1.getAntecedentsBeforeConj();
        Collection beforeConj2 = node2.getAntecedentsBeforeConj();

        // there are shared first level items
        Iterator it = beforeConj1.iterator();

        while (it.hasNext())
        {
            if (beforeConj2.contains(it.next()))
            {
                return true;
            }
        }

        it = roots1.iterator();

        while (it.hasNext())
        {
            TMSNode n = (TMSNode)it.next();

            // A shared conjunction ancestor means the items are siblings in one group, and that is
            // not counted as an overlap. This check is made before the general shared-ancestor
            // test, so its false result wins.
            if (n.hasOutType(3) &&
                roots2.contains(n))
            {
                // if item1 is the first polyline in a group
                // poliline sets nodes overlap so that
                // all items are selected while creating the object
                return false;
            }
        }

        // if there are shared items which depend on the same
        // first level items.
        it = roots1.iterator();

        while (it.hasNext())
        {
            if (roots2.contains(it.next()))
            {
                return true;
            }
        }

        return false;
    }


    /* ---------------------------------------------------- */
    /* -----------PRIVATE METHODS ---------------------- */
    /* ---------------------------------------------------- */
    /**
     * Returns all nodes which may need to be recalculated
     * because original cannot be re-IN to give support.
     * <p>
     * What is a datum is only instate because of this one node?
     * Answer: Check consequences nodes and see if their other
     * consequences are OUT.
     * This wave spreads out from the root node.
     * </p>
     * <p>
     * Changes justifications and labels.
     * </p>
     */
    private Collection propagateDeselection(TMSNode deselectedNode)
    {
        Collection unfinished = new HashSet();
        LinkedList queue = new LinkedList();

        if (deselectedNode.isOut())
        {
            // An OUT start node may still find alternate support, so it is checked itself. A start
            // node with any other label has nothing to rejustify, so only its dependents are
            // examined.
            queue.add(deselectedNode);
        }
        else
        {
            // not marked, search for out nodes
            queue.addAll(deselectedNode.getSupportedNodes());
        }

        while (!queue.isEmpty())
        {
            TMSNode node = (TMSNode)queue.removeFirst();

            if (node.isOut() && !installAlternateSupportFor(node))
            {
                // cannot justify this node by anything else, so this node is
                // unknown now and the nodes that the node supported should be
                // marked or searched for.
                queue.addAll(node.getSupportedNodes());
                node.makeUnknown();

                if (node.hasOutType(3) &&
                    node.isSupportedAbove())
                {
                    // need to recalculate this node if it has at least one consequence which is unknown
                    Iterator it = node.getConsequences().iterator();

                    while (it.hasNext())
                    {
                        TMSNode n = (TMSNode)it.next();

                        if (!n.isKnown())
                        {
                            unfinished.add(node);
                            break;
                        }
                    }
                }
            }
        }

        return unfinished;
    }


    /**
     * checks the out node for support in the sense that
     * it can be IN without affecting somebody else.
     * Reassigns support if necessary.
     * @param node an OUT node
     * @return true if alternate support was installed
     */
    private boolean installAlternateSupportFor(TMSNode node)
    {
        Assert.isTrue(node.isOut(),
                "Cannot install alternate support for a non-OUT node: " +
                node);

        // as the original support, alternate support will affect the node's consequences
        TMSNode support = node.getSupport();

        // need to do antecedents or consequences because if the node
        // needs its own antecedents to support it and they are no longer
        // supported, then propagateDown may have a prob for groups cause we
        // may lose the conseq link which cause all the children of the node
        // to be IN.
        List nodes = null;

        // A conjunction supported from above is rejustified from its consequences. Any other node
        // supported from above has no alternate source.
        if (node.isSupportedAbove() &&
            node.hasOutType(3))
        {
            nodes = node.getConsequences();
        }
        else if (node.isSupportedAbove())
        {
            return false;
        }
        else
        {
            // must be supported below
            if (node.hasInType(4) &&
                    node.getAntecedents().contains(support))
            {
                return false;
            }

            nodes = node.getAntecedents();
        }

        Iterator iter = nodes.iterator();
        TMSNode antecedent;

        // Check the antecedents for something which is available.
        for (; ; )
        {
            if (!iter.hasNext())
            {
                break;
            }

            antecedent = (TMSNode) iter.next();

            // not original support
            if (antecedent == support)
            {
                continue;
            }

            // An unknown neighbour cannot give a reason, so only a known one is accepted.
            if (antecedent.isKnown()) // IN, or UNKNOWN if not
            {
                node.justifyOut(antecedent);
                return true;
            }
        }

        // if supported from below, may be supportable from conseq
        if (node.hasOutType(3) &&
                node.isSupportedBelow())
        {
            Iterator it = node.getConsequences().iterator();
            TMSNode n;

            for (; ; )
            {
                if (!it.hasNext())
                {
                    break;
                }

                n = (TMSNode) it.next();

                // node must be KNOWN, either IN or OUT
                if (n.isKnown())
                {
                    node.justifyOut(n);

                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Propagates down the structure by doing a breadth first search down it.
     * Returns a collection of things which should be recalculated because things
     * supporting them could not.
     * This returned collection will contain virtual nodes if there are some which
     * are unsupported after the propagation done here.
     * Nodes marked virtual are discarded in the collection in cases when they are
     * in fact supported.
     *
     * @param selectedNode TMSNode
     * @return Collection of additional nodes if switched from OUT to IN
     */
    private Collection propagateDown(TMSNode selectedNode)
            throws TMSContradiction
    {
        LinkedList unexplored = new LinkedList();
        unexplored.add(selectedNode);

        // the nodes to return
        HashSet ret = new HashSet();

        while (!unexplored.isEmpty())
        {
            TMSNode node = (TMSNode)unexplored.removeFirst();

            // must propagate up as well if supported from below and there
            // is no reason for this node's OUT-ness.
            if (node.hasOutType(3) &&
                node.isSupportedBelow())
            {
                ret.removeAll(propagateUp(node));
            }

            // propagate up for all nodes which are not conjunctions
            if (!node.hasOutType(3))
            {
                ret.removeAll(propagateUp(node));
            }

            //this can be called on a virtual node (a node w/o a datum) if
            //it justifies a mixed collision
            Iterator it = node.getAntecedents().iterator();

            while (it.hasNext())
            {
                TMSNode antecedent = (TMSNode)it.next();

                // A non-interpretable antecedent is never labelled through this path. Skipping it
                // keeps justifyOut from being applied to nodes that only carry data.
                if (!antecedent.isInterpretable())
                {
                    // do not check anything which cannot be OUT on its own
                    continue;
                }

                // A conjunction that is not yet OUT is justified by this node and revisited, so
                // the OUT label passes through the group to the group's own antecedents.
                if (antecedent.hasOutType(3))
                {
                    if (!antecedent.isOut())
                    {
                        antecedent.justifyOut(node);
                        ret.add(antecedent);
                        unexplored.add(antecedent);

                        continue;
                    }

                    // The conjunction is already OUT. It stays in the returned set only while one
                    // of its consequences is still unknown.
                    Collection collec = antecedent.getConsequences();
                    Iterator conseq_it = collec.iterator();
                    boolean allKnown = true;

                    while (conseq_it.hasNext() && allKnown)
                    {
                        TMSNode conseq = (TMSNode)conseq_it.next();

                        if (!conseq.isKnown())
                        {
                            allKnown = false;
                        }
                    }

                    // if all of this node's consequences are known,
                    // it won't need to be recalculated later
                    if (allKnown)
                    {
                        ret.remove(antecedent);
                    }

                    // if this group is a duplicate group, and another dependent
                    // is not satisfied, then this group will OOM the other
                    if (unexplored.contains(antecedent))
                    {
                        shuffleUnexplored(antecedent, unexplored);
                    }

                    continue;
                }

                // other nodes
                if (antecedent.isUnknown())
                {
                    antecedent.justifyOut(node);
                    unexplored.add(antecedent);

                    continue;
                }

                // antecedent is IN, so whatever is going on is ok
                if (antecedent.getSupport() == node ||
                    antecedent.isSupportedAbove())
                {
                    //ok
                }
                else
                {
                    // if a conflicting antecedent does not support
                    // correctly, it must be in from outside this plan block
                    throw new TMSContradiction(antecedent);
                }
            }
        }

        return ret;
    }


    /**
     * This method is used to make the conjunction 1st in order to account
     * for duplicate components of duplicate groups.
     * Otherwise, the component may be spuriously derived as a collision.
     *
     * @param conj TMSNode
     * @param unexplored List
     */
    private void shuffleUnexplored(TMSNode conj, List unexplored)
    {
        // check to see if this was detected as out but is already in
        if (!unexplored.contains(conj))
        {
            return;
        }

        if (!conj.hasOutType(3))
        {
            return;
        }

        // then the node must be conj, let's see if another should be justified first
        // by virtue of the its dependence on all of node's antecedents
        for (int i = 0; i < unexplored.size(); i++)
        {
            TMSNode node = (TMSNode)unexplored.get(i);

            // stop at itself
            if (node.equals(conj))
            {
                break;
            }

            if (node.hasOutType(3))
            {
                // if the node is depended on by all of conj's antecedents, then we should justify this node first because
                // node is a POSS - MULTI-COLLISION which may be real and then we will justify conj OOM by that node and then
                // the outness of that node will not be caught

                Collection c = conj.getAntecedents();

                // This conjunction's antecedents are a subset of conj's antecedents, and it sits
                // earlier in the queue, so conj is moved forward to be justified before it. For
                // example, with the node at index 0 and conj at index 3, conj moves to index 2.
                if (c.containsAll(node.getAntecedents()))
                {
                    // both nodes are in the list, since conj was not reached yet
                    int nodePlace = unexplored.indexOf(node);
                    int place = unexplored.indexOf(conj);

                    if (nodePlace < place)
                    {
                        // move conj one place towards the front
                        unexplored.remove(conj);
                        place--;
                        unexplored.add(place, conj);
                    }
                }
            }
        }
    }


    /**
     * Propagates up the structure by doing a breadth first search up.
     * Returns a collection of the conjunction nodes supported from above
     * that were justified OUT by this propagation.
     *
     * @param currentNode TMSNode
     * @return Collection of conjunction nodes rejustified here
     * @throws TMSContradiction
     */
    private Collection propagateUp(TMSNode currentNode) throws TMSContradiction
    {
        Collection ret = new HashSet();
        TMSNode support = currentNode.getSupport();
        /* This is so we propagate so that the top-most
           conjunction is also out.  Then the consequence of this is that
           the conjunction's justification is the mixed collision.
         */
        LinkedList queue = new LinkedList();
        queue.add(currentNode);

        while (!queue.isEmpty())
        {
            TMSNode node = (TMSNode)queue.removeFirst();

            // A node that is not interpretable is not expected to have consequences to push OUT
            // into, so it is logged and skipped rather than walked.
            if (!node.isInterpretable())
            {
                LOG.warn(
                        "There should not be a property here because they are not supposed to have antecedents: " +
                        node);
                continue;
            }

            Iterator it = node.getConsequences().iterator();

            while (it.hasNext())
            {
                TMSNode consequence = (TMSNode)it.next();

                if (support == consequence)
                {
                    continue;
                }

                // A disjunction consequence counts down its IN antecedents. Only when the count
                // reaches zero, meaning this node was the last one left, is the consequence
                // justified OUT and walked further. An earlier antecedent leaves it untouched.
                if (consequence.hasInType(4))
                {
                    consequence.decrementInCounter();

                    if (consequence.getInCounter() == 0)
                    {
                        // this node is the only one of the disjoint
                        // antecedents
                        // make it go OOM because of it
                        consequence.justifyOut(node);
                        queue.add(consequence);
                    }

                    continue;
                }

                // note that non out-type nodes always have
                // justifications
                // check for unknown as it is possible for an inTyped node to
                // have support whose OutType is not DISJ.
                if (consequence.isUnknown())
                {
                    consequence.justifyOut(node);
                    queue.add(consequence);
                    continue;
                }

                // if conj is SUPBELOW that means either
                // 1) it was always SUPBELOW or
                // 2) it was SUPABOVE but was justified otherwise then which took priority
                if (consequence.hasOutType(3) &&
                    consequence.isSupportedAbove())
                {
                    ret.add(consequence);
                    consequence.justifyOut(node);
                    queue.add(consequence);

                    continue;
                }
            }
        }

        return ret;
    }


    /**
     * returns the assumption node accounting for this node.
     *
     * @param node
     * @return the assumption node, or null if the node is unknown or not interpretable
     */
    public TMSNode findNodeAccountingFor(TMSNode node)
    {
        if (node.isUnknown() || !node.isInterpretable())
        {
            return null;
        }

        // The loop follows support pointers until it reaches an assumption. It depends on every
        // known interpretable node having a non-null support chain that ends in an assumption; a
        // gap in the chain would throw a NullPointerException.
        while (!node.isAssumption())
        {
            // this should work b/c no interpretations are IN unless there is a reason for them
            node = node.getSupport();
        }

        return node;
    }


    private void handleContradiction(TMSNode contradiction,
                                     TMSNode interpretation)
    {
        TMSNode oldInterpretation = findNodeAccountingFor(contradiction);
        Iterator it = m_handlers.iterator();

        // end when one of the handlers should handle the contradiction
        while (it.hasNext())
        {
            ContradictionHandler handler = (ContradictionHandler)it.next();

            if (handler.handleContradiction(this, oldInterpretation,
                    interpretation))
            {
                return;
            }
        }

        // none of the handlers dealt with this contradiction
        throw new Error("Unresolved TMS contradiction: " + contradiction +
                " and " + oldInterpretation);
    }


    public void pushContradictionHandler(ContradictionHandler handler)
    {
        // Handlers form a stack: the last pushed is tried first and popped first. Popping from an
        // empty stack throws NoSuchElementException.
        m_handlers.addFirst(handler);
    }


    public ContradictionHandler popContradictionHandler()
    {
        return (ContradictionHandler)m_handlers.removeFirst();
    }


    public void clear()
    {
        m_datums.clear();
        m_conjunctions.clear();
        m_handlers.clear();
    }


    public List getItemAntecedents(BBItem item)
    {
        TMSNode node = getNode(item);

        if (node == null)
        {
            LOG.error(item + " is not in the TMS");

            return new LinkedList();
        }

        List ante = node.getAntecedents();
        List ret = new LinkedList();

        Iterator it = ante.iterator();

        while (it.hasNext())
        {
            TMSNode par = (TMSNode)it.next();
            ret.add(par.getDatum());
        }

        return ret;
    }


    public List getAllItemConsequences(BBItem item)
    {
        TMSNode node = getNode(item);

        if (node == null)
        {
            LOG.error(item + " is not in the TMS");

            return new LinkedList();
        }

        // get all the consequences that may have come out of grouping this item
        List cons = new LinkedList(node.getAllConsequences());
        List ret = new LinkedList();

        // Conjunction nodes are expanded in place, so the datums beyond groups are collected. Each
        // datum is added once, because of the contains check.
        while (cons.size() > 0)
        {
            TMSNode par = (TMSNode)cons.remove(0);

            if (par.hasOutType(3))
            {
                cons.addAll(par.getConsequences());
            }
            else
            {
                if (!ret.contains(par.getDatum()))
                {
                    ret.add(par.getDatum());
                }
            }
        }

        return ret;
    }


    public List getItemConsequences(BBItem item)
    {
        TMSNode node = getNode(item);

        if (node == null)
        {
            LOG.error(item + " is not in the TMS");

            return new LinkedList();
        }

        List cons = new LinkedList(node.getConsequences());
        List ret = new LinkedList();

        while (cons.size() > 0)
        {
            TMSNode par = (TMSNode)cons.remove(0);

            if (par.hasOutType(3))
            {
                cons.addAll(par.getConsequences());
            }
            else
            {
                if (!ret.contains(par.getDatum()))
                {
                    ret.add(par.getDatum());
                }
            }
        }

        return ret;
    }


    /**
     * Returns the datums of the items formed from the poly lines that are
     * grouped under the given root.
     */
    public HashSet getItemsFormedFromPolyLines(BBItem root)
    {
        HashSet ret = new HashSet();

        TMSNode rootnode = getNode(root);

        List cons = rootnode.getConsequences();

        // collect the consequences of the root's conjunctions
        Iterator it = cons.iterator();
        HashSet polys = new HashSet();

        while (it.hasNext())
        {
            TMSNode n = (TMSNode)it.next();

            if (n.hasOutType(3))
            {
                polys.addAll(n.getConsequences());
            }
        }

        // get the {polyLine} collection
        HashSet retNodes = new HashSet();
        it = polys.iterator();

        while (it.hasNext())
        {
            TMSNode n = (TMSNode)it.next();
            retNodes.addAll(n.getConsequences());
        }

        // skip nodes without a datum
        it = retNodes.iterator();

        while (it.hasNext())
        {
            TMSNode n = (TMSNode)it.next();

            if (n.getDatum() != null)
            {
                ret.add(n.getDatum());
            }
        }

        return ret;
    }


    void printLabels()
    {
        LABEL_LOG.debug("Printing all labels");
        Iterator it = m_datums.values().iterator();

        while (it.hasNext())
        {
            TMSNode node = (TMSNode)it.next();
            LABEL_LOG.debug(node + ": " + node.getLabel());
        }
    }
}
