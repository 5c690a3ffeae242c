/*
 * Registry of knowledge sources grouped by package name, used to find the sources of a process
 * type and to collect the scheduler work they trigger. Every query flattens all the groups afresh,
 * so adding or removing a package takes effect on the next call.
 */
package edu.mit.sketch.system;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/** The KnowledgeSourceManager maintains a set of
 * KnowledgeSources divided by class.
 */

public class KnowledgeSourceManager
{
    private static final Logger LOG
    = Logging.getSubLogger(Logging.KS, "KSManager");
    
    /**
     * A hashtable of all the known sources.
     */
    private HashMap m_sources;
    
    public KnowledgeSourceManager()
    {
        m_sources = new HashMap();
    }
    
    public void addKnowledgeSources(Collection kss, String pkgName)
    {
        // Registering a package name again replaces its earlier collection.
        m_sources.put(pkgName, kss);
    }
    
    public void removeKnowledgeSources(String pkgName)
    {
        m_sources.remove(pkgName);
    }
    
    
    private LinkedList getKSs()
    {
    	LinkedList ret = new LinkedList();
    	Iterator it = m_sources.values().iterator();
    	while (it.hasNext())
    	{
    		// Each registered collection must be a HashSet, or this cast throws; the order across
    		// groups follows the map's iteration.
    		HashSet next = (HashSet)(it.next());
    		ret.addAll(next);
    	}
    	return ret;
    }
    
    public List getKSsByType(String type)
    {
        List ret = new LinkedList();
        List kss = getKSs();
        for (Iterator it = kss.iterator(); it.hasNext(); )
        {
            KnowledgeSource ks = (KnowledgeSource) it.next();
            if (ks.hasProcessType(type))
            	ret.add(ks);
        }
        return ret;
    }
    
    public LinkedList getTriggered(ItemStore items, Blackboard bb)
    {
        LinkedList ret = new LinkedList();
        for (Iterator it = getKSs().iterator(); it.hasNext(); )
        {
            KnowledgeSource ks = (KnowledgeSource) it.next();
            // Every source is asked, and a null return adds nothing to the result.
            Collection triggeredkss = ks.trigger(items, bb);
            if (triggeredkss != null)
            	ret.addAll(triggeredkss);
        }
        return ret;
    }
}
