/*
 * Scores how acute the angle between two sketch items is from their orientation properties. It
 * returns 0 for acute, 1 for near perpendicular and 2 otherwise, or null when either orientation
 * is missing. generateCPD gives the fixed likelihoods of those three scores when the constraint is
 * true or false. Results may be cached, and the relation is not treated as transitive.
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

public class AcuteCalculator extends TwoItemCalculator
{
	private BBItemType m_type = PrimitiveTypes.ACUTE;

	private static final Logger LOG = Logging.getSubLogger(Logging.TEMPLATE, "Acute");

	public AcuteCalculator()
	{
		super();
	}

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
		return false;
	}

	public Integer calculate(BBSketchItem item1, BBSketchItem item2)
	{		
		double angle1 = 0;
		double angle2 = 0;

		try
		{
			angle1 = item1.getProperty(PropertyTypes.ORIENTATION);
			angle2 = item2.getProperty(PropertyTypes.ORIENTATION);
		}
		catch (InvalidPropertyException e)
		{
			return null;
		}
		System.out.println("Angle1 is: "+angle1);
		System.out.println("Angle2 is: "+angle2);
		
		// Orientations are folded into 0 to 180, so a line's direction is ignored: -30 becomes
		// 330, then 150.
		if (angle1 < 0)
			angle1 = angle1 + 360;
		if (angle2 < 0)
			angle2 = angle2 + 360;
		
		if (angle1> 180)
			angle1 = angle1 - 180;	
		if (angle2> 180)
			angle2 = angle2 - 180;
		
		double diff = angle1-angle2;
		double adiff = Math.abs(diff);
		System.out.println("Angle diff is "+adiff);
		// Example: 150 and 100 differ by 50, giving 0; 10 and 100 differ by 90, giving 1; a
		// difference of 2 or less, or of 95 or more, gives 2.
		if (adiff > 2 && adiff<80)
			return new Integer(0);
		else if ( adiff >= 80 && adiff <95)
			return new Integer(1);
		else
			return new Integer(2);
	}
	
	public CPDistribution generateCPD(Constraint c)
	{
		CPDistribution pdist = new CPDistribution();

		// P(calculated value | constraint true / false)
		List true_vals = new LinkedList();
		List false_vals = new LinkedList();

		true_vals.add(new Double(0.8919));
		true_vals.add(new Double(0.0135));
		true_vals.add(new Double(0.0946));
		false_vals.add(new Double(0.1111));
		false_vals.add(new Double(0.0635));
		false_vals.add(new Double(0.7302));

		pdist.addDiscreteDistribution(Fragment.TRUE_VALUE, true_vals);
		pdist.addDiscreteDistribution(Fragment.FALSE_VALUE, false_vals);

		return pdist;
	}

}
