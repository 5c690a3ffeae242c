/*
 * Linked list of items forming a chain, where each item can carry a FORWARD or BACKWARD direction
 * and the whole chain can be flagged as wrapping around.
 */
package edu.mit.sketch.system;

import java.util.HashMap;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class MeetChain
    extends
        LinkedList
{
    private static Logger LOG = Logger.getLogger("MeetChain");
    
    public final static Integer FORWARD = new Integer(0);
    public final static Integer BACKWARD = new Integer(1);
    
    /**
     * Keyed by item, so an item added twice has a single direction: the last one set.
     */
    private HashMap m_direction;
    
    private boolean m_wrapAround;
    
    public MeetChain()
    {
        super();
        m_direction = new HashMap();
        m_wrapAround = false;
    }
    
    public MeetChain(MeetChain copy)
    {
        // Copies the items and their directions; the wrap-around flag is not copied and starts
        // false.
        this();
        addAll(copy);
        m_direction.putAll(copy.m_direction);
    }
    
    public boolean isWrapAround() { return m_wrapAround; }
    public void setWrapAround(boolean wraps) { m_wrapAround = wraps; }
    
    public void addItem(Object o, Integer direction)
    {
        add(o);
        m_direction.put(o, direction);
    }
    
    public void addItem(Object o)
    {
        // Only the first item may be added without a direction; later ones are still added but
        // logged as errors, and getDirection returns null for them.
        if (size() > 0)
            LOG.error("Must specify a direction for object " + o);
        add(o);
    }
    
    public void setDirection(Object o, Integer direction)
    {
        // An item not yet in the chain is appended before its direction is stored.
        if (!contains(o))
        {
            LOG.warn("Trying to set direction for object " + o +
                     " which is not in the meet chain");
            add(o);
        }
        m_direction.put(o, direction);
    }
    
    public Integer getDirection(Object o)
    {
        return (Integer) m_direction.get(o);
    }

}
