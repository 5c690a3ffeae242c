package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Slot;
import edu.mit.sketch.system.SlotReference;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A model property is a relationship between 1 or more scene entities.
 * For example, <tt>(distance line1 point1)</tt> or <tt>(diagonalLength rect2)</tt>.
 * Special care has to be taken on whether these relationships correspond
 * to quantities in memory. For example a <tt>HAS_QUANTITY</tt> constraints
 * tell us that the distance from <tt>line1</tt> to <tt>point1</tt> <b>in the
 * sketch</b> is equal to some quantity <i>q</i>. However, we have <b>no</b>
 * direct knowledge of <i>q</i>, except in that it corresponds to <tt>(distance line1 point1)</tt>.
 */
public class ModelProperty {
	
	/**
	 * The arguments of this model property.
	 */
	private List m_args;

	/**
	 * The value of this model property.
	 */
	private double m_value;
	
	/**
	 * If true, then the value of this property is relevant.
	 */
	private boolean m_valueIsValid;
	
	/**
	 * The type of this model property.
	 */
	private BBItemType m_type;

	/**
	 * Return a property whose arguments are slot references
	 * and whose value is unspecified.
	 * @param type The type of the property
	 * @param args The slot references
	 */
	public ModelProperty(BBItemType type, List args) {
		// The list is kept by reference, so replaceReferences later edits the caller's list in
		// place.
		m_args = args;
		m_type = type;
		m_valueIsValid = false;
	}

