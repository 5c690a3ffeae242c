/*
 * Grades how close two sketch items' orientations are to a right angle, and supplies the table
 * that links each grade to a true or false perpendicular constraint. calculate reads each item's
 * ORIENTATION, folds both angles into 0..180 and sorts their gap from 90 degrees into grade 0, 1
 * or 2. generateCPD returns fixed weights for those grades, with no dependence on the constraint
 * passed in.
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

public class PerpendicularCalculator extends TwoItemCalculator {

	private BBItemType m_type = PrimitiveTypes.PERPENDICULAR;
	private static final Logger LOG = Logging.getSubLogger(Logging.TEMPLATE, "Perpendicular");
	
	public BBItemType getConstraintType()
	{
		return m_type;
	}
	
	public boolean isCacheable()
	{
	    return true;
	}
	
	public boolean isTransitive()
	{
	    return true;
	}
	
    public Integer calculate(BBSketchItem item1, BBSketchItem item2)
    {
        double angle1 = 0, angle2 = 0;
        // If either item lacks an orientation, the result is null rather than a grade.
        try
        {
            angle1 = item1.getProperty(PropertyTypes.ORIENTATION);
            angle2 = item2.getProperty(PropertyTypes.ORIENTATION);
        }
        catch(InvalidPropertyException ipe) { return null; }

        // Negative angles are moved into 0..360 first, so the fold below brings both into 0..180;
        // for example, -30 becomes 330 and then 150.
        if(angle1 < 0)
            angle1 += 360;
        if(angle2 < 0)
            angle2 += 360;

        if(angle1 > 180 )
            angle1 = angle1 - 180;
        if(angle2 > 180 )
            angle2 = angle2 - 180;

        // Orientations -30 and 60 become 150 and 60, so they differ by 90, sit 0 from a right
        // angle, and give grade 0. Orientations 10 and 95 are 5 off, so still grade 0.
        // Orientations 0 and 100 are 10 off, so grade 1.
        double diff = angle1 - angle2;
        double adiff = Math.abs(diff);

        adiff = 90 - adiff;     // perpendicular is re-defined as the angle between lines is 90deg
        adiff = Math.abs(adiff);

        if(adiff < 6)           // about 0.1 radians
            return new Integer(0);
        if(adiff <  15)         // 0.261 radians
            return new Integer(1);
        
        return new Integer(2);
    }

    public CPDistribution generateCPD(Constraint c)
    {
        CPDistribution pdist = new CPDistribution();
        List true_vals = new LinkedList();
        List false_vals = new LinkedList();
        
        // Each list holds one weight for each grade 0, 1 and 2, and each list sums to 1. Under a
        // true constraint, grade 2 gets weight zero.
        true_vals.add(new Double(0.8917));
        true_vals.add(new Double(0.1083));
        true_vals.add(new Double(0));
        
        false_vals.add(new Double(0.0923));
        false_vals.add(new Double(0.0462));
        false_vals.add(new Double(0.8615));
        
        pdist.addDiscreteDistribution(Fragment.TRUE_VALUE,true_vals);
        pdist.addDiscreteDistribution(Fragment.FALSE_VALUE,false_vals);
        return pdist;
    }
}
