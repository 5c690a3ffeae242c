package edu.mit.sketch.system;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * A knowledge source is what we use to figure out what actions we can take
 * on an ItemStore (i.e. a collection of items we've sent to the
 * blackboard for processing).  You should extend this class and make
 * a Factory for your KnowledgeSources to add them to the system.
 */
public abstract class KnowledgeSource
{
    private static final Logger LOG = Logging.KS;

    /**
     * The name serves as toString; the process type is what hasProcessType matches.
     */
    private String m_name;
    private String m_processType;
    
    /**
     * Creates a knowledge source with a given name
     */
    public KnowledgeSource(String name, String processType)
    {
        m_name = name;
        m_processType = processType;
    }
    
    /**
     * Called by the scheduler at particular times.  You need to return null
     * if there's nothing to do or return some Schedulable that you can
     * execute on the blackboard.
     */
    public abstract Collection trigger(ItemStore items,
                                       Blackboard bb);
    
    /**
     * Returns the type for this SchedulerItem.
     */
    public String getProcessType() { return m_processType; }
    
    /**
     * Returns whether or not this SchedulerItem has the given type.
     */
    public boolean hasProcessType(String type)
    {
        m_processType.equals(type);
        // Exact, case-sensitive match; a null process type throws here.
        return m_processType.equals(type);
    }
    
    /**
     * Returns the name of this knowledge source.
     */
    public String getName() { return m_name; }
    
    /**
     * Return the string representation of this knowledge source
     */
    public String toString() { return m_name; }
}
