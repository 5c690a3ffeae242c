/*
 * Scores how close two items' crossing point lies to each item's midpoint. calculate fetches each
 * item's midpoint subcomponent and the intersection component computed from the first item
 * together with the second. If the intersection has no geometry, the score is MAX (2). Otherwise,
 * the distance from each midpoint to the crossing is compared with 3/8 and 5/8 of that item's
 * length. A missing component or property gives null.
 */
package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.InvalidComponentException;
import edu.mit.sketch.system.InvalidPropertyException;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.sketch.system.PropertyTypes;
import edu.mit.sketch.system.bayesnet.CPDistribution;
import edu.mit.sketch.system.bayesnet.Fragment;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class IntersectCalculator extends TwoItemCalculator
{
    private static final Logger LOG = Logging.EXPRESSIONS;
	private BBItemType m_type;
	/**
	 * Score used when the items do not cross at all.
	 */
	private static int MAX = 2;
	public IntersectCalculator()
	{
		this.m_type = PrimitiveTypes.INTERSECTS;
	}
	public BBItemType getConstraintType() {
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

	
	public Integer calculate(BBSketchItem item1, BBSketchItem item2) {
		BBSketchItem mid1 = null;
		BBSketchItem mid2 = null;
		BBSketchItem intersect = null;
		try {
			mid1 = item1.getSubcomponent("midpoint");
			mid2 = item2.getSubcomponent("midpoint");
			// The intersection is obtained from item1 with item2 as its partner, and both midpoint
			// distances are measured to this same component.
			intersect = item1.getExternalComponent("intersection",item2);
		}
		catch(InvalidComponentException ice)
		{
			return null;
	}
	// A null geometry means the items do not actually cross.
	if (intersect.getGeometry() != null) 
	{			
		double len1 = 0D;
		double len2 = 0D;
		double dist1 = 0D;
		double dist2 = 0D;
		try{
			len1 = item1.getProperty(PropertyTypes.LENGTH);
			len2 = item2.getProperty(PropertyTypes.LENGTH);
			LinkedList l = new LinkedList();
			l.add(intersect);
			// The intersection item is passed in a list as the argument of the DISTANCE property.
			dist1 = mid1.getProperty(PropertyTypes.DISTANCE,l);
			dist2 = mid2.getProperty(PropertyTypes.DISTANCE,l);
		} 
		catch (InvalidPropertyException e)
		{
			return null;
		}

		// distances from each midpoint at 3/8 and 5/8 of the item's length
		double break_dist1 = len1/8*3;
		double break_dist2 = len2/8*3;
		double break2_dist1 = len1/8*5;
		double break2_dist2 = len2/8*5;

		// For example, with len1 = 80 the bands are 30 and 50, and with len2 = 40 they are 15 and
		// 25. If dist1 = 20 and dist2 = 20, item1 is in its inner band and item2 in its middle
		// band, so the score is 1. A first distance in the middle band caps the score at 1 even
		// when the second is inner.
		if (dist1 < break_dist1)
		{
			if (dist2 < break_dist2)
			{
				return new Integer(0);
			}
			else if (dist2 < break2_dist2)
			{
				return new Integer(1);			
			}
			else
			{
				return new Integer(2);
			}
		}
		else if (dist1 < break2_dist1)
		{
			if (dist2 < break2_dist2)
			{
				return new Integer(1);
			}
			else
			{
				return new Integer(2);
			}
		}
		else
		{
			return new Integer(2);
		}
	}
	else
	{			
		return new Integer(MAX);
	}
	}
	
	/**
	 * Probabilities of scores 0, 1 and 2. A true intersection rarely scores 2, while a false one
	 * mostly does.
	 */
	public CPDistribution generateCPD(Constraint c) {
		CPDistribution idist = new CPDistribution();
		List true_vals = new LinkedList();
		List false_vals = new LinkedList();
		
		true_vals.add(new Double(.7));
		true_vals.add(new Double(.295));
		true_vals.add(new Double(.005));

		false_vals.add(new Double(.02));
		false_vals.add(new Double(.2));
		false_vals.add(new Double(.78));
		
		idist.addDiscreteDistribution(Fragment.TRUE_VALUE,true_vals);
		idist.addDiscreteDistribution(Fragment.FALSE_VALUE,false_vals);
		return idist;
	}

	
}
