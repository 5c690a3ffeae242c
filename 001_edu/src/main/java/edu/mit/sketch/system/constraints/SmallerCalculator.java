/*
 * Grades whether the first item's SIZE is below the second's, and supplies the table that links
 * each grade to the SMALLER constraint. Grade 0 means clearly smaller, grade 1 means up to equal,
 * and grade 2 means larger. The table's weights are fixed.
 */
package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.InvalidPropertyException;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.sketch.system.PropertyTypes;
import edu.mit.sketch.system.bayesnet.CPDistribution;
import edu.mit.sketch.system.bayesnet.Fragment;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SmallerCalculator extends TwoItemCalculator {
    private BBItemType m_type = PrimitiveTypes.SMALLER;
    private static final Logger LOG = Logging.getSubLogger(Logging.TEMPLATE, "Smaller");
    
    public BBItemType getConstraintType()
    {
        return m_type;
    }
    
    public Integer calculate(BBSketchItem item1, BBSketchItem item2)
    {
        double size1, size2;
        try
        {
            size1 = item1.getProperty(PropertyTypes.SIZE);
            size2 = item2.getProperty(PropertyTypes.SIZE);
        }
        catch(InvalidPropertyException e) { return null; }
        
        // Sizes 70 and 100 give 0, since 70 is below 80. Sizes 90 and 100, or two equal sizes,
        // give 1. Sizes 110 and 100 give 2. A missing size on either item returns null above.
        if ( size1 < .8 * size2 )
            return new Integer(0);
        else if ( size1 <= size2 )
            return new Integer(1);
        else
            return new Integer(2);
    }
    
    public CPDistribution generateCPD(Constraint c)
    {
        CPDistribution pdist = new CPDistribution();
        List true_vals = new LinkedList();
        List false_vals = new LinkedList();
        
        // The true weights match the perpendicular table, while the false weights put more on
        // grade 1. Each list sums to 1.
        true_vals.add(new Double(0.8917));
        true_vals.add(new Double(0.1083));
        true_vals.add(new Double(0));
        
        false_vals.add(new Double(0.0923));
        false_vals.add(new Double(0.2462));
        false_vals.add(new Double(0.6615));
        
        pdist.addDiscreteDistribution(Fragment.TRUE_VALUE,true_vals);
        pdist.addDiscreteDistribution(Fragment.FALSE_VALUE,false_vals);
        return pdist;
    }
    
    public boolean isCacheable() { return true; }

    public boolean isTransitive() { return false; }
}
