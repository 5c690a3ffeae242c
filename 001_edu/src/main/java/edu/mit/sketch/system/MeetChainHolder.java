/*
 * Groups chains by length into sets, one bucket per length, so the chains of a given length can be
 * fetched directly.
 */
package edu.mit.sketch.system;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MeetChainHolder
{
    private List m_paths;
    
    public MeetChainHolder()
    {
        m_paths = new LinkedList();
    }
    
    public void add(List chain)
    {
        int size = chain.size();
        // Bucket i holds chains of length i+1: adding a 3-item chain grows the list to three sets
        // and stores the chain in the third. Chains of 0 or 1 items are ignored, so the first
        // bucket stays empty.
        if (size <= 1) { return; /* not enough items */ }
        while (m_paths.size() < size) m_paths.add(new HashSet());
        Collection pathsSoFar = (Collection) m_paths.get(size - 1);
        pathsSoFar.add(chain);
    }

    public int getLongestPathSize() { return m_paths.size(); }
    
    public Collection getPathsForLength(int len)
    {
        // Lengths outside 1 to the longest size get a fresh empty set; valid lengths return the
        // stored set itself.
        if (len < 1 || m_paths.size() < len) return new HashSet();
        return (Collection) m_paths.get(len - 1);
    }
    
    public Set getAllItems()
    {
        // Collects the chains themselves, not their elements.
        HashSet ret = new HashSet();
        for (Iterator it = m_paths.iterator(); it.hasNext(); )
        {
            Collection c = (Collection) it.next();
            ret.addAll(c);
        }
        return ret;
    }
}
