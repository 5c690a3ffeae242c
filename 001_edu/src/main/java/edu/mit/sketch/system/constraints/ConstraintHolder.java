package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.BBItemId;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Template;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class contains ItemConstraints and provides a number of useful
 * utility methods for retrieving subsets of the ItemConstraints.
 */
public class ConstraintHolder {

    // HashMap<BBItemId, HashMap<BBItemType, HashSet<ItemConstraint>>>
    HashMap m_itemsToConstraints;

    // HashSet<BBItem>
    HashSet m_evaluatedItems;

    // HashMap<BBItem, HashSet<BBItem>>
    HashMap m_evaluatedPairs;

    public ConstraintHolder () {
	m_itemsToConstraints = new HashMap();
	m_evaluatedItems = new HashSet();
	m_evaluatedPairs = new HashMap();
    }

    /**
     * Resets the internal variables of the ConstraintHolder.
     */
    public void clear () {
	m_itemsToConstraints = new HashMap();
	m_evaluatedItems = new HashSet();
	m_evaluatedPairs = new HashMap();
    }

    /**
     * Removes the given ItemConstraint from the entries of both of
     * its items in this ConstraintHolder.
     */
    public void remove (ItemConstraint ic) {
	BBItem item1 = ic.getItem1();
	BBItem item2 = ic.getItem2();
	// The constraint is removed from the entries of both items; item2 is null for single-item
	// constraints.
	HashMap items = (HashMap)m_itemsToConstraints.get(item1.getId());
	if (items != null) {
	    HashSet ctype = (HashSet)items.get(ic.getType());
	    if (ctype != null) {
		ctype.remove(ic);
	    }	
	} 
	if (item2 != null) {
	    items = (HashMap)m_itemsToConstraints.get(item2.getId());
	    if (items != null) {
		HashSet ctype = (HashSet)items.get(ic.getType());
		if (ctype != null) {
		    ctype.remove(ic);
		}
	    }
	}
    }

    /**
     * Removes references in this ConstraintHolder to the given BBItem.
     */
    public void remove (BBItem item) {
	// This item's constraints are dropped from the entries of both their items, and the item is
	// dropped from other items' evaluated-pair sets.
	HashMap items = (HashMap)m_itemsToConstraints.get(item.getId());
	if (items != null) {
	    LinkedList ics = new LinkedList();
	    Iterator it = items.values().iterator();
	    while (it.hasNext()) {
		ics.addAll((HashSet)it.next());
	    }
	    it = ics.iterator();
	    while (it.hasNext()) {
		remove((ItemConstraint)it.next());
	    }
	}
	m_itemsToConstraints.remove(item.getId());
	m_evaluatedItems.remove(item);
	HashSet pairs = (HashSet)m_evaluatedPairs.remove(item);
	if (pairs != null) {
	    Iterator it = pairs.iterator();
	    while (it.hasNext()) {
		HashSet evals = (HashSet)m_evaluatedPairs.get(it.next());
		if (evals != null) {
		    evals.remove(item);
		}
	    }
	}
    }

    /**
     * Adds the given ItemConstraint to this ConstraintHolder.
     */
    public void add(ItemConstraint ic) {
	BBItem item1 = ic.getItem1();
	BBItem item2 = ic.getItem2();
	// The constraint is indexed under each of its items, so a two-item constraint appears twice
	// and callers gather results into sets to remove duplicates.
	HashMap items = (HashMap)m_itemsToConstraints.get(item1.getId());
	if (items == null) {
	    items = new HashMap();
	    m_itemsToConstraints.put(item1.getId(), items);
	}
	HashSet ctype = (HashSet)items.get(ic.getType());
	if (ctype == null) {
	    ctype = new HashSet();
	    items.put(ic.getType(), ctype);
	}
	ctype.add(ic);
	if (item2 != null) {
	    items = (HashMap)m_itemsToConstraints.get(item2.getId());
	    if (items == null) {
		items = new HashMap();
		m_itemsToConstraints.put(item2.getId(), items);
	    }
	    ctype = (HashSet)items.get(ic.getType());
	    if (ctype == null) {
		ctype = new HashSet();
		items.put(ic.getType(), ctype);
	    }
	    ctype.add(ic);
	}
    }
    
    /**
     * Adds all of the ItemConstraings in the given collection to this
     * ConstraintHolder.
     */
    public void addAll(Collection items) {
	Iterator it = items.iterator();
	while (it.hasNext()) {
	    ItemConstraint ic = (ItemConstraint)it.next();
	    this.add(ic);
	}
    }

