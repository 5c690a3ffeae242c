/*
 * Matches blackboard sketch items to the slots of a Template and commits a match with bb.bindSlot
 * only when the template's constraint scores pass. Scoring temporarily binds slots on the live
 * template, evaluates the constraints that become filled, reduces the integer results to a score
 * where lower is better, and unbinds again, so every scoring path must leave the slots as it found
 * them. Single items, collections, explicit slot pairs and precomputed slot maps each have an
 * entry point; most of them return 1 when bound and 0 otherwise. The polyline methods smooth or
 * merge a stroke's line segments and align chains of connected lines with chains of slots linked
 * by coincident constraints, then bind them through tryToBindBestSet.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.system.constraints.Constraint;
import edu.mit.sketch.system.constraints.ConstraintHolder;
import edu.mit.sketch.system.constraints.ObjectConstraint;
import edu.mit.sketch.system.tms.TruthMaintenanceSystem;
import edu.mit.sketch.toolkit.SimpleClassifier;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Binds items to templates.
 */
public class TemplateBinder
{
	/**
	 * Logger for the binder's warnings and errors, a sub-logger under the KS category.
	 */
	private static final Logger LOG = Logging.getSubLogger(Logging.KS, "binder");
	private static final Logger buglog = Logging.BUG;
	
	private static final Logger polyLog = Logging.getSubLogger(Logging.KS, "poly");


	/**
	 * Tries to fill one slot of the template with the item.
	 */
	public static int tryToBind(Template template, BBSketchItem item, Blackboard bb)
	{
		// Passes a null replacement map, which makes getBestSlot score slots with getBindingValues
		// instead of getReplacedBindingValues.
		return tryToBind(template, item, bb, null);
	}

	/**
	 * Returns 0 when the item overlaps the template's parent, cannot be bound, or its best slot
	 * scores above the threshold; 2 when no unbound slot of the item's type is left; 1 after the
	 * item is bound. A non-null refmap is applied to the template's bindings while each slot is
	 * scored, and is passed on to bindSlot.
	 */
	public static int tryToBind(Template template, BBSketchItem item, Blackboard bb,
								HashMap refmap)
	{
		BBItem par = template.getParent();

		if (bb.overlaps(par, item))
		{
			return 0;
		}
		if (!bb.canBeBound(item))
		{
			return 0;
		}

		// Only the slots getUnboundComponents returns for the item's own type are candidates.
		List slots = template.getUnboundComponents(item.getType());

		// The distinct code 2 lets the caller tell a template with no room apart from a rejected
		// binding.
		if ( slots.isEmpty( ) )
			return 2;
		else 
		{
			List best = getBestSlot(slots, template, item, bb, refmap);
			if (best == null)
			{
				LOG.error("We should never get here anymore.  Something is wrong");
				bb.bindSlot(template.getParent(), null, item);
				// The TMS has to retract us
				return 1; 
			}
			// getBestSlot packs its answer as a two-element list: the chosen Slot, then its score
			// as a Double.
			Slot bestSlot = (Slot) best.get(0);
			double bestVal = ((Double) best.get(1)).doubleValue();

			// Accepts scores up to 0.5; testBinding also covers the case of a slot that fills no
			// constraints.
			if ( testBinding(bestSlot, bestVal, template, item, bb, refmap) )
			{
				bb.bindSlot(template.getParent(), bestSlot, item, refmap);
				return 1;
			}
			else 
				return 0;
		}
	}
	
	/**
	 * Reports true when any item overlaps the parent or any two distinct items overlap each other.
	 * It works on private set copies, so duplicates are compared once and the caller's collection
	 * is not changed.
	 */
	private static boolean itemsOverlap(Collection itemsPassedIn, BBItem par, Blackboard bb)
	{
		Collection items = new HashSet(itemsPassedIn);
		Collection item_copy = new HashSet(items);
		Iterator item_it = item_copy.iterator();
		while (item_it.hasNext())
		{
			BBItem match = (BBItem)item_it.next();
			if (bb.overlaps(par, match))
			{
				return true;
			}
			// Dropping the current item before the inner scan means each unordered pair is checked
			// once and no item is compared with itself; for {a, b, c} the pairs tried are a-b, a-c
			// and b-c.
			items.remove(match);
			Iterator it2 = items.iterator();
			while (it2.hasNext())
			{
				BBItem match2 = (BBItem)it2.next();
				if (bb.overlaps(match, match2))
				{
					return true;
				}
			}
		}
		return false;
	}

	// Uses the test given by the constraints to decide if they are appropriate for the slot
	private static HashMap bindBestByConstraints(Template t, Collection items, Blackboard bb)
	{
		// For each item, collects the unbound slots whose canHold accepts it, then lets BindingMap
		// search these candidate lists for the best consistent assignment. Returns null if any
		// item has no candidate or no assignment is found; otherwise the winning Sandbox's
		// bindings, which bindByConstraintEnd reads as a map from slot to item.
		HashMap slotMap = new HashMap();

		Iterator it = items.iterator();
		while (it.hasNext())
		{
			BBItem item = (BBItem)it.next();
			Iterator it2 = t.getUnboundComponents().iterator();
			List slotList = new LinkedList();
			// The list is registered before it is filled, so the map holds the slots appended
			// below.
			slotMap.put(item, slotList);
			while (it2.hasNext())
			{
				Slot s = (Slot)it2.next();
				if (s.canHold(item))
				{
					slotList.add(s);
				}
			}
			// One item that fits no slot fails the whole set, and BindingMap is then not
			// consulted.
			if (slotList.size() == 0)
			{
				return null;
			}
		}
		BindingMap bindMap = new BindingMap(new LinkedList(items), slotMap, t, bb);
		Sandbox box = bindMap.getBestBindings();
		if (box == null)
		{
			return null;
		}
		return box.getAllBindings();
	}

	// Handles only one chain per polyline
	public static int tryToBindViaConstraints2(Template template, Collection items, 
											   Collection polys, Blackboard bb)
	{
		// Gathers candidate slots for each item from two sources, then lets BindingMap choose and
		// bindByConstraintEnd verify and commit. Returns 0 on overlap, on an unbindable item, on a
		// polyline with zero or several chains, on an item with no candidate slot, or when no
		// assignment is found.
		BBItem par = template.getParent();
		
		if (itemsOverlap(items, par, bb))
		{
			return 0;
		}

		if (!okToBind(items, bb))
		{
			return 0;
		}
		HashSet fitItems = new HashSet(items);
		
		boolean needsOptional = template.needsOptional(items);
		
		// Constraints already calculated among the items feed the table, which later reports, per
		// slot, which items are legal.
		ConstraintHolder filteredConstraints = bb.getAllCalculatedConstraints(new HashSet(items));
		
		SlotConstraintTable table = new SlotConstraintTable(template, items, bb.getConstraintEvaluator());
		table.fill(filteredConstraints, bb);
		HashMap itemSlotMap = new HashMap();
		HashMap chainMap = new HashMap();
		Iterator it = polys.iterator();
		while (it.hasNext())
		{
			PolyLineInfo info = (PolyLineInfo)it.next();
			// First source: each polyline's one chain is laid against every slot chain of the same
			// length, pairing the chain element at position i with the slot at position i.
			MeetChainHolder chainHolder = info.getPrimPaths();
			Set chains = chainHolder.getAllItems();
			if (chains.size() > 1)
			{
				LOG.warn("Can't handle more than one chain when rebinding with constraints");
				return 0;
			}
			if (chains.size() == 0)
			{
				System.out.println("Poly " + info + " has no chains!?");
				return 0;
			}
			MeetChain chain = (MeetChain)chains.iterator().next();
			// Optional slots are included in the slot chains only when the template says these
			// items need them.
			HashSet slotChains = template.getSlotChains(chain.size(), needsOptional);
			chainMap.put(chain, slotChains);
			Iterator it2 = slotChains.iterator();
			while (it2.hasNext())
			{
				List schain = (List)it2.next();
				for (int i = 0; i < schain.size(); i++)
				{
					Slot nexts = (Slot)schain.get(i);
					BBItem nexti = (BBItem)chain.get(i);
					// itemSlotMap maps each item to its candidate slots without duplicates;
					// BindingMap searches it later.
					List l = (List)itemSlotMap.get(nexti);
					if (l == null)
					{
						l = new LinkedList();
						itemSlotMap.put(nexti, l);
					}
					if (!l.contains(nexts))
					{
						l.add(nexts);
					}
				}
			}
			fitItems.removeAll(info.getItems());
		}
		
 		HashMap itemMap = new HashMap();
		
		// Get slots with legal pieces
		Collection slots = template.getComponents();
		it = slots.iterator();
		while (it.hasNext())
		{
			Slot s = (Slot)it.next();
			
			// Second source: items the table rates legal for this slot at threshold 0.5, each
			// given as a list of the item and its Double score.
			Collection legal = table.getLegalItems(s, 0.5);
			Iterator it2 = legal.iterator();
			while (it2.hasNext())
			{
				List l = (List)it2.next();
				BBItem next = (BBItem)l.get(0);
				Double dscore = (Double)l.get(1);
				double score = dscore.doubleValue();
				List slotsForItem = (List)itemMap.get(next);
				if (slotsForItem == null)
				{
					slotsForItem = new LinkedList();
					itemMap.put(next, slotsForItem);
				}
				List slotsForItem2 = (List)itemSlotMap.get(next);
				if (slotsForItem2 == null)
				{
					slotsForItem2 = new LinkedList();
					itemSlotMap.put(next, slotsForItem2);
				}
				// Finds the insertion point that keeps slotsForItem ordered by descending score,
				// with a new entry going ahead of equal scores; with scores [0.9, 0.4], a new 0.6
				// gets i = 1, giving [0.9, 0.6, 0.4].
				int i = 0;
				Iterator it3 = slotsForItem.iterator();
				while (it3.hasNext())
				{
					List l2 = (List)it3.next(); 
					double score2 = ((Double)l2.get(1)).doubleValue();
					if (score2 <= score)
					{
						break;
					}
					else
					{
						i++;
					}
				}
				List l3 = new LinkedList();
				l3.add(s);
				l3.add(dscore);
				slotsForItem.add(i, l3);
				// The slot goes in at the same index in the list BindingMap sees, unless a chain
				// already placed it there.
				if (!slotsForItem2.contains(s))
				{
					slotsForItem2.add(i, s);
				}
			}
		}
		
		// Only fit robust items
		it = items.iterator();
		while (it.hasNext())
		{
			BBItem item = (BBItem)it.next();
			// An item that neither a chain nor the table placed makes the whole binding fail.
			if (!itemSlotMap.containsKey(item))
			{
				return 0;
			}
		}

		BindingMap bindMap = new BindingMap(new LinkedList(items), itemSlotMap, template, bb);
 		Sandbox box = bindMap.getBestBindings();
		HashMap bestMap = null;
		if (box == null)
		{
			return 0;
		}
		bestMap = box.getAllBindings();
		
		// bestMap maps slot to item, the form bindByConstraintEnd expects.
		return bindByConstraintEnd(template, items, bb, bestMap);
 	}

