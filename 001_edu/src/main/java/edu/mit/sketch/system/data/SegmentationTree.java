/*
 * A binary tree records how a list of item indexes was split, with each node keeping its left and
 * right index lists plus a cut weight. Callers fill a node with addLeft and addRight and may
 * attach child nodes with setSubTrees. getSets turns the leaf sides into groups of items, and
 * getLabels encodes each index's root-to-leaf path as bits.
 */
package edu.mit.sketch.system.data;

import cern.colt.list.IntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class SegmentationTree
{
    /**
     * If there were any children, the leftTree and rightTree point to
     * the corresponding subtrees.  Otherwise they are null.
     */
    SegmentationTree m_leftTree, m_rightTree;

    /**
     * The left hand side of this node of the top level of the tree.
     */
    IntArrayList m_left, m_right;

    /**
     * Stored at construction and only returned by getCutWeight.
     */
    double m_cutWeight;

    public SegmentationTree (double cutWeight)
    {
        m_cutWeight = cutWeight;
        
        m_left = new IntArrayList();
        m_right = new IntArrayList();
    }

    public int[] getLeft()
    {
        // Trimming makes the array from elements() exactly as long as the list, and the check
        // below throws an Error if it is not.
        m_left.trimToSize();
        int[] elements = m_left.elements();
        // Make sure trimToSize actually works
        if (elements.length != m_left.size())
            throw new Error ("Bad array");
        return elements;
    }
    
    public int[] getRight()
    {
        m_right.trimToSize();
        int[] elements = m_right.elements();
        // Make sure trimToSize actually works
        if (elements.length != m_right.size())
            throw new Error ("Bad array");
        return elements;
    }

    public void addLeft (int n)
    {
        m_left.add(n);
    }

    public void addRight (int n)
    {
        m_right.add(n);
    }

    public SegmentationTree getLeftTree()
    {
        return m_leftTree;
    }

    public SegmentationTree getRightTree()
    {
        return m_rightTree;
    }

    public void setSubTrees (SegmentationTree left, SegmentationTree right)
    {
        m_leftTree = left;
        m_rightTree = right;
    }
    
    public double getCutWeight()
    {
        return m_cutWeight;
    }

    private ArrayList getSet (IntArrayList indexes, List items)
    {
        ArrayList list = new ArrayList(items.size());
        for (int i = 0; i < indexes.size(); i++)
            list.add(items.get(indexes.get(i)));
        return list;
    }

    /**
     * A side that has a subtree contributes that subtree's groups instead of its own index list.
     * For example, root left [0,2] with root right split into [1] and [3] yields [[a,c],[b],[d]]
     * for items [a,b,c,d]. Every index refers to the same items list.
     */
    public ArrayList getSets (List items)
    {
        ArrayList list = new ArrayList();
        if (m_leftTree == null)
            list.add(getSet(m_left, items));
        else
            list.addAll(m_leftTree.getSets(items));
        if (m_rightTree == null)
            list.add(getSet(m_right, items));
        else
            list.addAll(m_rightTree.getSets(items));
        return list;
    }

    /**
     * The array size comes from the root's two sides, so every index anywhere in the tree must lie
     * in 0..size-1. Each label starts at 1 as a leading marker bit.
     */
    public int[] getLabels()
    {
        int size = m_left.size() + m_right.size();
        int[] sets = new int[size];
        Arrays.fill(sets, 1);
        internalGetLabels(sets);
        return sets;
    }
    
    /**
     * The parent appends its bit before recursing, so bits read from high to low follow root to
     * leaf, with left as 0 and right as 1. For example, root right then subtree left gives 1, then
     * 11, then 110, which is 6. An index that only reached root left gives 10, which is 2.
     */
    private int[] internalGetLabels (int[] sets)
    {
        for (int i = 0; i < m_left.size(); i++)
            sets[m_left.get(i)] = sets[m_left.get(i)] << 1;
        for (int i = 0; i < m_right.size(); i++)
            sets[m_right.get(i)] = (sets[m_right.get(i)] << 1) | 1;
        if (m_leftTree != null)
            m_leftTree.internalGetLabels(sets);
        if (m_rightTree != null)
            m_rightTree.internalGetLabels(sets);
        return sets;
    }

    public String toString()
    {
        return "Tree(" + m_cutWeight + "): " + m_left + " " + m_right;
    }

}
