package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Slot;
import edu.mit.sketch.system.SlotReference;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A constraint between two items whose value (0 holds, 1 unsure, 2 does not hold) comes from
 * calculate(item1, item2). Values of cacheable constraints are kept per pair of items.
 */
public abstract class TwoItemCalculator implements ConstraintCalculator
{
	/**
	 * Keyed by the ordered pair of items, so (a, b) and (b, a) are cached apart. The lookup relies
	 * on the items' equals and hashCode.
	 */
	private Map m_cache = new HashMap();

	/**
	 * The value of the constraint on the two items, or null if it cannot be computed.
	 */
	public abstract Integer calculate(BBSketchItem item1, BBSketchItem item2);

	/**
	 * True if the value depends only on the two items, so that it may be kept.
	 */
	public abstract boolean isCacheable();

	public boolean isTransitive()
	{
		return false;
	}

	private Integer cachedCalculate(BBSketchItem item1, BBSketchItem item2)
	{
		if (!isCacheable())
			return calculate(item1, item2);
		List key = new LinkedList();
		key.add(item1);
		key.add(item2);
		// containsKey rather than a null test, so a null result is kept and not computed again.
		if (m_cache.containsKey(key))
			return (Integer) m_cache.get(key);
		Integer value = calculate(item1, item2);
		m_cache.put(key, value);
		return value;
	}

	/**
	 * The value on the constraint's two items as bound for item.
	 */
	public Integer calculateValue(Constraint c, BBSketchItem item)
	{
		// getItems must give at least two items; only the first two are used.
		List args = ((ObjectConstraint) c).getItems(item);
		return cachedCalculate((BBSketchItem) args.get(0), (BBSketchItem) args.get(1));
	}

	/**
	 * The value with the constraint's unbound top-level slots taken by the candidate items at the
	 * same positions in slots and items.
	 */
	public Integer calculateValue(Constraint c, List slots, List items)
	{
		List objArgs = new LinkedList();
		Iterator it = ((ObjectConstraint) c).getSlotReferences().iterator();
		while (it.hasNext())
		{
			SlotReference sr = (SlotReference) it.next();
			Slot top = sr.getFirstLevelSlot();
			// A bound top-level slot already holds its item; an unbound one takes the candidate at
			// the same index in items as top has in slots.
			if (top.isBound())
			{
				objArgs.add(sr.getSlot().getBBItem());
				continue;
			}
			// top must be in slots; otherwise indexOf gives -1 and get throws.
			BBSketchItem item = (BBSketchItem) items.get(slots.indexOf(top));
			objArgs.add(sr.tracePath(item));
		}
		return cachedCalculate((BBSketchItem) objArgs.get(0), (BBSketchItem) objArgs.get(1));
	}

	/**
	 * A two-item constraint never holds on one item.
	 */
	public boolean isValid(BBItem item)
	{
		return false;
	}

	/**
	 * True if both are sketch items and the constraint holds (value 0) between them.
	 */
	public boolean isValid(BBItem item1, BBItem item2)
	{
		if (!(item1 instanceof BBSketchItem) || !(item2 instanceof BBSketchItem))
			return false;
		Integer value = cachedCalculate((BBSketchItem) item1, (BBSketchItem) item2);
		// A value that cannot be computed (null) counts as not holding.
		return value != null && value.intValue() == 0;
	}

	public ItemConstraint createItemConstraint(BBItem item1, BBItem item2)
	{
		return new ItemConstraint(item1, item2, isCacheable(), isTransitive(), getConstraintType());
	}

	public ItemConstraint createItemConstraint(BBItem item)
	{
		return null;
	}
}