	/**
	 * True only when canBeBound holds for every item; an empty collection gives true. Each item
	 * must be a BBSketchItem or the cast fails.
	 */
	public static boolean okToBind(Collection items, Blackboard bb)
	{
		Iterator it = items.iterator();
		while (it.hasNext())
		{
			BBSketchItem item = (BBSketchItem)it.next();
			if (!bb.canBeBound(item))
			{
				return false;
			}	
		}
		return true;
	}
	
	/**
	 * Checks bindability before overlap, the reverse of the other entry points. The result is 0
	 * when either check fails, when some item fits no slot, or when the bindings fail
	 * testBindings.
	 */
	public static int tryToBindViaConstraints(Template template, Collection items, Blackboard bb)
	{
		if (!okToBind(items, bb))
		{
			return 0;
		}
		
		BBItem par = template.getParent();

		if (itemsOverlap(items, par, bb))
		{
			return 0;
		}

		HashMap bestMap = bindBestByConstraints(template, items, bb);
		if (bestMap == null)
		{
			return 0;
		}
		return bindByConstraintEnd(template, items, bb, bestMap);
	}

	/**
	 * bestMap maps slot to item. Every slot is bound first so that getFilledConstraints sees the
	 * whole proposed assignment; then each item's filled constraints are evaluated into one list
	 * per item, and testBindings judges the lists. On success each pair is committed on the
	 * blackboard and 1 is returned; on failure every slot is unbound and 0 is returned.
	 */
	public static int bindByConstraintEnd(Template template, Collection items, 
										   Blackboard bb, HashMap bestMap)
	{
		if (bestMap == null)
		return 0;
		
		Iterator it = bestMap.keySet().iterator();
		HashMap reversed = new HashMap();
		while (it.hasNext())
		{
			Slot s = (Slot)it.next();
			BBItem item = (BBItem)bestMap.get(s);
			s.bind(item);
			// The reverse map lets the loop below find each item's slot while walking the items in
			// the caller's order.
			reversed.put(item, s);
		}
		
		it = items.iterator();
		List allVals = new LinkedList();
		while (it.hasNext())
		{
			BBItem item = (BBItem)it.next();
			Slot s = (Slot)reversed.get(item);
			Collection constraints = template.getFilledConstraints(s);
			Iterator it2 = constraints.iterator();
			List vals = new LinkedList();
			while (it2.hasNext())
			{
				Constraint c = (Constraint)it2.next();
				Integer val = bb.evaluateConstraint(c, (BBSketchItem)item);
				vals.add(val);
			}
			allVals.add(vals);
		}
		if (testBindings(allVals))
		{
			it = bestMap.keySet().iterator();
			while (it.hasNext())
			{
				Slot s = (Slot)it.next();
				BBItem item = (BBItem)bestMap.get(s);
				bb.bindSlot(template.getParent(), s, (BBSketchItem)item);
			}
			return 1;
		}
		else
		{
			it = bestMap.keySet().iterator();
			while (it.hasNext())
			{
				Slot s = (Slot)it.next();
				s.unbind();
			}
			return 0;
		}
	}

	/**
	 * Enumerates every assignment of the items to unbound slots of matching type with
	 * bestBindings, picks the one with the lowest average constraint value, then checks and
	 * commits it the way bindByConstraintEnd does, except that the chosen map runs from item to
	 * slot.
	 */
	public static int tryToBind(Template template, Collection items, Blackboard bb)
	{
		BBItem par = template.getParent();

		if (itemsOverlap(items, par, bb))
		{
			return 0;
		}

		if (!okToBind(items, bb))
		{
			return 0;
		}

		HashMap valsMap = bestBindings(template, new LinkedList(items), bb, new HashMap(), new HashMap());
		if (valsMap == null)
		{
			return 0;
		}
	
		Iterator it = valsMap.keySet().iterator();
		double best = Double.MAX_VALUE;
		HashMap bestMap = null;
		while (it.hasNext())
		{
			HashMap hm = (HashMap)it.next();
			Double assoc = (Double)valsMap.get(hm);
			// Strict less-than keeps the first assignment met in HashMap iteration order when
			// averages tie.
			if (assoc.doubleValue() < best)
			{
				bestMap = hm;
				best = assoc.doubleValue();
			}
		}

		// Now do all of the bindings
		it = bestMap.keySet().iterator();
		// The slots are bound before evaluation so constraints spanning several of the chosen
		// slots count as filled.
		while (it.hasNext())
		{
			BBItem item = (BBItem)it.next();
			Slot s = (Slot)bestMap.get(item);
			s.bind(item);
		}
		
		it = items.iterator();
		List allVals = new LinkedList();
		while (it.hasNext())
		{
			BBItem item = (BBItem)it.next();
			Slot s = (Slot)bestMap.get(item);
			Collection constraints = template.getFilledConstraints(s);
			Iterator it2 = constraints.iterator();
			List vals = new LinkedList();
			while (it2.hasNext())
			{
				Constraint c = (Constraint)it2.next();
				Integer val = bb.evaluateConstraint(c, (BBSketchItem)item);
				vals.add(val);
			}
			allVals.add(vals);
		}
		if (testBindings(allVals))
		{
			it = bestMap.keySet().iterator();
			while (it.hasNext())
			{
				BBItem item = (BBItem)it.next();
				Slot s = (Slot)bestMap.get(item);
				bb.bindSlot(template.getParent(), s, (BBSketchItem)item);
			}
			return 1;
		}
		else
		{
			// Unbinding restores the template when the combined check fails.
			it = bestMap.keySet().iterator();
			while (it.hasNext())
			{
				BBItem item = (BBItem)it.next();
				Slot s = (Slot)bestMap.get(item);
				s.unbind();
			}
			return 0;
		}		
	}
	
	public static HashMap bestBindings(Template tem, List items, Blackboard bb, 
									   HashMap finalMap, HashMap currMap)
	{
		// Recursive search over assignments. items holds the items still to place, currMap the
		// item-to-slot choices made so far, and finalMap collects each complete assignment with
		// its average constraint value; one finalMap object is shared by all levels and returned.
		// Each chosen slot stays bound while deeper levels run, so getUnboundComponents hides it
		// and no two items share a slot. For items a and b of one type with free slots s1 and s2,
		// finalMap ends with {a→s1, b→s2} and {a→s2, b→s1}.
		if (items.size() < 1)
		{
			LOG.warn("best Bindings called with no items to bind to template "
					 + tem);
			return finalMap;
		}
		else if (items.size() == 1)
		{
			
			BBItem item = (BBItem)items.get(0);
			Collection l = tem.getUnboundComponents(item.getType());
			// No free slot for the last item makes the whole search return null.
			if (l.size() == 0)
			{
				LOG.info("Not enough slots in template " + tem + " for object " + item);
				return null;
			}
			Iterator it = l.iterator();
			while (it.hasNext())
			{
				Slot s = (Slot)it.next();
				HashMap anotherMap = new HashMap(currMap);
				anotherMap.put(item, s);
				s.bind(item);
					
				// Get average
				Iterator slot_it = anotherMap.values().iterator();
				int total = 0;
				int num_constr = 0;
				while (slot_it.hasNext())
				{
					Slot s2 = (Slot)slot_it.next();
					BBItem item2 = s2.getBBItem();
					Collection constraints = tem.getFilledConstraints(s2);
					Iterator it3 = constraints.iterator();
					while (it3.hasNext())
					{
						Constraint c = (Constraint)it3.next();
						Integer c_val = bb.evaluateConstraint(c, (BBSketchItem)item2);
						total += c_val.intValue();
						num_constr++;
					}
				}
				// An assignment that fills no constraints scores 0.0.
				Double val = new Double(0.0);
				if (num_constr != 0)
				{
					val = new Double((double)total / num_constr);
				}
				finalMap.put(anotherMap, val);
				// Unbinding before the next candidate keeps the template as the caller left it.
				s.unbind();
			}
			return finalMap;
		}
		else
		{
			List newItems = new LinkedList(items);
			BBItem item = (BBItem)newItems.remove(0);
			Collection l = tem.getUnboundComponents(item.getType());
			if (l.size() == 0)
			{
				LOG.error("Not enough slots in template " + tem + " for object " + item);
				return null;
			}
			Iterator it = l.iterator();
			while (it.hasNext())
			{
				Slot s = (Slot)it.next();
				s.bind(item);
				HashMap anotherMap = new HashMap(currMap);
				anotherMap.put(item, s);
				HashMap nextMap = bestBindings(tem, newItems, bb, finalMap, anotherMap);
				// A null from any branch abandons the search after unbinding this level's slot, so
				// callers get null rather than a partial map.
				if (nextMap == null)
				{
					s.unbind();
					return null;
				}
				finalMap.putAll(nextMap);
				s.unbind();
			}
			return finalMap;
		}
	}
	