	/**
	 * @return A SketchPropertySkeleton made of this slot, filling any
	 * empty slots with <tt>item</tt>.
	 */
	public SketchPropertySkeleton getSkeleton(BBSketchItem item) {
		// Every unbound reference gets the same item, so two empty slots both become item.
		List items = new LinkedList();
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference s = (SlotReference)it.next();
			if(s.isBound()) {
				items.add(s.getBBItem());
			} else {
				items.add(item);				
			}
		}
		return new SketchPropertySkeleton(m_type, items);		
	}
	
	public SketchPropertySkeleton getSkeleton(List slots, List items) {
		List items_filled = new LinkedList();
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference sr = (SlotReference)it.next();
			if(sr.isBound()) {
				items_filled.add(sr.getBBItem());
			} else {
				// Unbound references are resolved through their first-level slot; slots and items
				// must be parallel lists.
				Slot s = sr.getFirstLevelSlot();
				
				// If the slot is not in slots, index is -1 and items.get throws.
				int index = slots.indexOf(s);
				BBSketchItem obj = (BBSketchItem)items.get(index);
				// The item found in the slot is walked along the reference's path to the item the
				// property names.
				BBItem itm = sr.tracePath(obj);

				items_filled.add(itm);				
			}
		}
		return new SketchPropertySkeleton(m_type, items_filled); 
	}
	
	public BBItemType getType() {
		return m_type;
	}
	
	public boolean hasValidValue() {
		return m_valueIsValid;
	}

	/**
	 * Return the actual assigned value.
	 * If there is none assigned, behavior is undefined
	 */
	public double getValue() {
		// Returns whatever was last set, or 0.0 if setValue was never called; check hasValidValue
		// first.
		return m_value;
	}

	/**
	 * Assign a value to this model property.
	 * @param val The new value
	 */
	public void setValue(double val) {
		m_value = val;
		m_valueIsValid = true;
	}
	
	/**
	 * Invalidate this property.
	 */
	public void setInvalid() {
		m_valueIsValid = false;
	}

	/**
	 * Replace references to slots with references to other slots.
	 * @param refmap Mapping between keys to be replaced, and references to replace them with
	 */
	public void replaceReferences(HashMap refmap) {
		// Positions are collected first and written afterwards, so no replacement is looked up
		// again as a key.
		HashMap newmap = new HashMap();
		Iterator it = refmap.keySet().iterator();
		while(it.hasNext()) {
			SlotReference sr = (SlotReference)it.next();
			// Only the first matching argument is replaced; a repeated reference keeps its later
			// copies.
			int i = m_args.indexOf(sr);
			if(i>=0) {
				Integer in = new Integer(i);
				newmap.put(in, refmap.get(sr));
			}
		}
		
		it = newmap.keySet().iterator();
		while(it.hasNext()) {
			Integer i = (Integer)it.next();
			m_args.set(i,newmap.get(i));
		}
		
	}

	/**
	 * Perform a deep copy of this ModelProperty.
	 * @param objectBindings Mapping of objects that have already been copied.
	 * @return The resulting copy
	 */
	public ModelProperty copy(Map objectBindings) {
		LinkedList slots2 = new LinkedList();
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference ref = (SlotReference)it.next();
			slots2.add(ref.copy(objectBindings));
		}
		ModelProperty np = new ModelProperty(m_type, slots2);
		// The value and its validity go with the copy, so a copied property keeps a measured
		// value.
		np.m_valueIsValid = m_valueIsValid;
		np.m_value = m_value;
		return np;
	}
	
	/**
	 * Return if this property matters to a slot.
	 * @param s The slot in question
	 * @return Whether this property pertains to this slot
	 */
	public boolean pertainsTo(Slot s) {
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference reference = (SlotReference)it.next();
			if(reference.pertainsTo(s)) return true;
		}
		return false;
	}
	
	/**
	 * Gather empty slots that this property is respect to.
	 * @return The collection of first-level slots
	 */
	public Collection getEmptySlots() {
		// A set, so two references through the same first-level slot give one entry.
		HashSet ret = new HashSet();
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference sr = (SlotReference)it.next();
			if(!sr.isBound()) {
				ret.add(sr.getFirstLevelSlot());
			}
		}
			return ret;
	}
	
	/**
	 * Return whether all values have been filled in or not
	 * @return Whether all values have been filled in or not
	 */
	public boolean isFilled() {
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference s = (SlotReference)it.next();
			if(!s.isBound()) {
				return false;
			}
		}
		return true;
	}

	
	/**
	 * Get a list of the references to slots that are in this property.
	 */
	public List getSlotReferences() {
		// A fresh list, so callers may change it without touching the arguments.
		return new LinkedList(m_args);
	}

	/**
	 * Get all slot-references that don't have bound BBItems.
	 * @return The list of unbound slot refererences
	 */
	public List getUnboundSlots() {
		List ret = new LinkedList();
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference s = (SlotReference)it.next();
			if(!s.isBound())
				ret.add(s);
		}
		return ret;
	}
	
	
	public String toString() {
		// Prints in the prefix form of the class comment, e.g. (distance line1 point1).
		String result = "("+m_type;
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference arg = (SlotReference)it.next();
			result += " " + arg;
		}
		result += ")";
		return result;
	}
	
	public String toValueString() {
		String result = "("+m_type;
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference arg = (SlotReference)it.next();
			result += " " + arg.toString();
		}
		result += ")";
		if(m_valueIsValid) {
			// Formatting follows the default locale, so the decimal separator can vary.
			NumberFormat format = NumberFormat.getNumberInstance();
			result += "="+format.format(m_value); 
		}
		return result;
	}

	/**
	 * Return the list of items if the arguments are filled.
	 * Otherwise, return null
	 * @return The items of the property, or null if this property is not filled
	 */
	protected List getItems() {
		if(!isFilled())
			return null;
		List ret = new LinkedList();
		Iterator it = m_args.iterator();
		while(it.hasNext()) {
			SlotReference slot = (SlotReference)it.next();
			ret.add(slot.getBBItem());
		}
		return ret;
	}

	public boolean equals(Object o) {
		if(!(o instanceof ModelProperty))
			return false;
		ModelProperty mp = (ModelProperty)o;
		// Unfilled properties are equal only when they are the same object.
		if(!mp.isFilled() || !isFilled()) {
			return super.equals(o);
		}
		if(!mp.getType().equals(getType()))
			return false;
		List l1 = getItems();
		List l2 = mp.getItems();
		if(l1.size() != l2.size()) {
			return false;
		}
		// Item order is ignored, but with repeats [a,a,b] still matches [a,b,b], since only sizes
		// and containment are checked.
		if(!l1.containsAll(l2))
			return false;
		// Values are compared even when neither is valid, so two unset properties compare 0.0 with
		// 0.0.
		if(getValue() == mp.getValue()) {
			return true;
		} else {
			return false;
		}
	}
	
	public int hashCode() {
		if(!isFilled()) {
			return super.hashCode(); 
		} else {
			// The value is cut to an int, e.g. 3.7 adds 3; summing item hashes makes the hash
			// independent of order, as equals is.
			int ret = (int)getValue();
			Iterator it = getItems().iterator();
			while(it.hasNext()) {
				ret += it.next().hashCode();
			}
			return ret;
		}
	}
}
