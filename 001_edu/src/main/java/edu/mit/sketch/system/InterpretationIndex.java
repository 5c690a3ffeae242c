/*
 * Map from each active interpretation item to the collection of strokes behind it, where that
 * collection may be null. Every method locks the index itself, so callers can also hold that lock
 * to group several calls.
 */
package edu.mit.sketch.system;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/** Represents a set of strokes -> computed interpretations. 
 */
public class InterpretationIndex
{
	private static final Logger LOG = Logging.BB;
    private HashMap m_mappings;
    
    public InterpretationIndex()
    {
        m_mappings = new HashMap();
    }
    
    // constructor to clone an exisiting index.
    public InterpretationIndex(InterpretationIndex index)
    {
        // Copies the map only; the stroke collections are shared with the source index, as they
        // are in copy().
        m_mappings = new HashMap(index.m_mappings);
    }
    
    public synchronized List getInterpretations()
    {
        return new ArrayList(m_mappings.keySet());
    }
    
    public synchronized Collection getStrokes()
    {
        // Null stroke collections are skipped, and the result is the union of all the others
        // without duplicates.
        Iterator it = m_mappings.values().iterator();
        HashSet ret = new HashSet();
        while(it.hasNext()) {
            Collection strokes = (Collection)(it.next());
            if (strokes != null) {
                ret.addAll(strokes);
            }
        }
        return ret;
    }
    
    public synchronized Set getStrokesForInterpretation(BBItem w)
    {
        // The item must map to a non-null HashSet; the caller gets a fresh copy it can change
        // freely.
        return new HashSet((HashSet)(m_mappings.get(w)));
    }
    
    public synchronized InterpretationIndex copy()
    {
        InterpretationIndex nIndex = new InterpretationIndex();
        nIndex.m_mappings.putAll(m_mappings);
        return nIndex;
    }
    
    public synchronized boolean isActive(BBItem item)
    {
         return m_mappings.containsKey(item);
    }
    
    public synchronized void addInterpretation(BBItem w, Collection roots)
    {
        // A repeated item keeps its first stroke collection, and the new one is ignored.
        if ( m_mappings.containsKey(w) ) 
        {
        	return;
        }
        m_mappings.put(w,roots);
    }
     
    public synchronized void removeInterpretation(BBItem w)
    {
        m_mappings.remove(w);
    }
    
    public synchronized void clear()
    {
    	m_mappings.clear();
    }
}