	public static int tryToBindIntoSlots(BBItem item1, BBItem item2, Slot s1, Slot s2, 
										 Template t,
										 Blackboard bb)
	{
		// Binds item1 into s1 and, when s2 is given, item2 into s2, through bindByConstraintEnd. A
		// null s2 requires a null item2, and each item must be a subtype of its slot's type.
		// Returns 0 on any failed check.
		if (!bb.canBeBound((BBSketchItem)item1) || 
		   !bb.canBeBound((BBSketchItem)item2))
		{
			return 0;
		}
		if (!item1.isa(s1.getType()))
		{
			return 0;
		}
		HashMap m = new HashMap();
		m.put(s1, item1);
		if (s2 == null)
		{
			if (item2 != null)
			{
				return 0;
			}
		}
		else
		{
			if (!item2.isa(s2.getType()))
			{
				return 0;
			}
			m.put(s2, item2);
		}

		LinkedList items = new LinkedList();
		items.add(item1);
		if (item2 != null)
		{
			items.add(item2);
		}
		return bindByConstraintEnd(t, items, bb, m);
	}
	
	// Takes slots as a collection of maps from slot to item and binds the best-scoring one
	public static int tryToBindBestSet(List items, Collection slots_collec, 
									   Template t, Blackboard bb)
	{
		// Each element of slots_collec maps slot to item. Every map is bound in turn, scored with
		// getBindingValueForSlots and unbound, and the lowest score wins, the first seen on ties.
		// The winner is committed only when its score is at most 0.5; otherwise, or when the
		// collection is empty, the result is 0.
		if (!okToBind(items, bb))
		{
			return 0;
		}
		
		HashMap best = null;
		double bestval = Double.MAX_VALUE;
		Iterator it = slots_collec.iterator();
		while (it.hasNext())
		{
			HashMap slotmap = (HashMap)it.next();
			Iterator it2 = slotmap.keySet().iterator();
			while (it2.hasNext())
			{
				Slot s = (Slot)it2.next();
				BBItem item = (BBItem)slotmap.get(s);
				s.bind(item);
			}
			// A map whose slots fill no constraint scores -1 via slotValue, which beats any
			// non-negative score and passes the 0.5 test.
			double val = getBindingValueForSlots(t, slotmap.keySet(), bb);
			if (val < bestval)
			{
				best = slotmap;
				bestval = val;
			}
			it2 = slotmap.keySet().iterator();
			while (it2.hasNext())
			{
				Slot s = (Slot)it2.next();
				s.unbind();
			}
		}
		if (best != null)
		{
			List slots = new LinkedList();
			List matchingItems = new LinkedList();
			it = best.keySet().iterator();
			while (it.hasNext())
			{
				Slot s = (Slot)it.next();
				matchingItems.add(best.get(s));
				slots.add(s);
			}
			if (testBinding(slots, bestval, t, matchingItems, bb))
			{
				it = best.keySet().iterator();
				while (it.hasNext())
				{
					Slot s = (Slot)it.next();
					BBSketchItem item = (BBSketchItem)best.get(s);
					bb.bindSlot(t.getParent(), s, item);
				}
				return 1;
			}
		}
		return 0;
	}	
	
	private static List getBestSlot(List slots, Template template, BBSketchItem item, Blackboard bb, HashMap replaceMap)
	{
		// Scores every slot, picks the best through calculateBest, and returns a list of that slot
		// and its score as a Double. A non-null replaceMap switches scoring to
		// getReplacedBindingValues.
		List allValues = null;
		if (replaceMap == null)
		{	
			allValues = getBindingValues(template, slots, item, bb);
		}
		else
		{	
			allValues = getReplacedBindingValues(template, slots, item, bb, 
												  replaceMap);
		}
		int bestIndex = calculateBest(slots, allValues);
		if (bestIndex < 0)
		{
			return null;
		}
		Slot bestSlot = (Slot)slots.get(bestIndex);
		List bestVals = (List)allValues.get(bestIndex);
		double bestVal = slotValue(bestVals);
		List ret = new LinkedList();
		ret.add(bestSlot);
		ret.add(new Double(bestVal));
		
		return ret;
	}

	private static List getReplacedBindingValues(Template t, List slots, BBSketchItem item, 
										   Blackboard bb, HashMap replace)
	{
		// For each slot, applies replace to the template's bindings, binds the item, evaluates the
		// slot's filled constraints, then undoes both steps; the result has one value list per
		// slot, in slots order. The undo uses restore, the inverse of replace, and must follow the
		// unbind so the next slot starts from the original bindings. If two keys of replace share
		// a value, restore keeps only one of them. A constraint that cannot be evaluated throws
		// Error.
		List allValues = new LinkedList();
		HashMap restore = new HashMap();
		Iterator r_it = replace.keySet().iterator();
		while (r_it.hasNext())
		{
			Object o = r_it.next();
			restore.put(replace.get(o), o);
		}
		Iterator it = slots.iterator();
		while (it.hasNext())
		{
			Slot slot = (Slot)it.next();
			t.replaceBindings(slot, replace);
			slot.bind(item);
			Collection constraints = t.getFilledConstraints(slot);
			List values = new LinkedList();
			Iterator c_it = constraints.iterator();
			while (c_it.hasNext())
			{
				Constraint c = (Constraint)c_it.next();
				Integer value = bb.evaluateConstraint(c, item);
				if (value == null)
				{
					LOG.error("Could not calculate constraint " + c);
					throw new Error();
				}
				values.add(value);
			}
			allValues.add(values);
			slot.unbind();
			t.replaceBindings(slot, restore);
		}
		return allValues;
	}

	private static double getBindingValueForSlots(Template t, Collection slots, Blackboard bb)
	{
		// Scores a whole set of already bound slots: the constraints they fill together are
		// evaluated with no single focus item and reduced with slotValue, so the result is -1 when
		// none are filled. An unevaluable constraint throws Error.
		Collection constraints = t.getFilledConstraints(slots);
		List values = new LinkedList();
		Iterator c_it = constraints.iterator();
		while (c_it.hasNext())
		{
			Constraint c = (Constraint)c_it.next();
			Integer value = bb.evaluateConstraint(c, (BBSketchItem)null);
			if (value == null)
			{
				LOG.error("Could not calculate constraint " + c);
				throw new Error();
			}
			values.add(value);
		}
		return slotValue(values);
	}

	private static List getBindingValues(Template t, List slots, BBSketchItem item, Blackboard bb)
	{
		// Binds the item into each slot in turn and records the values of the constraints that
		// slot then fills, unbinding before the next slot. The lists stay in slots order because
		// calculateBest returns an index into both. An unevaluable constraint throws Error.
		List allValues = new LinkedList();
		Iterator it = slots.iterator();
		while (it.hasNext())
		{
			Slot slot = (Slot)it.next();
			slot.bind(item);
			Collection constraints = t.getFilledConstraints(slot);
			List values = new LinkedList();
			Iterator c_it = constraints.iterator();
			while (c_it.hasNext())
			{
				Constraint c = (Constraint)c_it.next();
				Integer value = bb.evaluateConstraint(c, item);
				if (value == null)
				{
					LOG.error("Could not calculate constraint " + c);
					throw new Error();
				}
				values.add(value);
			}
			allValues.add(values);
			slot.unbind();
		}
		return allValues;
	}
	
	private static int calculateBest(List slots, List values)
	{
		// Returns the index of the lowest non-negative slotValue, the earliest on ties. Negative
		// scores, meaning no filled constraints, are skipped, and index 0 is returned when every
		// score is negative. For lists [1, 0], [] and [0], the scores are 0.5, -1 and 0, so index
		// 2 wins.
		Iterator it = values.iterator();
		int bestIndex = 0;
		double best_ave = Integer.MAX_VALUE;
		int currIndex = 0;
		while (it.hasNext())
		{
			List v2 = (List)it.next();
			double ave = slotValue(v2);
			if (ave >= 0 && ave < best_ave)
			{
				bestIndex = currIndex;
				best_ave = ave;
			}
			currIndex++;
		}
		return bestIndex;
	}

	private static double slotValue(List values)
	{
		// Averages the values, except that the first value of 2 or more is returned at once as the
		// score. Values of zero or below add nothing but still count in the divisor, and an empty
		// list gives -1. For [1, 0, 0, 1] the score is 0.5; for [1, 3, 0] it is 3; for [1, -1] it
		// is 0.5.
		double total = 0.0;
		int all = values.size();
		Iterator it2 = values.iterator();
		while (it2.hasNext())
		{
			Integer d = (Integer)it2.next();
			if (d.doubleValue() >= 2.0)
			{
				return d.doubleValue();
			}
			else if (d.doubleValue() > 0.0)
			{
				total += d.doubleValue();
			}
		}
		if (all == 0)
		{
			return -1;
		}
		return total / all;
	}

