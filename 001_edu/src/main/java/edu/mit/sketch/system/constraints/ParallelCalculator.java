/*
 * Scores how parallel two items are from their orientation properties: 0 for a difference under 9
 * degrees, 1 under 18 and 2 otherwise, with null when either orientation is unavailable.
 * generateCPD gives the fixed probability rows for the constraint's true and false states.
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

public class ParallelCalculator extends TwoItemCalculator {

	private BBItemType m_type = PrimitiveTypes.PARALLEL;

	private static final Logger LOG = Logging.getSubLogger(Logging.TEMPLATE, "Parallel");
	private double m_mean;
	private double m_var;

	
	public BBItemType getConstraintType() {
		return m_type;
	}

	/**
	 * Cacheable since the score depends only on the two items' own orientations.
	 */
	public boolean isCacheable() {
		return true;
	}

	@Override
	public boolean isTransitive() {
		return true;
	}

	public Integer calculate(BBSketchItem item1, BBSketchItem item2) {
		double angle1 = 0;
		double angle2 = 0;
		try {
			angle1 = item1.getProperty(PropertyTypes.ORIENTATION);
			angle2 = item2.getProperty(PropertyTypes.ORIENTATION);
		} catch (InvalidPropertyException e) {
			return null;
		}
		
		/* convert to base 0 with range [0,360] degrees */
		if(angle1 < 0) {
			angle1 += 360.0;
		}
		if(angle2 < 0) {
			angle2 += 360.0;			
		}

		/* now convert to range [0,180] degrees */
		if(angle1 > 180.0)
			angle1 -= 180;
		if(angle2 > 180.0)
			angle2 -= 180;
		
		double diff = angle1-angle2;
		double adiff = Math.abs(diff);

		/* make sure it's in the range [0,90] degrees */
		if(adiff > 90.0) {
			adiff = 180.0 - adiff;
		}

		/* small orientation difference */
		if(adiff < 9.0)
			return new Integer(0);

		/* medium orientation difference */
		if(adiff < 18.0)
			return new Integer(1);

		return new Integer(2);
	}

	public CPDistribution generateCPD(Constraint c) {
		CPDistribution pdist = new CPDistribution();

		List true_vals = new LinkedList();
		List false_vals = new LinkedList();

		// Each row sums to 1, for example 0.0923 + 0.0462 + 0.8615 in the false row.
		true_vals.add(new Double(0.8917));		
		true_vals.add(new Double(0.1083));		
		true_vals.add(new Double(0.0000));
		false_vals.add(new Double(0.0923));		
		false_vals.add(new Double(0.0462));		
		false_vals.add(new Double(0.8615));

		pdist.addDiscreteDistribution(Fragment.TRUE_VALUE, true_vals);
		pdist.addDiscreteDistribution(Fragment.FALSE_VALUE, false_vals);

		return pdist;		
	}
}
