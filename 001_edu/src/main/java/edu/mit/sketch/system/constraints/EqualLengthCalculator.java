/*
 * Scores how closely two items' lengths match and supplies the matching probability table.
 * calculate reads the LENGTH property of both items and grades the absolute difference: under 12
 * gives 0, under 20 gives 1, anything larger gives 2. If either item has no length, it returns
 * null instead of a score. Because the difference is symmetric, the calculator reports itself
 * transitive, so a pair and its reverse count as one constraint.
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

public class EqualLengthCalculator extends TwoItemCalculator
{
	/**
	 * Cut-offs on the absolute length difference, in the units the LENGTH property returns.
	 */
	private final double m_threshold1 = 12D;
	private final double m_threshold2 = 20D;
    private BBItemType m_type;
    private static final Logger LOG = Logging.getSubLogger(Logging.TEMPLATE,
    													  "EqualLength");

	public EqualLengthCalculator()
	{
		this.m_type = PrimitiveTypes.LENGTH_EQ;
	}

	public BBItemType getConstraintType() {
		return m_type;
	}

	public Integer calculate(BBSketchItem item1, BBSketchItem item2)
	{
		double len1 = 0D;
		double len2 = 0D;
		try
		{
			len1 = item1.getProperty(PropertyTypes.LENGTH);
			len2 = item2.getProperty(PropertyTypes.LENGTH);
		}
		catch (InvalidPropertyException e)
		{
			// A null score means the pair could not be measured, which is different from a poor
			// match.
			return null;
		}
		
		double prop = len1 - len2;
		prop = Math.abs(prop);
		
		// For example, lengths 50 and 65 differ by 15, which is not under 12 but is under 20, so
		// the score is 1.
		if (prop < m_threshold1)
		{
			return new Integer(0);
		}
		else if (prop < m_threshold2) 
		{
			return new Integer(1);
		}
		else
		{
			return new Integer(2);
		}	
	}

	public boolean isCacheable()
	{
		return true;
	}
	
	public boolean isTransitive()
	{
		return true;
	}

	/**
	 * Probabilities of scores 0, 1 and 2. A true equal-length constraint never scores 2, while a
	 * false one mostly does.
	 */
	public CPDistribution generateCPD(Constraint c)
	{
		CPDistribution pdist = new CPDistribution();
		List true_vals = new LinkedList();
		List false_vals = new LinkedList();
		
		true_vals.add(new Double(.8917));
		true_vals.add(new Double(.1083));
		true_vals.add(new Double(0));

		false_vals.add(new Double(.0923));
		false_vals.add(new Double(.0462));
		false_vals.add(new Double(.8615));
		
		pdist.addDiscreteDistribution(Fragment.TRUE_VALUE,true_vals);
		pdist.addDiscreteDistribution(Fragment.FALSE_VALUE,false_vals);
		return pdist;
		
	}
	
}