	private static boolean testBinding(Slot slot, double value, 
									   Template template, BBSketchItem item, Blackboard bb,
									   HashMap refmap)
	{
		// Only value and template are read. A negative value, from a slot with no filled
		// constraints, is refused unless the template is empty; otherwise the slot is accepted
		// when value is at most 0.5, so 0.5 passes and 0.51 fails.
		if (value < 0 && !template.isEmpty())
		{
			return false;
		}
		if (value <= 0.5)
		{
			return true;
		}
		return false;
	}
	
	private static boolean testBinding(List slots, double value, Template t, List items, Blackboard bb)
	{
		// Accepts exactly when value is at most 0.5; the other arguments are not read.
		if ( value <= 0.5 )
			return true;
		else 
			return false;
	}
	
	// Returns true if the average constraint value is at most 0.5
	private static boolean testBindings(List values)
	{
		// Each inner list holds one item's constraint values. A one-value list adds 0.5 when that
		// value is 1 and the value itself otherwise, so a lone 2 only raises the average, while in
		// a longer list any value above 1 fails at once. For [[1], [0, 1]] the total is 0.5 + 0 +
		// 1 over 3 values, which is 0.5 and passes. With no values at all the average is 0/0,
		// which is NaN, and the test fails.
		double total = 0.0;
		int num = 0;
		Iterator it = values.iterator();
		while (it.hasNext())
		{
			List l = (List)it.next();
			if (l.size() == 1)
			{
				Integer val = (Integer)l.get(0);
				if (val.doubleValue() == 1.0)
				{
					total += 0.5;
					num++;
				}
				else
				{
					total += val.doubleValue();
					num++;
				}
			}
			else
			{
				Iterator it2 = l.iterator();
				while (it2.hasNext())
				{
					Integer val = (Integer)it2.next();
					if (val.doubleValue() > 1.0)
					{
						return false;
					}
					else
					{
						total += val.doubleValue();
						num++;
					}
				}
			}
		}
		double ave = total / num;
		if (ave <= 0.5)
		{
			return true;
		}
		return false;
	}

	private static HashMap copyMeetMap(HashMap meetMap)
	{
		// Copies the map with a fresh list per key, so changes made to a copy's lists, such as
		// those replaceMeetReference makes with set, do not reach the original.
		HashMap ret = new HashMap();
		Iterator it = meetMap.keySet().iterator();
		while (it.hasNext())
		{
			Object o = it.next();
			List l = (List)meetMap.get(o);
			List l2 = new LinkedList(l);
			ret.put(o, l2);
		}
		return ret;
	}
	
	public static List smoothPolyline(BBStroke stroke, int num, Blackboard bb, double errorBound)
	{
		// Fits the stroke with num straight segments; num below 1 or a failed vertex reduction
		// returns null. The classifier's final fit is reduced to num + 1 vertices within
		// errorBound, each adjacent pair becomes a line carrying the stroke vertices between them,
		// and the lines are registered with the blackboard as a one-chain polyline and returned in
		// stroke order. For num = 3, the fit has four vertices and three lines result.
		if (num < 1)
		{
			return null;
		}
		List ret = new LinkedList();
		// From here on, num counts vertices, not segments.
		num++;
		StrokeData str = stroke.getStrokeData();
		SimpleClassifier c = bb.getClassifyData(stroke);
		Vertex[] fit = str.filterVerticesDownToN(c.final_fit, num, errorBound);
		if (fit == null)
		{
			return null;
		}
		Polygon poly = new Polygon(fit);
		int[] indices = new int[fit.length];
		for (int i = 0; i < indices.length; i++)
		{
			indices[i] = fit[i].index;
		}
		poly.setIndices(indices);
		Vertex v1 = fit[0];
 		for (int i = 1; i < num; i++)
 		{
			Vertex v2 = fit[i];
			Line l = new Line(v1, v2);
			// A segment keeps the stroke vertices from its start index up to but not including its
			// end index, so the fit's indices must rise along the stroke.
			Vertex[] pts = new Vertex[v2.index - v1.index];
        	for (int j = v1.index; j < v2.index; j++)
        	{
            	pts[j - v1.index] = str.vertices[j];
    	    }
    	    l.setOriginalVertices(pts);

			// A primitive the blackboard already holds for this geometry is reused rather than
			// duplicated.
			BBGeometricPrimitive newprim = bb.getItemForGeometry(l);
			if (newprim == null)
			{
				newprim = new BBGeometricPrimitive(PrimitiveTypes.LINE, l);
			}
			ret.add(newprim);
			v1 = v2;
		}
		LinkedList chains = new LinkedList();
		// The chain is a separate copy of the list of lines.
		chains.add(new LinkedList(ret));
		PolyLineInfo retPoly = new PolyLineInfo(ret, chains, stroke);
		bb.newPolyPrimitive(retPoly);
		return ret;
	}
	

	// Merges adjacent nearly collinear lines of a single-chain polyline.
	// Returns null if nothing was merged or if everything merged into one line.
	public static PolyLineInfo collapsePolyline(PolyLineInfo info, Blackboard bb, double angleTolerence)
	{
		// Further cases that return null are several chains, an empty chain, a polyline that
		// collapsedPolys matches against a set already recorded for the stroke, or a failed
		// property or component lookup. Each line, possibly already merged, is compared with the
		// next; the chain is split at every merge, and the merged line ends one piece and starts
		// the next. For lines A, B and C with B and C collinear, the result holds A and BC in the
		// chain [A, BC]; with A and B collinear, it holds AB and C in the chain [AB, C].
		if (info.getChains().size() != 1)
		{
			return null;
		}
		Collection polys = bb.getPolyLineSets(info.getStroke());
		Iterator it = polys.iterator();
		while (it.hasNext())
		{
			PolyLineInfo pli = (PolyLineInfo)it.next();
			if (bb.collapsedPolys(pli, info))
			{
				return null;
			}
		}
		List chain = (List)info.getChains().get(0);
		if (chain.size() < 1)
		{
			return null;
		}
		BBGeometricPrimitive l1 = (BBGeometricPrimitive)chain.get(0);
		boolean collapsed = false;
		List allItems = new LinkedList();
		List currChain = new LinkedList();
		List allChains = new LinkedList();
		for (int i = 1; i < chain.size(); i++)
		{
			BBGeometricPrimitive l2 = (BBGeometricPrimitive)chain.get(i);
			double ang = 0.0;
			try
			{
				ang = ((Double)l1.getProperty(PropertyTypes.ANGLE_BETWEEN, Collections.singletonList(l2))).doubleValue();
			}
			catch (InvalidPropertyException e)
			{
				return null;
			}
			// Folds the angle into 0 to 180, so a tolerance of 10 merges angles below 10 or above
			// 170.
			if (ang > 180)
			{
				ang -= 180;
			}
			if (ang < angleTolerence || ang > 180 - angleTolerence)
			{
				Line geo1 = (Line)l1.getGeometry();
				Line geo2 = (Line)l2.getGeometry();
				Vertex[] pts1 = geo1.getOriginalVertices();
				Vertex[] pts2 = geo2.getOriginalVertices();
				collapsed = true;
				// The merged line keeps l1's original vertices followed by l2's, whichever ends
				// were joined.
				int len = pts1.length + pts2.length;
				Vertex[] ptsnew = new Vertex[len];
				for (int j = 0; j < pts1.length; j++)
				{
					ptsnew[j] = pts1[j];
				}
				for (int j = 0; j < pts2.length; j++)
				{
					ptsnew[j + pts1.length] = pts2[j];
				}

				BBSketchItem p11 = null;
				BBSketchItem p12 = null;
				BBSketchItem p21 = null;
				BBSketchItem p22 = null;
				double dist11, dist21, dist12, dist22;
				try
				{
					p11 = l1.getSubcomponent("p1");
					p12 = l1.getSubcomponent("p2");
					p21 = l2.getSubcomponent("p1");
					p22 = l2.getSubcomponent("p2");
					dist11 = 0.0;
					dist21 = 0.0;
					dist12 = 0.0;
					dist22 = 0.0;
				}
				catch (InvalidComponentException e)
				{
					return null;
				}
				try
				{
					dist11 = ((Double)p11.getProperty(PropertyTypes.DISTANCE, 
													   Collections.singletonList(p21))).doubleValue();
					dist21 = ((Double)p12.getProperty(PropertyTypes.DISTANCE, 
													   Collections.singletonList(p21))).doubleValue();
					dist12 = ((Double)p11.getProperty(PropertyTypes.DISTANCE, 
													   Collections.singletonList(p22))).doubleValue();
					dist22 = ((Double)p12.getProperty(PropertyTypes.DISTANCE, 
													   Collections.singletonList(p22))).doubleValue();
				}
				catch (InvalidPropertyException e)
				{
					return null;
				}
				BBSketchItem together1 = p11;
				BBSketchItem together2 = p21;
				BBSketchItem apart1 = p12;
				BBSketchItem apart2 = p22;
				// This finds the closest pair of endpoints between the two lines. Those endpoints
				// are joined, and the merged line runs between the two far endpoints.
				double mindist = dist11;
				if (dist21 < mindist)
				{
					together1 = p12;
					apart1 = p11;
					mindist = dist21;
				}
				if (dist12 < mindist)
				{
					together1 = p11;
					together2 = p22;
					apart1 = p12;
					apart2 = p21;
					mindist = dist12;
				}
				if (dist22 < mindist)
				{
					together1 = p12;
					together2 = p22;
					apart1 = p11;
					apart2 = p21;
				}
				Point together = (Point)together1.getGeometry();
				Point apart1pt = (Point)apart1.getGeometry();
				Point apart2pt = (Point)apart2.getGeometry();
				double x = 0.0;
				double y = 0.0;
				if (together.distance(apart1pt) > together.distance(apart2pt))
				{
					x = apart1pt.getX();
					y = apart1pt.getY();
				}
				else
				{
					x = apart2pt.getX();
					y = apart2pt.getY();
				}
				// The merged line runs from apart1 to apart2, the far ends of the two lines.
				Line colline = new Line(apart1pt.getX(), apart1pt.getY(), apart2pt.getX(), apart2pt.getY());
				colline.setOriginalVertices(ptsnew);
				BBGeometricPrimitive collapsedPrim = new BBGeometricPrimitive(PrimitiveTypes.LINE, colline);
				// A line merged in an earlier step is replaced by the newer merged line.
				allItems.remove(l1);
				currChain.remove(l1);
				Iterator chains_it = allChains.iterator();
				while (chains_it.hasNext())
				{
					List prevChain = (List)chains_it.next();
					int idx = prevChain.indexOf(l1);
					if (idx >= 0)
					{
						prevChain.set(idx, collapsedPrim);
					}
				}
				allItems.add(collapsedPrim);
				l1 = collapsedPrim;
				currChain.add(l1);
				// A piece is stored only if it holds something besides the merged line; when
				// currChain held nothing but l1, the merged line alone opens the next piece.
				if (currChain.size() > 1)
				{
					allChains.add(currChain);
				}
				currChain = new LinkedList();
				currChain.add(l1);
			}
			else
			{
				if (!currChain.contains(l1))
				{
					currChain.add(l1);
				}
				if (!allItems.contains(l1))
				{
					allItems.add(l1);
				}
				// The last line is added here only when it is not merged; a final merge has
				// already put the merged line in allItems.
				if (i == chain.size() - 1)
				{
					currChain.add(l2);
					allItems.add(l2);
				}
				l1 = l2;
			}
		}

		if (!collapsed)
		{
			return null;
		}
		if (currChain.size() == 1 && allChains.size() == 0)
		{
			// All lines merged into one; add it as a single primitive
			bb.newPrimitive((BBGeometricPrimitive)currChain.get(0), info.getStroke());
			return null;
		}
		// A trailing piece that is only the last merged line is dropped, since that line already
		// ends the previous piece.
		if (currChain.size() > 1)
		{
			allChains.add(currChain);
		}
		PolyLineInfo collinfo = new PolyLineInfo(allItems, allChains, info.getStroke());
		bb.newPolyPrimitive(collinfo);
		return collinfo;
	}

