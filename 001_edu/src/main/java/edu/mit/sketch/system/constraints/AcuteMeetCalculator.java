/*
 * Tests whether two lines meet at an acute angle, judging the angle at the endpoints where they
 * meet. isValid picks the closest endpoint pair itself, while both calculateValue forms take their
 * arguments from a constraint in the order line1, line2, point1, point2. All three end in
 * calculate, which scores 0 for acute, 1 for near perpendicular and 2 otherwise. Only the two-item
 * form works: the one-item isValid is always false and its createItemConstraint returns null.
 */
package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.InvalidComponentException;
import edu.mit.sketch.system.InvalidPropertyException;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.sketch.system.PropertyTypes;
import edu.mit.sketch.system.Slot;
import edu.mit.sketch.system.SlotReference;
import edu.mit.sketch.system.bayesnet.CPDistribution;
import edu.mit.sketch.system.bayesnet.Fragment;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class AcuteMeetCalculator implements ConstraintCalculator
{
	private BBItemType m_type = PrimitiveTypes.ACUTE_MEET;

	private static final Logger LOG = Logging.getSubLogger(Logging.TEMPLATE, "AcuteMeet");

	public AcuteMeetCalculator()
	{
		super();
	}

	public BBItemType getConstraintType()
	{
		return m_type;
	}

	public boolean isTransitive()
	{
		return true;
	}
	
	public boolean isValid(BBItem item)
	{
		return false;
	}

	public boolean isValid(BBItem item1, BBItem item2)
	{
		// Null items, non-sketch items, items lacking p1 or p2, and distances that cannot be
		// computed all give false.
		if ((item1 == null) || (item2 == null))
			return false;

		if (!((item1 instanceof BBSketchItem) && (item2 instanceof BBSketchItem)))
			return false;

		BBSketchItem sitem1 = (BBSketchItem) item1;
		BBSketchItem sitem2 = (BBSketchItem) item2;

		BBSketchItem p1_1 = null, p2_1 = null, p1_2 = null, p2_2 = null;

		try
		{
			p1_1 = sitem1.getSubcomponent("p1");
			p2_1 = sitem1.getSubcomponent("p2");
			p1_2 = sitem2.getSubcomponent("p1");
			p2_2 = sitem2.getSubcomponent("p2");
		}
		catch (InvalidComponentException e)
		{
			return false;
		}

		if ((p1_1 == null) || (p2_1 == null) || (p1_2 == null) || (p2_2 == null))
			return false;

		double dist11 = 0, dist12 = 0, dist21 = 0, dist22 = 0;

		try
		{
			dist11 = p1_1.getProperty(PropertyTypes.DISTANCE, Collections.singletonList(p1_2));
			dist12 = p1_1.getProperty(PropertyTypes.DISTANCE, Collections.singletonList(p2_2));
			dist21 = p2_1.getProperty(PropertyTypes.DISTANCE, Collections.singletonList(p1_2));
			dist22 = p2_1.getProperty(PropertyTypes.DISTANCE, Collections.singletonList(p2_2));
		}
		catch (InvalidPropertyException e)
		{
			return false;
		}

		// pick the pair of endpoints closest to each other
		BBSketchItem close1 = p1_1, close2 = p1_2;
		double minDist = dist11;

		// The four endpoint distances are compared in turn, and a later pair replaces the current
		// one only when it is strictly closer, so a tie keeps the earlier pair.
		if (dist12 < minDist)
		{
			minDist = dist12;
			close1 = p1_1;
			close2 = p2_2;
		}
		if (dist21 < minDist)
		{
			minDist = dist21;
			close1 = p2_1;
			close2 = p1_2;
		}
		if (dist22 < minDist)
		{
			close1 = p2_1;
			close2 = p2_2;
		}

		// Only a score of 0 counts as valid; 1, 2 or null all give false.
		Integer result = calculate(sitem1, sitem2, close1, close2);

		if (result == null)
			return false;
		else if (result.intValue() == 0)
			return true;
		else
			return false;
	}

	public ItemConstraint createItemConstraint(BBItem item1, BBItem item2)
	{
		return new ItemConstraint(item1, item2, true, true, this.getConstraintType());
	}

	public ItemConstraint createItemConstraint(BBItem item1)
	{
		return null;
	}

	public Integer calculateValue(Constraint c, BBSketchItem item)
	{
		ObjectConstraint oc = (ObjectConstraint) c;

		// The constraint's items for this sketch item must list the two lines first, then their
		// two meeting points.
		List args = oc.getItems(item);

		BBSketchItem line1 = (BBSketchItem) args.get(0);
		BBSketchItem line2 = (BBSketchItem) args.get(1);
		BBSketchItem point1 = (BBSketchItem) args.get(2);
		BBSketchItem point2 = (BBSketchItem) args.get(3);

		return calculate(line1, line2, point1, point2);
	}

	public Integer calculateValue(Constraint c, List slots, List items)
	{
		ObjectConstraint oc = (ObjectConstraint) c;

		List args = oc.getSlotReferences();
		Iterator it = args.iterator();

		List objArgs = new LinkedList();

		while (it.hasNext())
		{
			SlotReference sr = (SlotReference) it.next();
			Slot top = sr.getFirstLevelSlot();
			
			// A reference whose top slot is already bound gives that slot's item directly.
			// Otherwise the top slot's position in slots picks the candidate at the same position
			// in items, and the reference's path is traced from it. So slots and items must be
			// parallel lists that hold every unbound top slot.
			if (top.isBound())
			{
				Slot s = sr.getSlot();				
				objArgs.add(s.getBBItem());
				continue;
			}
			
			int index = slots.indexOf(top);
			BBSketchItem item = (BBSketchItem) items.get(index);		

			objArgs.add(sr.tracePath(item));
		}

		BBSketchItem line1 = (BBSketchItem) objArgs.get(0);
		BBSketchItem line2 = (BBSketchItem) objArgs.get(1);
		BBSketchItem point1 = (BBSketchItem) objArgs.get(2);
		BBSketchItem point2 = (BBSketchItem) objArgs.get(3);

		return calculate(line1, line2, point1, point2);
	}

	private Integer calculate(BBSketchItem line1, BBSketchItem line2, BBSketchItem point1, BBSketchItem point2)
	{	
		double angle1 = 0;
		double angle2 = 0;

		BBSketchItem comparep1, comparep2;

		try
		{
			angle1 = line1.getProperty(PropertyTypes.ORIENTATION);
			angle2 = line2.getProperty(PropertyTypes.ORIENTATION);

			comparep1 = comparep2 = null;
		}
		catch (InvalidPropertyException e)
		{
			return null;
		}

		try
		{
			comparep1 = line1.getSubcomponent("p1");
			comparep2 = line2.getSubcomponent("p1");
		}
		catch (InvalidComponentException e)
		{
			return null;
		}
		
		// orient each line so that it points away from the meeting point
		if (!point1.equals(comparep1)) 
		{
			angle1 = angle1 + 180;
		}
		if (!point2.equals(comparep2)) 
		{
			angle2 = angle2 + 180;
		}
		
		// Angles are wrapped to at most 180, and a gap over 180 is measured the other way round,
		// so the score reflects the smaller angle between the two rays.
		if (angle1 > 180) 
		{
			angle1 = angle1 - 360;
		}
		if (angle2 > 180) 
		{
			angle2 = angle2 - 360;
		}

		double diff = angle1-angle2;
		double adiff = Math.abs(diff);
		if(adiff > 180) 
		{
			adiff = 360 - adiff;
		}
		// Example: line1 at 30 meeting at p1 stays 30, and line2 at 260 meeting at p2 becomes 440,
		// then 80, so the gap of 50 gives 0. Had line2 been at 100 meeting at p2, 280 becomes -80
		// and the gap of 110 gives 2.
		if (adiff > 2 && adiff <80) 
			return new Integer(0);
		else if ( adiff >= 80 && adiff <95)
			return new Integer(1);
		else
			return new Integer(2);
	}

	/**
	 * These are the same fixed likelihoods as the undirected acute test; each list's three entries
	 * line up with the scores 0, 1 and 2.
	 */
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
