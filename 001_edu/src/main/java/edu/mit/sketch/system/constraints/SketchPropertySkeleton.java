package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Logging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The SketchPropertySkeleton is a way to relate a calculator that 
 * outputs something to the resulting calculation in the property 
 * database
 */
public class SketchPropertySkeleton
{
    private static final Logger LOG = Logging.getSubLogger(Logging.TEMPLATE, "SketchPropertySkeleton");

    private ArrayList m_args;
    private BBItemType m_type;
    
    public SketchPropertySkeleton(BBItemType type, List args)
    {
        // The list is copied here and again in getItems, so neither the caller's list nor the
        // returned one shares storage with m_args.
        m_args = new ArrayList(args);
        m_type = type;
    }
    public List getItems()
    {
        return new ArrayList(m_args);
    }

    public BBItemType getType()
    {
        return m_type;
    }
    
    public String toString()
    {
        String ret = "SketchProperty " + m_type + " on ARGS: ";
        Iterator it = m_args.iterator();
        while(it.hasNext())
            ret += " " + it.next().toString() + ",";
        return ret;
    }
    
    public boolean equals(Object o)
    {
        if (o instanceof SketchPropertySkeleton)
        {
            SketchPropertySkeleton skel = (SketchPropertySkeleton)o;
            // Matches when the types are the same and each holds every item of the other.
            // Order and repeat counts are not compared.
            if (skel.getType().equals(m_type) && skel.getItems().containsAll(m_args))
            {
                Iterator it = skel.getItems().iterator();
                while(it.hasNext())
                {
                    BBSketchItem item = (BBSketchItem)it.next();
                    if (!m_args.contains(item))
                        return false;
                }

                return true;
            }
        }

        return false;
    }
    
    /**
     * Adding the hashes of the distinct items keeps the result independent of argument order
     * and repeats, as equals is.
     */
    public int hashCode()
    {
        int ret = 0;
        ret += m_type.hashCode();
        Iterator it = new java.util.HashSet(m_args).iterator();
        while(it.hasNext())
            ret += it.next().hashCode();
        return ret;
    }
}
