package edu.mit.sketch.system;

import java.util.Collection;

/**
   Search tree of BindingMapItems with a cursor on the node currently being expanded.
 */
public class BindingMapItemTree
{
    /**
     * The cursor starts at the root, an empty binding at index -1.
     */
    BindingMapItem m_currentItem;
    BindingMapItem m_root;

    BindingMapItemTree()
    {
        m_root = new BindingMapItem();
        m_currentItem = m_root;
    }

    BindingMapItem getCurrent()
    {
        return m_currentItem;
    }

    void updateCurrent(BindingMapItem nextCurrent)
    {
        m_currentItem = nextCurrent;
    }

    double getCurrentValue()
    {
        return (m_currentItem.getBestValue());
    }

    public void setCurrentItem(BindingMapItem newCurrent)
    {
        m_currentItem = newCurrent;
    }

    public int getCurrentIndex()
    {
        return m_currentItem.getIndex();
    }

    public int getNextIndex()
    {
        return m_currentItem.getNextIndex();
    }

    public Collection getCurrentlyUsedSlots()
    {
        return m_currentItem.getUsedSlots();
    }

    /**
     * Returns the root when it has no children. The walk stops at the first best child scoring
     * above the root, or at a leaf. For a root at 2 whose best chain scores 1, 2, 3, it returns
     * the node scoring 2.
     */
    public BindingMapItem getNextCurrent()
    {
        // find a node to try and build!
        // follow the best children while they are no worse than the root's best value

        BindingMapItem next = m_root;
        BindingMapItem next1 = next.getBest();

        double best = m_root.getBestValue();
        while((next1 != null) && (next1.getBestValue() <= best))
        {
            next = next1;
            next1 = next1.getBest();
        }
        return next;
    }

    /**
     * The tree's best is the root's value. BindingMap gives up once this reaches MAX_VALUE.
     */
    public double getBestValue()
    {
        return m_root.getBestValue();
    }
}