	public static Set bindPolyLine(Set items, List lines, Blackboard bb, BBStroke stroke)
	{
		// Wraps the ordered lines as a single-chain polyline for the stroke and binds it through
		// bindMultiPolyLine.
		List chains = new LinkedList();
		chains.add(lines);
		PolyLineInfo info = new PolyLineInfo(lines, chains, stroke);
		return bindMultiPolyLine(items, info, bb);
	}
	
	// Returns the templates that were bound
	public static Set bindMultiPolyLine(Set items, PolyLineInfo polyLine, Blackboard bb)
	{
		// For each candidate item, skips it when it overlaps any line of the polyline, or when its
		// template's unbound slots cannot absorb every line by type, one slot per line; otherwise
		// the templates bound by createTemplatesGeneral are added to the result.
		HashSet ret = new HashSet();
		Iterator it = items.iterator();
		while (it.hasNext())
		{
			BBSketchItem item = (BBSketchItem)it.next();
			List polyLineItems = polyLine.getItems();
			Iterator it2 = polyLineItems.iterator();
			boolean over = false;
			while (it2.hasNext())
			{
				BBItem nextPolyItem = (BBItem)it2.next();
				if (bb.overlaps(item, nextPolyItem))
				{
					over = true;
					break;
				}
			}
			if (over)
			{
				continue;
			}
			Template t = item.getTemplate();
			// Optional slots count as free only when the template reports that the polyline needs
			// them.
			Collection unbound = t.getUnboundComponents(t.needsOptional(polyLineItems));
			boolean ready = true;
			List unbound2 = new LinkedList(unbound);
			Iterator lines_it = polyLineItems.iterator();
			while (lines_it.hasNext() && ready)
			{
				BBGeometricPrimitive s = (BBGeometricPrimitive)lines_it.next();
				BBItemType type = s.getType();
				if (!containsOne(unbound2, type))
				{
					ready = false;
				}
				else
				{
					// removeOne consumes the matched slot so two lines cannot claim the same one;
					// with two suitable slots and three lines, the third line fails the check.
					removeOne(unbound2, type);
				}
			}
			if (!ready)
			{
				continue;
			}
		
			ret.addAll(createTemplatesGeneral(bb, t, polyLine));
		}
		return ret;
	}

	private static Collection createTemplatesGeneral(Blackboard bb, Template t, PolyLineInfo info)
	{
		// Aligns the polyline's primitive paths, from the longest down to length 2, with slot
		// paths of the template's coincidence graph. The first path's partial bindings seed
		// allMappings, a three-element list holding a map from polyline to candidate slot maps,
		// the polylines, and one template per polyline, kept index-aligned; later paths are
		// combined in with mergeBindings. Each surviving polyline is then registered and bound
		// with tryToBindBestSet.
		Collection ret = new HashSet();
		HashMap temMeetMap = getTemplateMeetMap(t);
		MeetChainHolder primPaths = info.getPrimPaths();
		int len = primPaths.getLongestPathSize();
		// Stops early when no slot chain of the longest path's length exists, even with optional
		// slots.
		if (t.getSlotChains(len, true).size() == 0)
		{
			return ret;
		}
		List allMappings = null;
		HashMap flippedLines = new HashMap();
		for (; len > 1; len--)
		{
			Collection firstpaths = primPaths.getPathsForLength(len);
			Iterator it = firstpaths.iterator();
			while (it.hasNext())
			{
				List path = (List)it.next();
				HashMap meetMap = buildLinkMap(path);
				Collection tpaths = makePaths(temMeetMap, len);
				List someMappings = getPartialBindings(bb, 
													   t, path, temMeetMap, meetMap,
													   tpaths, flippedLines);
				if (allMappings == null)
				{
					// getPartialBindings returns its map keyed by path; each path is wrapped here
					// in its own single-chain polyline so the key becomes the polyline.
					HashMap bindings = (HashMap)someMappings.get(0);
					List paths = (List)someMappings.get(1);
					List templates = (List)someMappings.get(2);
					HashMap polyBindings = new HashMap();
					List polys = new LinkedList();
					Iterator polyit = paths.iterator();
					while (polyit.hasNext())
					{
						List apath = (List)polyit.next();
						List initchains = new LinkedList();
						initchains.add(apath);
						PolyLineInfo initinfo = new PolyLineInfo(apath, initchains, info.getStroke());
						polyBindings.put(initinfo, bindings.get(apath));
						polys.add(initinfo);
					}
					allMappings = new LinkedList();
					allMappings.add(polyBindings);
					allMappings.add(polys);
					allMappings.add(templates);
				}
				else
				{
					// Later paths only extend the polylines already held, and a combination that
					// fails drops out of the new list.
					allMappings = mergeBindings(allMappings, someMappings, bb);
				}
			}
		}
		if (allMappings != null)
		{
			HashMap finalBindings = (HashMap)allMappings.get(0);
			List finalPolys = (List)allMappings.get(1);
			List finalTemplates = (List)allMappings.get(2);
			for (int i = 0; i < finalPolys.size(); i++)
			{
				PolyLineInfo bindinfo = (PolyLineInfo)finalPolys.get(i);
				bb.newPolyPrimitive(bindinfo);
				Template bindtem = (Template)finalTemplates.get(i);
				BBSketchItem binditem = bindtem.getParent();
				boolean justcreated = false;
				// A template with no parent yet gets a fresh sketch item, which is removed again
				// if the binding fails.
				if (binditem == null)
				{
					binditem = bb.newSketchItem(bindtem);
					justcreated = true;
				}
				Collection thesepaths = (Collection)finalBindings.get(bindinfo);
				int result = tryToBindBestSet(bindinfo.getItems(), thesepaths, bindtem, bb);
				if (result == 1)
				{
					ret.add(bindtem);
				}
				else if (justcreated)
				{
					bb.removeItem(binditem);
				}
			}
			return ret;
		}
		return ret;
	}

