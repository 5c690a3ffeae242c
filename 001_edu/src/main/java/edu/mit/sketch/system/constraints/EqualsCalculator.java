/*
 * Scores whether the two sides of a property constraint are equal, measured by how far their ratio
 * is from 1. Each calculateValue overload first reads the sketch value for every model property
 * and stores it with setValue, then evaluates both sides, so the evaluations see the values just
 * read. The overloads differ only in how a property's skeleton finds its items: from slot and item
 * lists, or from a single item. Any property that cannot be read makes the result null.
 * generateCPD returns fixed tables, and the calculator reports itself transitive because the
 * folded ratio does not depend on side order.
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

public class EqualsCalculator implements ConstraintCalculator
{
    private static final Logger LOG = Logging.EXPRESSIONS;
	private BBItemType m_type;
	/**
	 * Cut-offs on the folded ratio minus 1, so roughly within 10% scores 0 and within 30% scores
	 * 1.
	 */
	private final double m_threshold1 = .1009;
	private final double m_threshold2 = .299;

	public EqualsCalculator()
	{
		this.m_type = PrimitiveTypes.EQUALS;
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
			// The skeleton's first item is the one whose property is read. The remaining items are
			// passed as that property's arguments.
			BBSketchItem item1 = (BBSketchItem)args.remove(0);
			try {
				mp.setValue(item1.getProperty(skel.getType(),args));
			}
			catch (InvalidPropertyException e)
			{
				// A single unreadable property abandons the whole score.
				return null;
			}
		}
	
		double val1 = pc.evaluate1();
		double val2 = pc.evaluate2();
		
		// For example, 10 against 12 gives 0.833, which folds to 1.2 and then becomes 0.2. That
		// falls between the two thresholds and scores 1. If both values are 0 the ratio is NaN,
		// which fails every comparison and scores 2.
		double prop = val1 / val2;
		// keep the ratio at 1 or above
		if (prop < 1)
		{
			prop = 1 / prop;
		}
		
		// The folded ratio's distance from 1 is scored against the thresholds. A zero second
		// value gives an infinite ratio, which scores 2.
		prop = prop - 1;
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
	/**
	 * Same binding and scoring as the slot-based overload, except that each skeleton is resolved
	 * from the one item given.
	 */
	public Integer calculateValue(Constraint c, BBSketchItem item) {
		PropertyConstraint pc = (PropertyConstraint)c;
		List modelProps = pc.getModelProperties();
		Iterator it = modelProps.iterator();
		
		while (it.hasNext()) 
		{
			ModelProperty mp = (ModelProperty)it.next();
			SketchPropertySkeleton skel = mp.getSkeleton(item);
			List args = skel.getItems();
			BBSketchItem item1 = (BBSketchItem)args.remove(0);
			try {
				mp.setValue(item1.getProperty(skel.getType(),args));
			}
			catch (InvalidPropertyException e)
			{
				return null;
			}
		}
	
		double val1 = pc.evaluate1();
		double val2 = pc.evaluate2();
		
		// Dividing one side by the other and inverting ratios below 1 makes 10 vs 12 and 12 vs 10
		// score the same.
		double prop = val1 / val2;
		// keep the ratio at 1 or above
		if (prop < 1)
		{
			prop = 1 / prop;
		}
		prop = prop - 1;
		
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
	/**
	 * Both sides are evaluated here, but the table does not depend on their values. Entries give
	 * probabilities of scores 0, 1 and 2, and a true constraint puts almost all its weight on 0
	 * and 1.
	 */
	public CPDistribution generateCPD(Constraint c) {
		PropertyConstraint pc = (PropertyConstraint)c;
		pc.evaluate1();
		pc.evaluate2();
		
		CPDistribution edist = new CPDistribution();
		List true_vals = new LinkedList();
		List false_vals = new LinkedList();
		
		true_vals.add(new Double(.5625));
		true_vals.add(new Double(.4167));
		true_vals.add(new Double(.0208));

		false_vals.add(new Double(.0714));
		false_vals.add(new Double(.2952));
		false_vals.add(new Double(.6333));
		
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
	public boolean isTransitive() {
		return true;
	}
}
