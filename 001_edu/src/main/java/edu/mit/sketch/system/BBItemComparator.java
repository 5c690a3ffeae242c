package edu.mit.sketch.system;

import edu.mit.sketch.system.bayesnet.Fragment;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Compares BBItems such that we assign value in this order
 * - Domain items
 * - Other items, ranked by value
 * - Squiggles
 *
 */
public class BBItemComparator implements Comparator {

    Blackboard m_blackboard;
    
    public BBItemComparator(Blackboard bb) {
        m_blackboard = bb;
    }
    
    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object arg0, Object arg1) {
        return compare((BBSketchItem) arg0, (BBSketchItem) arg1);  
    }

    /**
     * Higher result means higher priority: domain shapes first, then others by the blackboard's
     * TRUE_VALUE score, squiggles last.
     */
    public int compare(BBSketchItem item1, BBSketchItem item2)
    {
        // Larger value = greater priority

        // two identical items
        if(item1.equals(item2))
            return 0;
        
        // comparison _must_ be consistent
        HashMap vals1 = m_blackboard.query(item1);
        // An item missing from the Bayes net has no query result and scores 0, the lowest value.
        HashMap vals2 = m_blackboard.query(item2);
        // { "true" => 1.0234, "false" => 5.3345, ...}
        double val1 = vals1 == null ? 0 : ((Double)vals1.get(Fragment.TRUE_VALUE)).doubleValue();
        double val2 = vals2 == null ? 0 : ((Double)vals2.get(Fragment.TRUE_VALUE)).doubleValue();
        
        Collection domainShapes = m_blackboard.getDomainShapes();
        
        // The domain check precedes the squiggle check, so a domain squiggle still ranks as a
        // domain item.
        if(domainShapes.contains(item1.getType()))
        {
            if(domainShapes.contains(item2.getType()))
            {
                // both are domain items
                if(val1 > val2)
                    return 1;
                if(val2 > val1)
                    return -1;
                return 0;
            }
            else
            {
                // only the first is domain item
                return 1;
            }
        }
        
        // check whether one is domain item
        if(domainShapes.contains(item2.getType()))
            return -1;
            
        // not domain items; squiggles are entirely disadvantaged 
        if(item1.isa(PrimitiveTypes.SQUIGGLE))
        {
            if(item2.isa(PrimitiveTypes.SQUIGGLE))
                return 0;
            return -1;
        }
        
        // shouldnt be squiggle
        if(item2.isa(PrimitiveTypes.SQUIGGLE))
            return 1;
        
        // neither is Squiggle and neither is domain
        // rank by value
        if(val1 > val2)
            return 1;
        
        if(val2 > val1)
            return -1;
        
        // values are just the same, I guess that is ok
        return 0;
        
        
    }

}
