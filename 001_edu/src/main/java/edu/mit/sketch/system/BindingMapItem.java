/*
 * Holds one node of the binding search. It keeps the bindings made so far, the slots they use, a
 * score where lower is better and Double.MAX_VALUE means ruled out, and its children sorted by
 * ascending score. addBinding makes a child from the parent's bindings and used slots plus one new
 * (slot, item) pair, scored as the parent's value plus the local constraint score. When a child's
 * score changes, updateItemValues moves it in its parent's list; a fully expanded parent may then
 * raise its own score and pass the change upward.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.system.constraints.Constraint;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
   Node in the search tree of (item, slot) bindings; the next level is kept
   sorted by best value.
 */
public class BindingMapItem
{
    /**
     * Depth in the tree, which is the index of the last item bound; the root is -1, so its
     * children bind item 0.
     */
    private int m_index;
    private double m_best;
    private List m_nextLevel;
    /**
     * Position in the current item's legal-slot list where the search for this node's next child
     * resumes.
     */
    private int m_itemPlace;

    private BindingMapItem m_parent;
    private Sandbox m_bindings;

    /**
     * Slots already bound on the path from the root; each child starts with the parent's set plus
     * its own new slot.
     */
    private HashSet m_usedSlots;
    /**
     * Set once every legal slot for the next item has been tried as a child.
     */
    private boolean m_full;

    private BindingMapItem m_chosen;
    /**
     * Set by setDone when a used slot has no filled constraint; it makes the score read as
     * Double.MAX_VALUE.
     */
    private boolean m_unconstrainedSlot;

    public boolean m_done = false;

    BindingMapItem()
    {
        m_itemPlace = 0;
        m_index = -1;
        m_full = false;
        m_nextLevel = new LinkedList();
        m_parent = null;
        m_bindings = new Sandbox();
        m_usedSlots = new HashSet();
        m_chosen = null;
        m_best = 0f;
        m_unconstrainedSlot = false;
    }

    BindingMapItem(BindingMapItem parent)
    {
        this();
        m_parent = parent;
        m_best = parent.getBestValue();
        m_index = parent.getIndex() + 1;
        // A child starts from the parent's Sandbox, used slots and score, one level deeper.
        m_bindings = new Sandbox(parent.getBindings());
        m_usedSlots.addAll(parent.m_usedSlots);
    }


    public String toString()
    {
        return "[BindingMapItem with bindings:" + m_bindings + "]";
    }


    public Sandbox getBindings()
    {
        return m_bindings;
    }

    public BindingMapItem getParent()
    {
        return m_parent;
    }

    public Collection getUsedSlots()
    {
        return m_usedSlots;
    }

    public void setBestValue(double best)
    {
        m_best = best;
    }

    /**
     * An unconstrained leaf always reads as ruled out, whatever m_best holds.
     */
    public double getBestValue()
    {
        if(m_unconstrainedSlot)
        {
            return Double.MAX_VALUE;
        }
        return m_best;
    }

    public int getIndex()
    {
        return m_index;
    }

    public int getNextIndex()
    {
        return m_index + 1;
    }

    public void setFull()
    {
        m_full = true;
    }

    public boolean isFull()
    {
        return m_full;
    }

    /**
     * Removes updated from the child list and puts it back before the first later entry whose
     * score is not below its new one; only entries past its old position are compared.
     */
    public void updateItemValues(BindingMapItem updated)
    {
        Iterator it = m_nextLevel.iterator();
        // The counter starts at -1 because the removed entry is counted too. For example, with
        // A(1), U, B(3), C(5) and U now scoring 4, newIndex ends at 2, giving A, B, U, C.
        int newIndex = -1;
        boolean found = false;
        while(it.hasNext())
        {
            BindingMapItem item = (BindingMapItem)it.next();
            if(item.equals(updated)){
                found = true;
                it.remove();
            }
            else if(found == true)
            {
                // Our current value is smaller than the next one, in the list we will be reordered.
                if(updated.getBestValue() <= item.getBestValue())
                    break;
            }
            newIndex++;
        }

        if(newIndex < m_nextLevel.size())
        {
            // Add us some were in the list!
            m_nextLevel.add(newIndex, updated);
        }
        else
        {
            m_nextLevel.add(updated);
        }

        BindingMapItem first = (BindingMapItem)m_nextLevel.get(0);
        // Only a fully expanded node takes its first child's higher score as its own, and it then
        // passes the change up to its parent.
        if(m_full == true)
        {
            // maybe we have a better best
            if(first.getBestValue() > m_best)
            {
                // set best to be the new best
                m_best = first.getBestValue();
                // if we have a parent, update all that stuff!
                if(m_parent != null)
                {
                    m_parent.updateItemValues(this);
                }
            }
        }
    }

    public int getItemPlace()
    {
        return m_itemPlace;
    }

    public BindingMapItem addBinding(Slot currentSlot, BBItem currentItem, int itemPlace, Template t, Blackboard bb)
    {
        BindingMapItem next = new BindingMapItem(this);
        // Records where the slot search stopped, so the next child of this node tries later slots.
        m_itemPlace = itemPlace;
        next.m_bindings.addBinding(currentSlot, currentItem);
        next.m_usedSlots.add(currentSlot);

        List constraints = t.getConstraints();
        Iterator it = constraints.iterator();
        // The parent's raw m_best is used, not getBestValue, so an unconstrained flag on this node
        // does not enter the child's score.
        double bestVal = m_best;

        // Constraints touching the new binding are refreshed before the local score is read.
        next.m_bindings.updateRelevantConstraints(t);

        bestVal += next.m_bindings.localConstraintScore();
        next.setBestValue(bestVal);

        // now insert the new node into the sorted next level
        int index = 0;
        it = m_nextLevel.iterator();
        while(it.hasNext())
        {
            BindingMapItem item = (BindingMapItem)it.next();
            // Insertion keeps the list ascending, and a new child goes before equal scores. For
            // example, scores 2, 5 plus a new 5 give 2, 5 (new), 5.
            if(next.getBestValue() <= item.getBestValue())
            {
                break;
            }
            index++;
        }
        if(index < m_nextLevel.size())
        {
            m_nextLevel.add(index, next);
        }
        else
        {
            m_nextLevel.add(next);
        }

        return next;
    }

    /**
     * Marks a leaf complete and checks that each used slot has at least one pertaining constraint
     * filled by the used slots; the first slot without one flags the node.
     */
    public void setDone(Template t)
    {
        m_done = true;
        Collection slots = getUsedSlots();
        Iterator it = slots.iterator();
        while(it.hasNext())
        {
            Slot s = (Slot)it.next();

            boolean found = false;
            Collection constraints = t.getConstraintsPertainingTo(s);
            Iterator it2 = constraints.iterator();
            while(it2.hasNext())
            {
                Constraint c = (Constraint)it2.next();
                if(c.isFilledWith(slots))
                {
                    found = true;
                    break;
                }
            }
            if(found == false)
            {
                m_unconstrainedSlot = true;
                return;
            }
        }
    }

    public boolean hasNextLevel()
    {
        return (m_nextLevel.size() != 0);
    }

    // returns null if the next level is empty
    public BindingMapItem getBest()
    {
        // Children stay sorted ascending, so the first one is the cheapest.
        if(m_nextLevel.size() == 0)
        {
            return null;
        }
        return (BindingMapItem)m_nextLevel.get(0);
    }
}
