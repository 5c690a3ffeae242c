/*
 * Searches for the lowest-scoring assignment of a list of items to template slots, where each item
 * may only take the slots listed for it and no slot is used twice. The search runs in a
 * BindingMapItemTree whose root value bounds it. depthStep greedily extends the cursor with the
 * next item. Once the cursor scores above the root, breadthStep grows the most promising node
 * found by getNextCurrent with its next untried slot. A score of Double.MAX_VALUE marks a dead
 * node, and a dead root means no binding exists.
 */
package edu.mit.sketch.system;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/** Vast clean-up needed
 */
public class BindingMap
{
    private static Logger LOG = Logging.getSubLogger(Logging.KS, "BindingMap");

    private List m_items;
    private HashMap m_slotMap;
    private double m_best;

    private BindingMapItemTree m_bindings;

    private Blackboard m_bb;
    private Template m_template;

    /**
     * items fixes the binding order, so tree depth d binds m_items.get(d). slotMap maps each item
     * to its ordered list of legal slots, and every item needs an entry because both steps look it
     * up and iterate that list.
     */
    public BindingMap(List items, HashMap slotMap, Template t, Blackboard bb)
    {
        m_items = items;

        m_slotMap = slotMap;

        m_bindings = new BindingMapItemTree();
        m_template = t;

        m_bb = bb;
    }

    public Sandbox getBestBindings()
    {
        // The search starts in depth mode at the root, whose index is -1.
        boolean depth = true;

        // The loop ends when the cursor sits, in depth mode, on a node at the last item's index,
        // which is a leaf binding every item. With an empty item list the root qualifies at once,
        // and its empty Sandbox is returned.
        while((m_bindings.getCurrentIndex() < (m_items.size() - 1) || (depth == false)))
        {
            // A root value of MAX_VALUE means every branch has been ruled out.
            if(m_bindings.getBestValue() == Double.MAX_VALUE)
            {
                return null;
            }

            if(depth == true)
            {
                double newValue = depthStep();
                // Lower scores are better. A cursor now worse than the root's best value means
                // this branch is no longer the cheapest, so the search switches to breadth mode.
                if(newValue > m_bindings.getBestValue())
                {
                    depth = false;
                }
                else
                {
                    depth = true;
                }
            }
            else // depth == false
            {
                    // Jumps to the deepest node on the cheapest path whose children score no worse
                    // than the root, and expands it from there.
                    BindingMapItem nextCurrent = m_bindings.getNextCurrent();
                    m_bindings.setCurrentItem(nextCurrent);
                    if(nextCurrent.hasNextLevel())
                    {
                        double newValue = breadthStep();
                        if(newValue > m_bindings.getBestValue())
                        {
                            depth = false;
                        }
                        else
                        {
                            depth = true;
                        }
                    }
                    else
                    {
                        // A node with no children yet is grown by depth steps instead.
                        depth = true;
                    }
            }
        }

        // At loop exit the cursor is the complete leaf, so its Sandbox holds one binding per item.
        BindingMapItem ret = m_bindings.getCurrent();
        return ret.getBindings();
    }


    // traverse
    private double depthStep()
    {
        BindingMapItem currentBindings = m_bindings.getCurrent();
        // A fully expanded node has no untried slots, so depth search just descends to its
        // cheapest child, which should add exactly one slot beyond its parent's.
        if(currentBindings.isFull() == true)
        {
            BindingMapItem nextCurrent = currentBindings.getBest();

            Collection childUsed = new LinkedList(nextCurrent.getUsedSlots());
            childUsed.removeAll(currentBindings.getUsedSlots());
            if(childUsed.size() != 1)
            {
                LOG.error("UH OH! Something is wrong");
            }

            m_bindings.updateCurrent(nextCurrent);

            return(m_bindings.getCurrentValue());
        }

        int index = m_bindings.getNextIndex();
        BBItem current = (BBItem)m_items.get(index);

        // Are we done?
        boolean finish = false;
        if((m_items.size() - 1) == index)
        {
            finish = true;
        }

        List legal = (List)m_slotMap.get(current);
        Slot currentSlot = null;

        // itemPlace is where this node's last slot search stopped, so the scan resumes past slots
        // that earlier children already took.
        int itemPlace = currentBindings.getItemPlace();

        Collection usedSlots = currentBindings.getUsedSlots();
        while(currentSlot == null && itemPlace < legal.size())
        {
            Slot s = (Slot)legal.get(itemPlace);
            if(!usedSlots.contains(s))
            {
                currentSlot = s;
            }
            itemPlace++;
        }

        // When no free legal slot is left for this item, the node is marked dead and its parent
        // re-sorts it among its children.
        if(currentSlot == null)
        {
            currentBindings.setBestValue(Double.MAX_VALUE);

            BindingMapItem parent = currentBindings.getParent();
            if(parent != null)
            {
                parent.updateItemValues(currentBindings);
            }
        }
        else
        {
            BindingMapItem nextCurrent = currentBindings.addBinding(currentSlot, current, itemPlace, m_template, m_bb);
            m_bindings.updateCurrent(nextCurrent);
        }

        // Reaching the last item sets the leaf's score to Double.MAX_VALUE if any used slot lacks
        // a filled constraint.
        if(finish == true)
        {
            // if we're the last one we need to double check that every used slot
            // is covered by a filled constraint - if not this scores Double.MAX_VALUE.
            m_bindings.getCurrent().setDone(m_template);
        }

        return(m_bindings.getCurrentValue());
    }

    // traverse
    private double breadthStep()
    {
        // Adds one more sibling child to the node chosen by getNextCurrent, binding the same item
        // index as its existing children.
        BindingMapItem current = m_bindings.getCurrent();

        int index = current.getNextIndex();
        boolean finish = false;


        int itemPlace = current.getItemPlace();
        BBItem item = (BBItem)m_items.get(index);

        List legal = (List)m_slotMap.get(item);
        Collection usedSlots = current.getUsedSlots();

        Slot nextSlot = null;
        while(itemPlace < legal.size() && nextSlot == null)
        {
            Slot nextS = (Slot)legal.get(itemPlace);
            if(!usedSlots.contains(nextS)){
                nextSlot = nextS;
            }
            itemPlace++;
        }

        // Once every legal slot has been tried, the node takes its cheapest child's value and its
        // parent re-sorts it.
        if(nextSlot == null)
        {
            // no more slots to try: this node is fully expanded
            current.setFull();
            BindingMapItem best = current.getBest();
            current.setBestValue(best.getBestValue());

            BindingMapItem parent = current.getParent();
            if(parent != null)
            {
                parent.updateItemValues(current);
            }
        }
        else
        {
            BindingMapItem nextCurrent = current.addBinding(nextSlot, item, itemPlace, m_template, m_bb);
            if((m_items.size() - 1) == index)
            {
                 finish = true;
            }

            m_bindings.updateCurrent(nextCurrent);
        }

        if(finish == true)
        {
            // if we're the last one we need to double check that every used slot
            // is covered by a filled constraint - if not this scores Double.MAX_VALUE.
            m_bindings.getCurrent().setDone(m_template);
        }

        return(m_bindings.getCurrentValue());
    }
}
