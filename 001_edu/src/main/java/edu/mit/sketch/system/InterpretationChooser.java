/*
 * Scheduler item that settles which recognition interpretations are believed and then republishes
 * them. process first walks every still-undecided root node of the blackboard's truth maintenance
 * system and picks one node per root from the levels of its consequence tree, deepest level first.
 * It then rebuilds the shared interpretation index from the sketch items the system now labels IN.
 * A chosen node that is OUT is brought IN by upgradeSelection, which deselects the nodes blocking
 * it and rolls back if one of them can't be removed.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.system.tms.TMSGraphGenerator;
import edu.mit.sketch.system.tms.TMSNode;
import edu.mit.sketch.system.tms.TruthMaintenanceSystem;
import edu.mit.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class InterpretationChooser
    implements
        SchedulerItem
{
    private static final Logger LOG = Logging.getSubLogger(Logging.BB, "InterpretationChooser");

    public Collection getCachedItems() { return new HashSet(); }
    
    public boolean isSame(SchedulerItem item)
    {
        // Always false, so no other scheduler item is ever reported as matching this one.
        LOG.warn("There should not be more than one Interpretation Chooser");
        return false;
    }
    
    public int getReadiness() { return 0; }
    
    public void process(Scheduler scheduler, Blackboard bb)
    {
        LOG.debug("Choose current interpretations");
        bb.printInterpretationStrength();
        TruthMaintenanceSystem tms = bb.getTMS();
        // Choices must be made before getInItems is read, or the index would reflect the previous
        // labeling.
        playWithTMS(tms);
        Set inItems = tms.getInItems();
        InterpretationIndex index = bb.getInterpretationIndex();
        // Clearing and refilling happen under the index's own lock, which its synchronized methods
        // also take, so readers never see a half-rebuilt index.
        synchronized (index)
        {
        	index.clear();
        	for (Iterator it = inItems.iterator(); it.hasNext(); )
        	{
        		BBRecognitionItem item = (BBRecognitionItem) it.next();
        		// Only sketch items are indexed, each with a null stroke collection; other IN
        		// items are left out.
        		if (item instanceof BBSketchItem)
        			index.addInterpretation(item, null);
        	}
        }
    }
    
    public void playWithTMS(TruthMaintenanceSystem tms)
    {
        Collection roots = tms.getRootInterpretationNodes();
        for (Iterator it = roots.iterator(); it.hasNext(); )
        {
            TMSNode root = (TMSNode) it.next();
            LOG.debug("Make choice for: " + root);
            // Roots already labeled IN or OUT are left as they are.
            if (root.isUnknown())
            {
                // Levels come deepest first, so a complete, more derived interpretation is
                // preferred over its ancestors; only the first level that yields a choice is used.
                List levels = getBestInterpretationsFor(root);
                boolean isChoiceMade = false;
                for (Iterator levelIter = levels.iterator(); levelIter.hasNext() && !isChoiceMade; )
                {
                    Set nodeSet = (Set) levelIter.next();
                    List nodes = new ArrayList(nodeSet);
                    LOG.debug(nodes);
                    // Within a level, candidates are tried in the comparator's order, and the
                    // first success ends the search for this root.
                    Collections.sort(nodes, TMSNodeComparator.getComparator());
                    LOG.debug(nodes);
                    for (Iterator choices = nodes.iterator(); choices.hasNext(); )
                    {
                        TMSNode choice = (TMSNode) choices.next();
                        // Nodes already IN match neither branch, so they are not counted as a
                        // choice and the search moves on.
                        if (choice.isOut())
                        {
                            if (upgradeSelection(tms, choice))
                            {
                            	isChoiceMade = true;
                            	break;
                            }
                        }
                        else if (choice.isUnknown()) // not yet decided, make it IN
                        {
                            tms.select(choice);
                            isChoiceMade = true;
                            break;
                        }
                    }
                }
                if (!isChoiceMade)
                    LOG.warn("Never selected an interpretation for: " + root);
            }
        }
    }
    
    /**
     * Upgrades the selection of the given node
     * @param tms
     * @param node
     * @return true if successful and false if not
     */
    private boolean upgradeSelection(TruthMaintenanceSystem tms, TMSNode node)
    {
        LOG.debug("Upgrading: " + node);
        TMSNode onNode;
        List removedNodes = new ArrayList();
        // Each pass asks the system which node keeps this one OUT and removes that blocker when
        // the node depends on it, repeating until the node is no longer OUT.
        for (; node.isOut(); )
        {
            onNode = tms.findNodeAccountingFor(node);
            // A blocker the node does not depend on can't be removed for it, so every deselection
            // made so far is undone and the upgrade fails.
            if (node.isDependentOn(onNode))
            {
                tms.deselect(onNode);
                removedNodes.add(onNode);
            }
            else
            {
                // restore everything deselected so far
                for (Iterator it2 = removedNodes.iterator(); it2.hasNext(); )
                {
                    TMSNode removedNode = (TMSNode) it2.next();
                    tms.select(removedNode);
                }
                LOG.debug("Upgrade to " + node + " canceled because of " + onNode);
                return false;
            }
        }
        tms.select(node);
        // After the node is selected, each removed blocker must still be OUT; if one is not, the
        // graph is shown before the assertion fails.
        for (Iterator it2 = removedNodes.iterator(); it2.hasNext(); )
        {
        	TMSNode removedNode = (TMSNode) it2.next();
        	LOG.debug(removedNode + " now labeled: " + removedNode.getLabelString());
        	if (!removedNode.isOut())
        		TMSGraphGenerator.showGraph(tms, "not off");
        	Assert.isTrue(removedNode.isOut(), "This should have been accounted for by the upgraded node");
        }
		return true;
    }
    
    private void removeOutNodes(Collection nodes)
    {
        for (Iterator iter = nodes.iterator(); iter.hasNext(); )
        {
            TMSNode node = (TMSNode) iter.next();
            if (node.isOut())
                iter.remove();
        }
    }

    /**
     * Breadth-first walk over consequences: the complete sketch items of each level form one set,
     * and addFirst puts deeper levels ahead. For root R with consequences A and B, where A leads
     * to C, the levels {R}, {A,B}, {C} come back as [{C}, {A,B}, {R}], each filtered to complete
     * items. A level with no complete item still adds an empty set. Every node's datum must be a
     * BBSketchItem.
     */
    private List getBestInterpretations(Set rootLevel)
    {
        LinkedList results = new LinkedList();
        Set nextLevel;
        for (Set thisLevel = rootLevel;
             !thisLevel.isEmpty();
             thisLevel = nextLevel)
        {
            nextLevel = new HashSet();
            Set resultSet = new HashSet();
            for (Iterator it = thisLevel.iterator(); it.hasNext(); )
            {
                TMSNode node = (TMSNode) it.next();
                BBSketchItem datum = (BBSketchItem) node.getDatum();
                if (datum.isComplete())
                    resultSet.add(node);
                nextLevel.addAll(node.getConsequences());
            }
            results.addFirst(resultSet);
        }
        return results;
    }

    private List getBestInterpretationsFor(TMSNode root)
    {
        return getBestInterpretations(Collections.singleton(root));
    }
    
    /**
     * Registered under the Display process type only.
     */
    public boolean hasProcessType(String type) { return (type.equals("Display")); }
    public String toString() { return "InterpretationChooser"; }
}