    /**
     * Returns all Constraints with templateTypes in the given
     * collection.
     *
     * @param types Collection of BBItemTypes to return Constraints
     * that are of any of those types.
     */
    public Collection getConstraintsForTypes(Collection types) {
	Iterator it = m_itemsToConstraints.keySet().iterator();
	HashSet ret = new HashSet();
	while(it.hasNext()) {
	    BBItemId id = (BBItemId)it.next();
	    HashMap constraints = (HashMap)m_itemsToConstraints.get(id);
	    Iterator it2 = types.iterator();
	    while (it2.hasNext()) {
		BBItemType type = (BBItemType)it2.next();
		HashSet cs = (HashSet)constraints.get(type);
		if (cs != null) {
		    ret.addAll(cs);
		}
	    }
	}
	return ret;
    }

    /**
     * Returns a collection of all of the ItemConstraints that
     * contain the given item, i.e. for which one of it's arguments
     * or subcomponents is the given item.
     */
    public Collection getConstraintsFor(BBItem item) {
	HashSet ret = new HashSet();
	LinkedList toCheck = new LinkedList();
	toCheck.add(item);
	// Walks the item and, through its template, every component item below it, gathering
	// constraints at each level; every item reached must be a BBSketchItem.
	while (toCheck.size() > 0) {
	    BBSketchItem next = (BBSketchItem)toCheck.removeFirst();
	    HashMap hm = (HashMap)m_itemsToConstraints.get(next.getId());
	    if (hm != null) {
		Iterator valsit = hm.values().iterator();
		while (valsit.hasNext()) {
		    HashSet hs = (HashSet)valsit.next();
		    ret.addAll(hs);
		}
	    }
	    Template t = next.getTemplate();
	    toCheck.addAll(t.getComponentItems());
	}
	return ret;
    }

    /**
     * Returns a collection of all of the ItemConstraints that
     * contain the given item and are of the given type, i.e. for
     * which one of it's arguments or subcomponents is the given item
     * and are of the given BBItemType.
     */
    public Collection getConstraintsFor(BBItem item, BBItemType type) {
	HashSet ret = new HashSet();
	LinkedList toCheck = new LinkedList();
	toCheck.add(item);
	while (toCheck.size() > 0) {
	    BBSketchItem next = (BBSketchItem)toCheck.removeFirst();
	    HashMap hm = (HashMap)m_itemsToConstraints.get(next.getId());
	    if (hm != null) {
		HashSet hs  = (HashSet)hm.get(type);
		if (hs != null) {
		    ret.addAll(hs);
		}
	    }
	    Template t = next.getTemplate();
	    toCheck.addAll(t.getComponentItems());
	}
	return ret;
    }

    /**
     * Returns a ConstraintHolder that contains all of the
     * Constraints that relate to the items in the given collection.
     * The ConstraintHolder returned has its own maps and sets, but
     * the ItemConstraints in it are shared with this object.
     */
    public ConstraintHolder getConstraintsForItems(HashSet items) {
	ConstraintHolder ret = new ConstraintHolder();
	Iterator it = items.iterator();
	// Also walks component items, but a constraint is kept only when all its non-null items are in
	// the given set, so the components must be in it too for theirs to be kept.
	LinkedList toCheck = new LinkedList(items);
	while (toCheck.size() > 0) {
	    BBItem item = (BBItem)toCheck.removeFirst();
	    HashMap cs = (HashMap)m_itemsToConstraints.get(item.getId());
	    if (cs != null) {
		Iterator it2 = cs.keySet().iterator();
		HashSet newset = new HashSet();
		HashMap newmap = new HashMap();		
		while (it2.hasNext()) {
		    BBItemType type = (BBItemType)it2.next();
		    HashSet hs = (HashSet)cs.get(type);
		    Iterator it3 = hs.iterator();
		    HashSet newcs = new HashSet();
		    while (it3.hasNext()) {
			ItemConstraint ic = (ItemConstraint)it3.next();
			BBItem check1 = ic.getItem1();
			BBItem check2 = ic.getItem2();
			// Constraints with a null first item are always dropped, while a null second item
			// counts as single-item and is kept.
			if (check1 == null
			    || !items.contains(check1)) {
			    continue;
			}
			if (check2 == null) {
			    newcs.add(ic);
			} else if (items.contains(check2)) {
			    newcs.add(ic);
			}
		    }
		    newmap.put(type, newcs);
		}
		ret.m_itemsToConstraints.put(item.getId(), newmap);
		if (m_evaluatedItems.contains(item)) {
		    ret.m_evaluatedItems.add(item);
		}
		HashSet pairs = (HashSet)m_evaluatedPairs.get(item);
		if (pairs != null) {
		    // Evaluated pairs are copied and kept only when the partner is also in the set.
		    HashSet pairs2 = new HashSet(pairs);
		    it2 = pairs.iterator();
		    while (it2.hasNext()) {
			BBItem pair = (BBItem)it2.next();
			// if the pair isn't in the items list, it's not evaluated
			if (!items.contains(pair)) {
			    pairs2.remove(pair);
			}
		    }
		    ret.m_evaluatedPairs.put(item, pairs2);
		}
	    }
	    // continue to subcomponent items
	    if (item instanceof BBSketchItem) {
		Template t = ((BBSketchItem)item).getTemplate();
		toCheck.addAll(t.getComponentItems());
	    }
	} 
	return ret;
    }