	private static List mergeBindings(List allMappings, List someMappings, 
									  Blackboard bb)
	{
		// For every held polyline and every new path, builds a polyline that also holds the path
		// as a new chain, on a copy of the held template. A path is skipped when the polyline
		// contains the flipped form of any of its lines, so one stroke segment is not used in both
		// directions. Each old slot map is paired with each new one, both inverted to
		// item-to-slot; a pair is kept only if lines present in both use slots of the same name,
		// and lines new to the path take slot names unused by the old map.
		HashMap retBindings = new HashMap();
		List retPolys = new LinkedList();
		List retTemplates = new LinkedList();
		HashMap allBindings = (HashMap)allMappings.get(0);
		List allPolys = (List)allMappings.get(1);
		List allTemplates = (List)allMappings.get(2);
		HashMap someBindings = (HashMap)someMappings.get(0);
		List somePaths = (List)someMappings.get(1);
		List someTemplates = (List)someMappings.get(2);
		
		for (int i = 0; i < allPolys.size(); i++)
		{
			PolyLineInfo info = (PolyLineInfo)allPolys.get(i);
			Template t = (Template)allTemplates.get(i);
			Collection bindings = (Collection)allBindings.get(info);
			
			for (int j = 0; j < somePaths.size(); j++)
			{
				List path = (List)somePaths.get(j);
				Template t2 = (Template)someTemplates.get(j);
				Collection bindings2 = (Collection)someBindings.get(path);
				boolean success = true;
				for (int k = 0; k < path.size(); k++)
				{
					BBGeometricPrimitive nextprim = (BBGeometricPrimitive)path.get(k);
					BBGeometricPrimitive flipped = bb.flipLine(nextprim);
					if (info.contains(flipped))
					{
						success = false;
						break;
					}
				}
				if (!success)
				{
					continue;
				}
				
				HashSet items = new HashSet(info.getItems());
				items.addAll(path);
				List chains = new LinkedList(info.getChains());
				chains.add(path);
				PolyLineInfo newInfo = new PolyLineInfo(new LinkedList(items), chains, info.getStroke());
				Template newTemplate = t.copy();
				
				Iterator it = bindings.iterator();
				while (it.hasNext())
				{
					HashMap revb1 = (HashMap)it.next();
					HashMap b1 = new HashMap();
					Iterator rev = revb1.keySet().iterator();
					HashSet usedSlots = new HashSet();
					// usedSlots is keyed by slot name because the old and new maps refer to
					// different template copies.
					while (rev.hasNext())
					{
						Object o = rev.next();
						b1.put(revb1.get(o), o);
						Slot os = (Slot)o;
						usedSlots.add(os.getName());
					}
					Iterator it2 = bindings2.iterator();
					while (it2.hasNext())
					{
						HashMap revb2 = (HashMap)it2.next();
						HashMap b2 = new HashMap();
						
						rev = revb2.keySet().iterator();
						while (rev.hasNext())
						{
							Object o = rev.next();
							b2.put(revb2.get(o), o);
						}
						boolean success2 = true;
						HashMap moreBindings = new HashMap();
						for (int k = 0; k < path.size(); k++)
						{
							BBSketchItem nextprim = (BBSketchItem)path.get(k);
							Slot origSlot = (Slot)b1.get(nextprim);
							Slot newSlot = (Slot)b2.get(nextprim);
							if (origSlot != null)
							{
								if (!newSlot.getName().equals(origSlot.getName()))
								{
									success2 = false;
									break;
								}
							}
							else
							{
								if (usedSlots.contains(newSlot.getName()))
								{
									success2 = false;
									break;
								}
								// Slots are looked up by name in newTemplate so the combined map
								// refers only to the copy.
								Slot nextSlot = newTemplate.getSlot(newSlot.getName());
								moreBindings.put(nextSlot, nextprim);
							}
						}
						// Example: old {L1→a, L2→b} and new path [L2, L3] with {L2→b, L3→c}, using
						// slots named a, b and c, combine to {a→L1, b→L2, c→L3} on the copy,
						// provided c is neither a nor b.
						if (success2)
						{
							Iterator copyit = b1.keySet().iterator();
							while (copyit.hasNext())
							{
								BBSketchItem copyitem = (BBSketchItem)copyit.next();
								Slot copys = (Slot)b1.get(copyitem);
								moreBindings.put(newTemplate.getSlot(copys.getName()), copyitem);
							}
							// A polyline and its template copy are recorded only when a first
							// combination succeeds, so a polyline with no consistent pairing does
							// not appear in the result.
							Collection c = (Collection)retBindings.get(newInfo); 
							if (c == null)
							{
								retPolys.add(newInfo);
								retTemplates.add(newTemplate);
								c = new HashSet();
								retBindings.put(newInfo, c);
							}
							c.add(moreBindings);
						}
					}	
				}
			}
		}
		List ret = new LinkedList();
		ret.add(retBindings);
		ret.add(retPolys);
		ret.add(retTemplates);
		return ret;
	}

	private static List getPartialBindings(Blackboard bb, Template t, List prims, HashMap temMeetMap, HashMap meetMap, Collection paths, HashMap flippedLines)
	{
		// Returns a three-element list: a map from each primitive list to its matching slot maps,
		// the primitive lists in order, and a template per list, the first being t itself and the
		// rest copies. The loop repeats while slot paths remain, and getPathsForMapping removes
		// each path it matches from paths. getPrimsForNextPath reorients the lines to suit the
		// next path, and the slot meet map is rewritten onto a fresh template copy.
		List ret = new LinkedList();
		Collection basicpaths = getPathsForMapping(prims, paths, meetMap, temMeetMap, t);
		HashMap pathMap = new HashMap();
		pathMap.put(prims, basicpaths);
		Template tcopy = t.copy();
		List templateList = new LinkedList();
		List pathList = new LinkedList();
		pathList.add(prims);
		templateList.add(t);
		boolean degenerate = false;
		// The path is degenerate when some line is followed directly by its own flipped form; then
		// only the first mapping is kept. flippedLines caches each flip across calls, so this loop
		// and getPrimsForNextPath flip each line once.
		for (int i = 0; i < prims.size() - 1; i++)
		{
			BBGeometricPrimitive prim1 = (BBGeometricPrimitive)prims.get(i);
			BBGeometricPrimitive prim2 = (BBGeometricPrimitive)prims.get(i + 1);
			if (flippedLines.containsKey(prim1))
			{
				if (flippedLines.get(prim1).equals(prim2))
				{
					degenerate = true;
				}
			}
			else
			{
				BBGeometricPrimitive flip = bb.flipLine(prim1);
				flippedLines.put(prim1, flip);
				if (flip.equals(prim2))
				{
					degenerate = true;
				}
			}
		}
		if (!degenerate)
		{
			// getPrimsForNextPath compares against the original template's meet map, while the
			// mapping uses the copy's rewritten map.
			HashMap origTemMap = temMeetMap;
			List newprims = prims;
			while (paths.size() > 0)
			{
				newprims = getPrimsForNextPath(newprims, paths, meetMap, origTemMap, bb, flippedLines);
				Template tnext = tcopy.copy();
				templateList.add(tnext);
				temMeetMap = updateTemMeetMap(tnext, temMeetMap);

				Collection nextpaths = getPathsForMapping(newprims, paths, meetMap, temMeetMap, tnext);

				pathMap.put(newprims, nextpaths);
				pathList.add(newprims);
			}
		}
		ret.add(pathMap);
		ret.add(pathList);
		ret.add(templateList);
		return ret;		
	}

	private static HashMap updateTemMeetMap(Template t, HashMap temMeetMap)
	{
		// Rebuilds the slot meet map on template t: each key and each neighbour slot is replaced
		// by t's slot of the same name, and null neighbours stay null.
		HashMap ret = new HashMap();
		HashMap slotMap = new HashMap();
		Iterator it = temMeetMap.keySet().iterator();
		while (it.hasNext())
		{
			Slot s = (Slot)it.next();
			Slot snew = (Slot)slotMap.get(s);
			if (snew == null)
			{
				snew = t.getSlot(s.getName());
			}
			List l = (List)temMeetMap.get(s);
			List lnew = new LinkedList();
			Collection slots1 = (Collection)l.get(0); 
			Collection slots1new = new HashSet();
			Iterator it2 = slots1.iterator();
			while (it2.hasNext())
			{
				Slot connect = (Slot)it2.next();
				Slot connectnew = (Slot)slotMap.get(connect);
				if (connectnew == null && connect != null)
				{
					connectnew = t.getSlot(connect.getName());
				}
				slots1new.add(connectnew);
			}
			lnew.add(slots1new);
			Collection slots2 = (Collection)l.get(1);
			Collection slots2new = new HashSet();
			it2 = slots2.iterator();
			while (it2.hasNext())
			{
				Slot connect = (Slot)it2.next();
				Slot connectnew = (Slot)slotMap.get(connect);
				if (connectnew == null && connect != null)
				{
					connectnew = t.getSlot(connect.getName());
				}
				slots2new.add(connectnew);
			}
			lnew.add(slots2new);
			ret.put(snew, lnew);
		}
		return ret;
	}

	// Builds all chains of connected slots of the given length from the template meet map
	private static Collection makePaths(HashMap meetMap, int length)
	{
		// Starts from single-slot paths and grows each one by a neighbour per step. The second
		// slot may join at either end of the first; from the third slot on, a path continues only
		// from the end of its last slot that does not meet the previous slot, and skips slots it
		// already holds, so each path appears in both directions. For slots A, B and C with A.p2
		// meeting B.p1 and B.p2 meeting C.p1, length 3 yields A-B-C and C-B-A.
		Collection ret = new LinkedList();
		Iterator it = meetMap.keySet().iterator();
		while (it.hasNext())
		{
			Slot s = (Slot)it.next();
			ArrayList l = new ArrayList();
			l.add(s);
			ret.add(l);
		}
		if (length <= 1)
		{
			return ret;
		}
		it = ret.iterator();
		Collection newLists = new LinkedList();
		while (it.hasNext())
		{
			List l = (List)it.next();
			Slot s = (Slot)l.get(l.size() - 1);
			List linksToList = (List)meetMap.get(s);
			Collection linksTo = new HashSet();
			if (linksToList.get(0) != null)
			{
				linksTo.addAll((Collection)linksToList.get(0));
			}
			if (linksToList.get(1) != null)
			{
				linksTo.addAll((Collection)linksToList.get(1));
			}
			Iterator it2 = linksTo.iterator();
			while (it2.hasNext())
			{
				Slot s2 = (Slot)it2.next();
				List l2 = new LinkedList();
				l2.addAll(l);
				l2.add(s2);
				newLists.add(l2);
			}
		}
		ret = newLists;
		for (int index = 2; index < length; index++)
		{
			newLists = new LinkedList();
			it = ret.iterator();
			while (it.hasNext())
			{
				List l = (List)it.next();
				Slot s = (Slot)l.get(l.size() - 1);
				Slot last = (Slot)l.get(l.size() - 2);
				List linksTo = (List)meetMap.get(s);
				// Continue from the end not connected to the previous slot
				Collection next = (Collection)linksTo.get(0);
				if (next.contains(last))
				{
					next = (Collection)linksTo.get(1);
				}
				Iterator it2 = next.iterator();
				while (it2.hasNext())
				{
					Slot snext = (Slot)it2.next();
					if (!l.contains(snext))
					{
						List l2 = new LinkedList();
						l2.addAll(l);
						l2.add(snext);
						newLists.add(l2);
					}
				}
			}
			ret = newLists;
		}
		return ret;
	}

