/*
 * Orders Bayes net items by the probability the blackboard reports for their true value, lowest
 * first, so a sort puts the likeliest items last.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.system.bayesnet.BayesNetItem;
import edu.mit.sketch.system.bayesnet.Fragment;

import java.util.Comparator;
import java.util.HashMap;

public class LikelihoodComparator
    implements
        Comparator
{
    private Blackboard m_bb;
    
    public LikelihoodComparator(Blackboard bb)
    {
        super();
        m_bb = bb;
    }
    
    public boolean equals(Object c)
    {
        if (c instanceof LikelihoodComparator)
        {
            LikelihoodComparator lc = (LikelihoodComparator) c;
            return (lc.m_bb.equals(m_bb));
        }
        return false;
    }
    
    public int compare(Object o1, Object o2)
    {
        BayesNetItem bni1 = (BayesNetItem) o1;
        BayesNetItem bni2 = (BayesNetItem) o2;
        
        // Equal items return 0 without a query; two different items with the same probability also
        // compare as 0.
        if (bni1.equals(bni2)) return 0;
        HashMap vals1 = m_bb.query(bni1);
        HashMap vals2 = m_bb.query(bni2);
        
        // Each query result must hold a Double under Fragment.TRUE_VALUE, or this line throws.
        double v1 = ((Double) vals1.get(Fragment.TRUE_VALUE)).doubleValue();
        double v2 = ((Double) vals2.get(Fragment.TRUE_VALUE)).doubleValue();
        if (v1 < v2) return -1;
        if (v1 == v2) return 0;
        return 1;
    }
}
