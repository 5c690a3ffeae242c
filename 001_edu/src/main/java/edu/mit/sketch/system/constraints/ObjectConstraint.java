/*
 * A constraint over a list of slot references, each either bound to a blackboard item or still
 * open. The query methods walk that argument list to report open first-level slots, whether the
 * arguments are filled, by themselves or by given slots, and the bound items, with getItems(item)
 * standing a candidate item in for one open argument. copy and replaceReferences rebuild or
 * rewrite the arguments, and equals and hashCode compare filled constraints by type and items.
 */
package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.Slot;
import edu.mit.sketch.system.SlotReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ObjectConstraint extends Constraint {
	private static final Logger LOG = Logging.getSubLogger(Logging.KS, "OCLogger");

	public ObjectConstraint(BBItemType type, List args, boolean isSalient, String name) {
		super(type, isSalient,name);
		// Copying into an ArrayList gives this constraint its own argument list, so
		// replaceReferences can set entries without touching the caller's list.
		m_args = new ArrayList(args);
	}

	/**
	 * Every reference copy receives the same bindings map; the constructor then copies the new
	 * LinkedList into an ArrayList.
	 */
	public ObjectConstraint copy(Map objectBindings) {
		LinkedList new_args = new LinkedList();
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference s = (SlotReference)it.next();
			new_args.add(s.copy(objectBindings));
		}
		return new ObjectConstraint(getType(), new_args, this.isSalient(), this.getName());
	}
	

	
	public boolean pertainsTo(Slot s) {
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference reference = (SlotReference)it.next();
			if(reference.pertainsTo(s)) 
				return true;
		}
		return false;
	}

	/**
	 * Return the first-level empty slots.
	 */
	public List getEmptySlots() {
		// Duplicates are kept, so two open references into the same first-level slot add it twice;
		// a reference with no first-level slot makes the whole result null instead of a partial
		// list.
		List ret = new LinkedList();
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference slot = (SlotReference)it.next();
			if(!slot.isBound()) {
				Slot s = slot.getFirstLevelSlot();
				if(s==null) {
					LOG.error("The first level slot for reference " + this + " is null");
					return null;
				} else {
					ret.add(s);							
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Return true if all arguments are filled.
	 */
	public boolean isFilled() {
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference slot = (SlotReference)it.next();
			if(!slot.isBound()) {
				return false;
			}
		}
		return true;
	}

	public List getSlotReferences() {
		return new LinkedList(m_args);
	}
	
	/**
	 * All positions are looked up in the unchanged list before any is overwritten, so a
	 * replacement that is itself a key is not replaced again; indexOf finds only the first
	 * matching position for each key.
	 */
	public void replaceReferences(HashMap refmap) {
		HashMap replaceMap = new HashMap();
		Iterator it = refmap.keySet().iterator();
		while(it.hasNext()) {
			SlotReference sr = (SlotReference)it.next();
			SlotReference sr2 = (SlotReference)refmap.get(sr);
			int j = m_args.indexOf(sr);
			if(j>=0) {
				Integer i = new Integer(j);
				replaceMap.put(i,sr2);
			}
		}
		
		it = replaceMap.keySet().iterator();
		while(it.hasNext()) {
			Integer i = (Integer)it.next();
			m_args.set(i,replaceMap.get(i));
		}
	}

	public String toValueString() {
		String ret = "("+getType();
		Iterator it = getSlotReferences().iterator();
		while(it.hasNext())
			ret += " " + it.next().toString();
		ret += ")";
		return ret;
	}
	
	public String toString() {
		String result = "["+getId()+"]("+getType()+" ";
		Iterator it = getSlotReferences().iterator();
		while(it.hasNext()) {
			result += " " + it.next(); 
		}
		result += ")";
		return result;
	}

	/**
	 * Return the itemized-form of this constraint.
	 * If there is an empty slot in the constraint, then the argument
	 * <tt>item</tt> is substituted into the equation.
	 * However, if there are multiple empty slots,
	 * <b>null</b> is returned.
	 */
	public List getItems(BBSketchItem item) {
		// Example: arguments (bound A, open, bound B) with item X give [A, X, B]; two open
		// arguments give null.
		List ret = new LinkedList();
		int num_missing = 0;
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference s = (SlotReference)it.next();
			if(!s.isBound()) {
				num_missing++;
				ret.add(item);
			} else {
				ret.add(s.getBBItem());				
			}
		}
		if(num_missing > 1) {
			LOG.error("The object constraint is not filled: " + this);
			return null;
		}
		return ret;
	}
	
	
	public List getFirstLevelItems() {
		List ret = new LinkedList();
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference s = (SlotReference)it.next();
			ret.add(s.getFirstLevelSlot().getBBItem());
		}
		return ret;
	}
	
	/**
	 * References whose item is null are skipped, so the list can be shorter than the arguments and
	 * loses their positions.
	 */
	public List getItems() {
		List ret = new LinkedList();
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference s = (SlotReference)it.next();
			BBItem item = s.getBBItem();
			if(item!=null) {
				ret.add(item);		
			}
		}
		return ret;
	}

	/**
	 * True when every open argument refers to s; bound arguments pass, so a constraint with no
	 * open arguments always gives true.
	 */
	public boolean isFilledWith(Slot s) {
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference reference = (SlotReference)it.next();
			if(reference.isBound()) 
				continue;			
			if(reference.isReferenceTo(s))
				continue;			
			return false;
		}
		return true;
	}

	/**
	 * Each open argument must pertain to at least one given slot; with an empty collection this
	 * holds only when every argument is bound.
	 */
	public boolean isFilledWith(Collection slots) {
		Iterator argit = m_args.iterator();
		while(argit.hasNext()) {
			SlotReference ref = (SlotReference)argit.next();
			if(ref.isBound()) {
				continue;
			} else {
				boolean filled = false;
				Iterator it = slots.iterator();
				while(it.hasNext()) {
					Slot s = (Slot)it.next();
					if(ref.pertainsTo(s)) {
						filled = true;
						break;
					}
				}
				if(!filled)
					return false;
			}
		}
		return true;
	}
	
	protected boolean orderSensitive() {
		/* subclasses can override this for order-sensitive constraints, like in's */
		return false;
	}
	
	/**
	 * For filled constraints of the same type, the unordered branch checks size and containment,
	 * so (A B) equals (B A); an unfilled side falls back to the superclass comparison.
	 */
	public boolean equals(Object o) {
		if(super.equals(o)) {
			return true;
		}
		if(!(o instanceof ObjectConstraint))
			return false;
		ObjectConstraint oc = (ObjectConstraint)o;
		
		if(!oc.getType().equals(getType()))
			return false;
		
		if(oc.isFilled() && this.isFilled()) {
			/* if order-sensitive, then compare in order */
			if(orderSensitive()) {
				List l1 = getItems();
				List l2 = oc.getItems();
				return l1.equals(l2);
			} else {
				List l1 = getItems();
				List l2 = oc.getItems();
				if(l1.size() != l2.size())
					return false;
				if(l1.containsAll(l2))
					return true;
				return false;
			}
		}
		
		return super.equals(oc);
	}

	/**
	 * Summing the item-id hashes makes the hash independent of argument order, in step with the
	 * unordered comparison in equals.
	 */
	public int hashCode() {
		int ret = getType().hashCode();
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference slot = (SlotReference)it.next();
			if(slot.isBound())
				ret += slot.getBBItem().getId().hashCode();
		}
		return ret;
	}
	
}
