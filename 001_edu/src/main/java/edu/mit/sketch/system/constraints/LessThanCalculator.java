/*
 * Scores whether the first side of a property constraint is less than the second. Each
 * calculateValue overload first stores the sketch value of every model property, resolving items
 * either from slot and item lists or from one item. It then evaluates both sides and grades the
 * first against 90% of the second. If any property cannot be read, it returns null. Swapping the
 * sides changes the answer, so the calculator is not transitive. generateCPD supplies a fixed
 * table over the three scores.
 */
package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.InvalidPropertyException;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.sketch.system.bayesnet.CPDistribution;
import edu.mit.sketch.system.bayesnet.Fragment;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class LessThanCalculator implements ConstraintCalculator
{
    private static final Logger LOG = Logging.EXPRESSIONS;
	private BBItemType m_type;

	public LessThanCalculator()
	{
		m_type = PrimitiveTypes.LESS_THAN;
	}
	public BBItemType getConstraintType() {
		return m_type;
	}
	public Integer calculateValue(Constraint c, List slots, List items) {
		PropertyConstraint pc = (PropertyConstraint)c;
		List modelProps = pc.getModelProperties();
		Iterator it = modelProps.iterator();
		
		while (it.hasNext()) 
		{
			ModelProperty mp = (ModelProperty)it.next();
			SketchPropertySkeleton skel = mp.getSkeleton(slots,items);
			List args = skel.getItems();
			// The first skeleton item is the one queried, and the rest become arguments of the
			// property.
			BBSketchItem item1 = (BBSketchItem)args.remove(0);
			try {
				mp.setValue(item1.getProperty(skel.getType(),args));
			} 
			catch (InvalidPropertyException e)
			{
				// An unreadable property abandons the score, so no partially bound constraint is
				// evaluated.
				return null;
			}
		}
	
		double val1 = pc.evaluate1();
		double val2 = pc.evaluate2();

		// clearly less than below 90% of the second value
		if (val1 < (val2 * 0.90D))
		{
			return new Integer(0);
		}
		else if (val1 <= val2)
		{
			return new Integer(1);
		}
		else
		{
			return new Integer(2);
		}	
	}
	
	/**
	 * Same steps as the slot-based overload, except that each skeleton is built from the single
	 * item given.
	 */
	public Integer calculateValue(Constraint c, BBSketchItem item)
	{
		PropertyConstraint pc = (PropertyConstraint)c;
		List modelProperties = pc.getModelProperties();
		Iterator it = modelProperties.iterator();
		while (it.hasNext()) {
			ModelProperty mp = (ModelProperty)it.next();
			SketchPropertySkeleton skel = mp.getSkeleton(item);
			List args = skel.getItems();
			BBSketchItem item1 = (BBSketchItem)args.remove(0);
			try
			{
				mp.setValue(item1.getProperty(skel.getType(),args));
			}
			catch (InvalidPropertyException e)
			{
				return null;
			}
		}
		// Evaluation must come after the loop, because both sides read the property values it just
		// stored.
		double val1 = pc.evaluate1();
		double val2 = pc.evaluate2();

		if (val1 < (val2 * 0.90D))
		{
			return new Integer(0);
		}
		else if (val1 <= val2)
		{
			return new Integer(1);
		}
		else
		{
			return new Integer(2);
		}	
	}
	public boolean isTransitive() {
		return false;
	}
	/**
	 * Both sides are evaluated, but the table is fixed. Entries are probabilities of scores 0, 1
	 * and 2, and a false constraint splits its weight evenly between 1 and 2.
	 */
	public CPDistribution generateCPD(Constraint c) {
		PropertyConstraint pc = (PropertyConstraint)c;
		pc.evaluate1();
		pc.evaluate2();
		
		CPDistribution edist = new CPDistribution();
		List true_vals = new LinkedList();
		List false_vals = new LinkedList();
		
		true_vals.add(new Double(.8));
		true_vals.add(new Double(.15));
		true_vals.add(new Double(.05));

		false_vals.add(new Double(.2));
		false_vals.add(new Double(.4));
		false_vals.add(new Double(.4));
		
		edist.addDiscreteDistribution(Fragment.TRUE_VALUE,true_vals);
		edist.addDiscreteDistribution(Fragment.FALSE_VALUE,false_vals);
		return edist;

	}
	public boolean isValid(BBItem item) {
		return false;
	}
	public boolean isValid(BBItem item1, BBItem item2) {
		return false;
	}
	public ItemConstraint createItemConstraint(BBItem item1, BBItem item2) {
		return null;
	}
	public ItemConstraint createItemConstraint(BBItem item1) {
		return null;
	}
}