	// paths holds lists of slots in connected chains
	// primMeet maps each primitive to its meets list:
	// the primitive at its p1 end and the one at its p2 end, in that order
	private static Collection getPathsForMapping(List prims, Collection paths, HashMap primMeet, HashMap slotMeet, Template t)
	{
		// For each slot path, pairs slot i, taken from t by name, with primitive i. A pairing
		// holds only if, at the end where the slot meets its next slot (its previous one at the
		// last position), the primitive's recorded neighbour is the next (or previous) primitive.
		// A path that holds at every position is added as a slot-to-primitive map and removed from
		// paths through the iterator, which shrinks the collection getPartialBindings loops over.
		Collection ret = new HashSet();
		Iterator it = paths.iterator();
		while (it.hasNext())
		{
		    List path = (List)it.next();
			HashMap mapping = new HashMap();
			for (int i = 0; i < path.size(); i++)
			{
				Slot s = (Slot)path.get(i);
				s = t.getSlot(s.getName());
				BBGeometricPrimitive p = (BBGeometricPrimitive)prims.get(i);
				if (i == path.size() - 1)
				{
					Slot slast = (Slot)path.get(i - 1);
					slast = t.getSlot(slast.getName());
					BBGeometricPrimitive plast = (BBGeometricPrimitive)prims.get(i - 1);
					List last = (List)slotMeet.get(s);
					Collection p1list = (Collection)last.get(0);
					
					List pmeet = (List)primMeet.get(p);
					if (p1list.contains(slast))
					{
						if (pmeet.get(0) != null && pmeet.get(0).equals(plast))
						{
							mapping.put(s, p);
							ret.add(mapping);
							// it.remove also removes the path from the caller's collection.
							it.remove();
						}
					}
					else
					{
						if (pmeet.get(1) != null && pmeet.get(1).equals(plast))
						{
							mapping.put(s, p);
							ret.add(mapping);
							it.remove();
						}
					}
				}
				else
				{
					Slot s2 = (Slot)path.get(i + 1);
					s2 = t.getSlot(s2.getName());
					BBGeometricPrimitive p2 = (BBGeometricPrimitive)prims.get(i + 1);
					List next = (List)slotMeet.get(s);
					Collection p1list = (Collection)next.get(0);
					
					List pmeet = (List)primMeet.get(p);
					if (p1list.contains(s2))
					{
						if (pmeet.get(0) != null && pmeet.get(0).equals(p2))
						{
							mapping.put(s, p);
						}
						else
						{
							// A mismatch abandons this path but leaves it in paths for a later
							// orientation of the lines.
							break;
						}
					}
					else
					{
						if (pmeet.get(1) != null && pmeet.get(1).equals(p2))
						{
							mapping.put(s, p);
						}
						else
						{
							break;
						}
					}
				}
			}
		}
		// Drops any map that uses an optional slot but does not cover every slot getComponents
		// returns.
		Collection required = new HashSet(t.getComponents());
		Collection optional = t.getOptionalComponents();
		it = ret.iterator();
		while (it.hasNext())
		{
			HashMap map = (HashMap)it.next();
			Iterator it2 = map.keySet().iterator();
			while (it2.hasNext())
			{
				Slot s = (Slot)it2.next();
				if (optional.contains(s))
				{
					if (!map.keySet().containsAll(required))
					{
						it.remove();
						break;
					}
				}
			}
		}
		return ret;
	}


	private static List getPrimsForNextPath(List prims2, Collection paths, HashMap primMeet, 
											HashMap slotMeet, Blackboard bb,
											HashMap flippedLines)
	{
		// Takes the first remaining slot path and orients the lines to it: a line whose neighbour
		// at the matching end is not the expected next (or, at the end, previous) line is replaced
		// by its flipped form. The flip is cached in flippedLines and written into primMeet with
		// replaceMeetReference so later comparisons see it. Returns an empty list when no paths
		// remain or a line has no meet entry; a slot missing from slotMeet throws Error.
		List prims = new LinkedList(prims2);
		if (paths.size() == 0)
		{
			return new LinkedList();
		}
		List newprims = new LinkedList();
		List path = (List)paths.iterator().next();
		for (int i = 0; i < path.size(); i++)
		{
			Slot s = (Slot)path.get(i);
			BBGeometricPrimitive p = (BBGeometricPrimitive)prims.get(i);
			Slot s2 = null; // for next
			BBGeometricPrimitive p2 = null; // for next
			// Safe because the paths have length > 1
			if (i == path.size() - 1)
			{
				s2 = (Slot)path.get(i - 1);
				p2 = (BBGeometricPrimitive)prims.get(i - 1);
			}
			else
			{
				s2 = (Slot)path.get(i + 1);
				p2 = (BBGeometricPrimitive)prims.get(i + 1);
			}
			
			List pmeet = (List)primMeet.get(p);
			List smeet = (List)slotMeet.get(s);
			if (smeet == null)
			{
				LOG.fatal("Slot meet map " + slotMeet + " does not contain slot " + s);
				throw new Error();
			}
			if (pmeet == null)
			{
				// Some lines can be static, and therefore not part of any meets! (ex: picture)
				LOG.error("Prim meet map " + primMeet + " does not contain prim " + p);				
				return new LinkedList();
			}
			Collection next = (Collection)smeet.get(0);
			BBGeometricPrimitive nextprim = (BBGeometricPrimitive)pmeet.get(0);
			// The slot's p1 set decides which of the primitive's two neighbour entries to read:
			// index 0 if the neighbour slot meets p1, else index 1.
			if (!next.contains(s2))
			{
				nextprim = (BBGeometricPrimitive)pmeet.get(1);
			}
			if (nextprim != null && nextprim.equals(p2))
			{
				newprims.add(p);
			}
			else
			{
				BBGeometricPrimitive flip = (BBGeometricPrimitive)flippedLines.get(p);
				if (flip == null)
				{
					flip = bb.flipLine(p);
					flippedLines.put(p, flip);
				}
				replaceMeetReference(primMeet, p, flip);
				// The working copy takes the flip too, while prims2 is left as it was.
				prims.set(i, flip);
				newprims.add(flip);
			}
		}
		return newprims;
	}

	private static void replaceMeetReference(HashMap map, Object o1, Object o2)
	{
		// Keys are copied first because the map is changed while it is walked. The entry for o1
		// moves to o2 with its two links swapped, matching a line drawn the other way, and other
		// entries pointing at o1 now point at o2. For {A: [null, B], B: [A, null]}, replacing A
		// with A2 gives {A2: [B, null], B: [A2, null]}.
		List l = new LinkedList((Collection)map.keySet());
		Iterator it = l.iterator();
		while (it.hasNext())
		{
			BBGeometricPrimitive prim = (BBGeometricPrimitive)it.next();
			List links = (List)map.get(prim);
			if (prim.equals(o1))
			{
				LinkedList links2 = new LinkedList();
				links2.add(links.get(1));
				links2.add(links.get(0));
				map.remove(prim);
				map.put(o2, links2);
			}
			else
			{
				if (links.get(0) != null && links.get(0).equals(o1))
				{
					links.set(0, o2);
				}
				if (links.get(1) != null && links.get(1).equals(o1))
				{
					links.set(1, o2);
				}
			}
		}
	}
	
	// Maps each unbound slot to two sets of slots:
	// those meeting its p1 end and those meeting its other end
	private static HashMap getTemplateMeetMap(Template t)
	{
		// Built from the template's unfilled coincident constraints; a constraint whose
		// first-level slots include a bound one is ignored. Each constraint is recorded on both
		// slots: a reference to p1 goes to index 0 and any other point to index 1. For
		// coincident(L1.p2, L2.p1), the result is L1: [{}, {L2}] and L2: [{L1}, {}].
		Collection meets = t.getUnfilledConstraints(PrimitiveTypes.COINCIDENT);
		HashMap temMeetMap = new HashMap();
		Iterator it = meets.iterator();
		while (it.hasNext())
		{
			ObjectConstraint c = (ObjectConstraint)it.next();
			List args = c.getSlotReferences();
			
			SlotReference sr1 = (SlotReference)args.get(0);
			SlotReference sr2 = (SlotReference)args.get(1);
			Slot line_slot1 = sr1.getFirstLevelSlot();
			Slot line_slot2 = sr2.getFirstLevelSlot();
			if (line_slot1.isBound() || line_slot2.isBound())
			{
				continue;
			}
			String line1_point = sr1.getReferenceNameFrom(1);
			String line2_point = sr2.getReferenceNameFrom(1);
			List links1 = (List)temMeetMap.get(line_slot1);
			if (links1 == null)
			{
				links1 = new ArrayList();
				links1.add(new HashSet());
				links1.add(new HashSet());
				temMeetMap.put(line_slot1, links1);
			}
			List links2 = (List)temMeetMap.get(line_slot2);
			if (links2 == null)
			{
				links2 = new ArrayList();
				links2.add(new HashSet());
				links2.add(new HashSet());
				temMeetMap.put(line_slot2, links2);
			}
			if (line1_point.equals("p1"))
			{
				Collection pointers = (Collection)links1.get(0);
				pointers.add(line_slot2);
			}
			else
			{
				Collection pointers = (Collection)links1.get(1);
				pointers.add(line_slot2);
			}
			if (line2_point.equals("p1"))
			{
				Collection pointers = (Collection)links2.get(0);
				pointers.add(line_slot1);
			}
			else
			{
				Collection pointers = (Collection)links2.get(1);
				pointers.add(line_slot1);
			}
		}
		
		return temMeetMap;
	}
	