    /**
     * Returns a ConstraintHolder that contains only ItemConstraints
     * relating the items in the given collection that are of the
     * given type. Like getConstraintsForItems(HashSet items), the
     * ConstraintHolder returned has its own maps and sets, but the
     * ItemConstraints in it are shared with this object.
     */
    public ConstraintHolder getConstraintsForItems(HashSet items, BBItemType type) {	
	ConstraintHolder ret = new ConstraintHolder();
	// Unlike the untyped form, this does not descend into component items; only items directly in
	// the set are examined.
	Iterator it = items.iterator();
	while (it.hasNext()) {
	    BBItem item = (BBItem)it.next();
	    HashMap cs = (HashMap)m_itemsToConstraints.get(item.getId());
	    if (cs != null) {
		HashSet newset = new HashSet();
		HashMap newmap = new HashMap();		
		HashSet hs = (HashSet)cs.get(type);
		// the item may have constraints, but none of this type
		if (hs == null) {
		    hs = new HashSet();
		}
		Iterator it3 = hs.iterator();
		HashSet newcs = new HashSet();
		while (it3.hasNext()) {
		    ItemConstraint ic = (ItemConstraint)it3.next();
		    BBItem check1 = ic.getItem1();
		    BBItem check2 = ic.getItem2();
		    if (check1 == null
			|| !items.contains(check1)) {
			continue;
		    }
		    if (check2 == null) {
			newcs.add(ic);
		    } else if (items.contains(check2)) {
			newcs.add(ic);
		    }
		}
		// An item with no constraints of this type still gets an empty set, so it appears in the
		// result's map.
		newmap.put(type, newcs);
		ret.m_itemsToConstraints.put(item.getId(), newmap);
		if (m_evaluatedItems.contains(item)) {
		    ret.m_evaluatedItems.add(item);
		}
		HashSet pairs = (HashSet)m_evaluatedPairs.get(item);
		if (pairs != null) {
		    HashSet pairs2 = new HashSet(pairs);
		    it3 = pairs.iterator();
		    while (it3.hasNext()) {
			BBItem pair = (BBItem)it3.next();
			// if the pair isn't in the items list, it's not evaluated
			if (!items.contains(pair)) {
			    pairs2.remove(pair);
			}
		    }
		    ret.m_evaluatedPairs.put(item, pairs2);
		}
	    }
	} 
	return ret;
    }

    /**
     * Marks the given BBItem as evaluated.
     */
    public void setEvaluated(BBItem item) {
	m_evaluatedItems.add(item);
    }

    /**
     * Marks the given BBItem pair as evaluated.
     */
    public void setEvaluated(BBItem item1, BBItem item2) {
	// Recorded in both directions so evaluated(a, b) and evaluated(b, a) agree.
	HashSet evals = (HashSet)m_evaluatedPairs.get(item1);
	if(evals == null) {
	    evals = new HashSet();
	    m_evaluatedPairs.put(item1, evals);
	}
	evals.add(item2);
	evals = (HashSet)m_evaluatedPairs.get(item2);
	if(evals == null) {
	    evals = new HashSet();
	    m_evaluatedPairs.put(item2, evals);
	}
	evals.add(item1);
    }

    /**
     * Returns true iff the given item has been marked as evaluated.
     */
    public boolean evaluated(BBItem item) {
	return (m_evaluatedItems.contains(item));
    }

    /**
     * Returns true iff the given item pair has been marked as evaluated.
     */
    public boolean evaluated(BBItem item1, BBItem item2) {
	HashSet evals = (HashSet)m_evaluatedPairs.get(item1);
	if(evals == null) {
	    return false;
	} else {
	    return (evals.contains(item2));
	}
    }

    public Iterator iterator() {
	// Iterates over a fresh set, so changes made during iteration do not affect it and the holder
	// can be changed safely.
	return getItemConstraints().iterator();
    }

    public HashSet getItemConstraints() {
	HashSet ics = new HashSet();
	Iterator it = m_itemsToConstraints.values().iterator();
	while (it.hasNext()) {
	    HashMap hm = (HashMap)it.next();
	    Iterator it2 = hm.values().iterator();
	    while (it2.hasNext()) {
		HashSet hs = (HashSet)it2.next();
		ics.addAll(hs);
	    }
	}
	return ics;
    }

}