	// lines are primitives in order along the path
	private static HashMap buildLinkMap(List lines)
	{
		// Needs at least two lines. Each line maps to a two-entry list, the line meeting its p1
		// end first and the one at its p2 end second. With three or more lines, the first and last
		// are also treated as neighbours of each other, closing the loop; with exactly two, each
		// keeps a null at its free end.
		HashMap ret = new HashMap();
		BBGeometricPrimitive line = (BBGeometricPrimitive)lines.get(0);
		BBGeometricPrimitive after = (BBGeometricPrimitive)lines.get(1);
		BBGeometricPrimitive before = null;
		if (lines.size() > 2)
		{
			before = (BBGeometricPrimitive)lines.get(lines.size() - 1);
		}
		addFirstLink(ret, line, before, after);
		for (int i = 1; i < lines.size() - 1; i++)
		{
			line = (BBGeometricPrimitive)lines.get(i);
			after = (BBGeometricPrimitive)lines.get(i + 1);
			before = (BBGeometricPrimitive)lines.get(i - 1);
			addNextLink(ret, line, before, after);
		}
		int last = lines.size() - 1;
		line = (BBGeometricPrimitive)lines.get(last);
		before = (BBGeometricPrimitive)lines.get(last - 1);

		// Null is the general symbol for end
		after = null;
		if (lines.size() > 2)
		{
			after = (BBGeometricPrimitive)lines.get(0);
		}
		addLastLink(ret, line, before, after);
		return ret;
	}

	// Stores the neighbour at p1 first and the neighbour at p2 second
	private static void addFirstLink(HashMap m, BBGeometricPrimitive line, 
									 BBGeometricPrimitive before, 
									 BBGeometricPrimitive after)
	{
		BBSketchItem firstp1 = null;
		BBSketchItem firstp2 = null;
		BBSketchItem nextp1 = null;
		BBSketchItem nextp2 = null;
		try
		{
			firstp1 = line.getSubcomponent("p1");
			firstp2 = line.getSubcomponent("p2");
			nextp1 = after.getSubcomponent("p1");
			nextp2 = after.getSubcomponent("p2");
		}
		catch (InvalidComponentException e)
		{
			LOG.error("Exception in addFirstLink: " + e);
		}
		double dist11 = 0.0;
		double dist12 = 0.0;
		double dist21 = 0.0;
		double dist22 = 0.0;
		try 
		{
			dist11 = ((Double)firstp1.getProperty(PropertyTypes.DISTANCE, 
												  Collections.singletonList(nextp1))).doubleValue();
			dist21 = ((Double)firstp2.getProperty(PropertyTypes.DISTANCE, 
												  Collections.singletonList(nextp1))).doubleValue();
			dist12 = ((Double)firstp1.getProperty(PropertyTypes.DISTANCE, 
												  Collections.singletonList(nextp2))).doubleValue();
			dist22 = ((Double)firstp2.getProperty(PropertyTypes.DISTANCE, 
												  Collections.singletonList(nextp2))).doubleValue();
		}
		catch (InvalidPropertyException e)
		{
			LOG.error("Exception in addFirstLink: " + e);
		}
		// Each end of the first line is measured to the nearer endpoint of the next line; the next
		// line is placed at the closer end and before at the other. A first line from (0,0) to
		// (10,0) followed by a line starting at (10,0) gives p1dist 10 and p2dist 0, so the list
		// is [before, after]. Failed lookups are logged, not rethrown.
		double p1dist = dist12;
		if (dist11 < dist12)
		{
			p1dist = dist11;
		}
		double p2dist = dist22;
		if (dist21 < dist22)
		{
			p2dist = dist21;
		}
		if (p1dist < p2dist)
		{
			LinkedList links = new LinkedList();
			links.add(after);
			links.add(before);
			m.put(line, links);
		}
		else
		{
			LinkedList links = new LinkedList();
			links.add(before);
			links.add(after);
			m.put(line, links);
		}
	}													   

	private static void addNextLink(HashMap m, BBGeometricPrimitive line, 
									BBGeometricPrimitive before, 
									BBGeometricPrimitive after)
	{
		// Finds the endpoint of before that faces this line from before's own entry, which must
		// already be in the map, so lines have to be linked in path order. before is then placed
		// at this line's end nearer that endpoint; when the point is nearer this line's p1, the
		// list is [before, after].
		LinkedList links = (LinkedList)m.get(before);
		BBSketchItem firstp = null;
		BBSketchItem nextp1 = null;
		BBSketchItem nextp2 = null;
		try
		{
			if (links.get(0) != null && links.get(0).equals(line))
			{
				firstp = before.getSubcomponent("p1");
			}
			else
			{
				firstp = before.getSubcomponent("p2");
			}
			nextp1 = line.getSubcomponent("p1");
			nextp2 = line.getSubcomponent("p2");
		}
		catch (InvalidComponentException e)
		{
			LOG.error("Exception in addNextLink: " + e);
		}
		double dist1 = 0.0;
		double dist2 = 0.0;
		try 
		{
			dist1 = ((Double)firstp.getProperty(PropertyTypes.DISTANCE, 
												  Collections.singletonList(nextp1))).doubleValue();
			dist2 = ((Double)firstp.getProperty(PropertyTypes.DISTANCE, 
												  Collections.singletonList(nextp2))).doubleValue();
		}
		catch (InvalidPropertyException e)
		{
			LOG.error("Exception in addFirstLink: " + e);
		}
		LinkedList nextlinks = new LinkedList();
		if (dist1 < dist2)
		{
			nextlinks.add(before);
			nextlinks.add(after);
		}
		else
		{
			nextlinks.add(after);
			nextlinks.add(before);
		}
		m.put(line, nextlinks);
	}

	private static void addLastLink(HashMap m, BBGeometricPrimitive line, 
									BBGeometricPrimitive before, 
									BBGeometricPrimitive after)
	{
		// Works like addNextLink for the last line, where after is null for an open path or the
		// first line for a closed one.
		LinkedList links = (LinkedList)m.get(before);
		BBSketchItem firstp = null;
		BBSketchItem nextp1 = null;
		BBSketchItem nextp2 = null;
		try
		{
			if (links.get(0) != null && links.get(0).equals(line))
			{
				firstp = before.getSubcomponent("p1");
			}
			else
			{
				firstp = before.getSubcomponent("p2");
			}
			nextp1 = line.getSubcomponent("p1");
			nextp2 = line.getSubcomponent("p2");
		}
		catch (InvalidComponentException e)
		{
			LOG.error("Exception in addFirstLink: " + e);
		}
		double dist1 = 0.0;
		double dist2 = 0.0;
		try 
		{
			dist1 = ((Double)firstp.getProperty(PropertyTypes.DISTANCE, 
												  Collections.singletonList(nextp1))).doubleValue();
			dist2 = ((Double)firstp.getProperty(PropertyTypes.DISTANCE, 
												  Collections.singletonList(nextp2))).doubleValue();
		}
		catch (InvalidPropertyException e)
		{
			LOG.error("Exception in addFirstLink: " + e);
		}
		LinkedList nextlinks = new LinkedList();
		BBGeometricPrimitive endconnect = null;
		if (dist1 < dist2)
		{
			nextlinks.add(before);
			nextlinks.add(after);
		}
		else
		{
			nextlinks.add(after);
			nextlinks.add(before);
		}
		m.put(line, nextlinks);
		
	}
	
	private static boolean containsOne(Collection c, BBItemType type)
	{
		// True when any slot's type is a subtype of type.
		Iterator it = c.iterator();
		while (it.hasNext())
		{
			Slot item = (Slot)it.next();
			if (item.getType().isa(type))
			{
				return true;
			}
		}
		return false;
	}

	private static void removeOne(Collection c, BBItemType type)
	{
		// Removes only the first matching slot, so each call consumes exactly one slot.
		Iterator it = c.iterator();
		while (it.hasNext())
		{
			Slot item = (Slot)it.next();
			if (item.getType().isa(type))
			{
				it.remove();
				return;
			}
		}
	}

	private static void copyAbove(Template nextt, Template origt, Blackboard bb)
	{
		// For each item the TMS lists as a consequence of origt's parent, copies that item's
		// template, creates a new sketch item for the copy, binds the copy's slot for the original
		// parent back to that same parent, and repeats upward from the consequence, so the
		// recursion follows the whole chain of consequences.
		TruthMaintenanceSystem tms = bb.getTMS();
		BBSketchItem origitem = origt.getParent();
		List ante = tms.getItemConsequences(origitem);
		Iterator it = ante.iterator();
		while (it.hasNext())
		{
			BBSketchItem paritem = (BBSketchItem)it.next();
			Template newpart = paritem.getTemplate().copy();
			Slot s = newpart.getSlot(origitem);
			
			BBSketchItem nextItem = bb.newSketchItem(newpart);
			bb.bindSlot(nextItem, s, origt.getParent());
			
			copyAbove(newpart, paritem.getTemplate(), bb);
		}
	}
}
