/*
 * Models a template for a recognisable item: required slots, optional slots, and object and
 * property constraints over them. Every added constraint is also indexed by each first-level slot
 * it references, so later lookups, rebinding and copying can find the constraints touching one
 * slot. Coincident constraints between unbound slots are turned, on first request, into a map of
 * which slots meet at which end, and from that into chains of meeting slots grouped by length.
 * copy() rebuilds slots, cached chains and constraints through one old-to-new mapping, so the
 * copies refer only to the new template's slots.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.geom.CompositeGeometricObject;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.system.constraints.ArithmaticExpression;
import edu.mit.sketch.system.constraints.Constraint;
import edu.mit.sketch.system.constraints.ModelProperty;
import edu.mit.sketch.system.constraints.ObjectConstraint;
import edu.mit.sketch.system.constraints.PropertyConstraint;
import edu.mit.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class Template
{
	private BBItemType m_type;
	private static final Logger LOG = Logging.TEMPLATE;
	private BBSketchItem m_parent;

	/**
	 * Required slots, searched first by the name and item lookups; most methods ignore the
	 * optional list.
	 */
	private List m_components;
	private List m_propertyConstraints;
	private List m_objectConstraints;
	private List m_optionalComponents;
	/**
	 * Lazily built by createSlotChains; index i holds the set of chains with i+1 slots, and it
	 * stops at the first length where every chain uses an optional slot.
	 */
	private List m_slotChains;
	/**
	 * Same layout as m_slotChains but keeps chains containing optional slots, and runs until no
	 * chain of the next length exists.
	 */
	private List m_optionalSlotChains;
	private List m_optionalConstraints;
	/**
	 * Key is an unbound slot from a coincident constraint; value is a two-element list of sets,
	 * index 0 holding the slots met at this slot's p1 end and index 1 those met at its other end.
	 */
	private HashMap m_meetMap;
	/**
	 * Static and so shared by every Template, yet reset to 1 by each constructor (copy()
	 * included), so constraint names restart at OC1/PC1 whenever a template is built.
	 */
	private static int m_constraintNum = 1;
	private int m_level;
	/**
	 * Maps a first-level slot to the set of constraints that reference it; filled by the add
	 * methods and by addSlotReferences during copy.
	 */
	private HashMap m_slotsToConstraints; 
			
	public Template(BBItemType type)
	{
		m_constraintNum = 1;
		m_type = type;
		m_components = new LinkedList();
		m_propertyConstraints = new LinkedList();
		m_objectConstraints = new LinkedList();
		m_level = 0;
		m_optionalComponents = new LinkedList();
		m_optionalConstraints = new LinkedList();
		m_slotsToConstraints = new HashMap();
		m_slotChains = null;
		m_optionalSlotChains = null;
		m_meetMap = null;
	}
	public Template(BBItemType type, int level)
	{
		this(type);
		m_level = level;
	}
	public int getLevel()
	{ return m_level; }
	public void setLevel(int level)
	{ m_level = level; }
		
	public boolean isOptional(Slot s) { return m_optionalComponents.contains(s); }
	/**
	 * Returns the cached set itself, not a copy. Length 0 or a length beyond the built lists gives
	 * a fresh empty set; otherwise the set at index len-1.
	 */
	public HashSet getSlotChains(int len, boolean useOptional)
	{
		if(len == 0) 
		{ return new HashSet(); }
		// Both lists are built together, so a null in either means the chains have not been built
		// yet.
		if(m_slotChains == null || m_optionalSlotChains == null)
		{
			createSlotChains();						
		}
		if(!useOptional)
		{ 
			if(m_slotChains.size() < len)
			{ return new HashSet(); }
			return (HashSet)m_slotChains.get(len-1);
		}
		else
		{ 
			if(m_optionalSlotChains.size() < len)
			{ return new HashSet(); }
			return (HashSet)m_optionalSlotChains.get(len-1);
		}
	}
	/**
	 * For coincident(a.p1, b.p2) this puts b into map[a][0] and a into map[b][1]; any end name
	 * other than p1 goes into index 1.
	 */
	private HashMap getTemplateMeetMap()
	{
		Collection meets = getConstraints(PrimitiveTypes.COINCIDENT);
		HashMap temMeetMap = new HashMap();
		Iterator it = meets.iterator();
		while(it.hasNext())
		{
			ObjectConstraint c = (ObjectConstraint)it.next();
			List args = c.getSlotReferences();
			SlotReference sr1 = (SlotReference)args.get(0);
			SlotReference sr2 = (SlotReference)args.get(1);
			Slot line_slot1 = sr1.getFirstLevelSlot();
			Slot line_slot2 = sr2.getFirstLevelSlot(); 
			// Constraints touching an already bound slot are left out, so the map covers only
			// slots still to be filled.
			if(line_slot1.isBound() || line_slot2.isBound())
			{
				continue;
			}
			String line1_point = sr1.getReferenceNameFrom(1);
			String line2_point = sr2.getReferenceNameFrom(1);
			List links1 = (List)temMeetMap.get(line_slot1);
			if(links1 == null)
			{
				links1 = new ArrayList();
				links1.add(new HashSet());
				links1.add(new HashSet());
				temMeetMap.put(line_slot1, links1);
			}
			List links2 = (List)temMeetMap.get(line_slot2);
			if(links2 == null)
			{
				links2 = new ArrayList();
				links2.add(new HashSet());
				links2.add(new HashSet());
				temMeetMap.put(line_slot2, links2);
			}
			if(line1_point.equals("p1"))
			{
				Collection pointers = (Collection)links1.get(0);
				pointers.add(line_slot2);
			}
			else
			{
				Collection pointers = (Collection)links1.get(1);
				pointers.add(line_slot2);
			}
			if(line2_point.equals("p1"))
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
	/**
	 * Builds chains of length 1, 2, 3 and so on until makePaths returns none; an empty meet map
	 * therefore leaves both lists empty.
	 */
	private void createSlotChains()
	{
		if(m_meetMap == null)
		{ m_meetMap = getTemplateMeetMap(); }
		m_slotChains = new ArrayList();
		m_optionalSlotChains = new ArrayList();
		Collection paths;
		boolean done = false;
		boolean nonOptDone = false;
		int len = 1;
		while(!done)
		{
			paths = makePaths(m_meetMap, len);
			if(paths.size() == 0)
			{ done = true; }
			else
			{
				m_optionalSlotChains.add(new HashSet(paths));
				// Once some length has no chain free of optional slots, no longer non-optional
				// chains are stored, keeping index len-1 aligned with chain length.
				if(!nonOptDone)
				{
					Iterator it = paths.iterator();
					HashSet nonOptPaths = new HashSet();
					while(it.hasNext())
					{
						List p = (List)it.next();
						if(!containsOptionalComponent(p))
						{ nonOptPaths.add(p); }
					}
					if(nonOptPaths.size() > 0)
					{ m_slotChains.add(nonOptPaths); }
					else
					{ nonOptDone = true; }
				}
			}
			len++;
		}
	}
	private boolean containsOptionalComponent(List p)
	{
		Iterator it = p.iterator();
		while(it.hasNext())
		{
			Slot s = (Slot)it.next();
			if(m_optionalComponents.contains(s))
			{ return true; }
		}
		return false;
	}

	/**
	 * Every call rebuilds from scratch: single-slot chains, then one extension pass to length 2,
	 * then one pass per extra length, so a call for length n does all the shorter work again.
	 */
	private Collection makePaths(HashMap meetMap, int length)
	{
		Collection ret = new LinkedList();
		Iterator it = meetMap.keySet().iterator();
		MeetChain l;
		while(it.hasNext())
		{
			Slot s = (Slot)it.next();
			l = new MeetChain();
			l.add(s);
			ret.add(l);
		}
		// Length 1 (or less) is just one single-slot chain per meet-map key.
		if(length <= 1) { return ret; }
		it = ret.iterator();
		Collection newLists = new LinkedList();
		while(it.hasNext())
		{
			l = (MeetChain)it.next();
			// Get the last item on the list
			Slot s = (Slot)l.get(l.size()-1);
			List linksToList = (List)meetMap.get(s);
			Collection linksTo = new HashSet();
			// Length 2 first walks the neighbours at the last slot's p1 end and marks the starting
			// slot BACKWARD.
			if(linksToList.get(0) != null)
			{ linksTo.addAll((Collection)linksToList.get(0)); }
			// all the things that the last is connected to at its p1 end
			Iterator it2 = linksTo.iterator();
			while(it2.hasNext())
			{
				Slot s2 = (Slot)it2.next();
				MeetChain l2 = new MeetChain(l);
				Object o = l2.get(l2.size()-1);
				l2.setDirection(l2.get(0),MeetChain.BACKWARD);
				List otherLinksList = (List)meetMap.get(s2);
				Integer direction=null;
				// The new slot is FORWARD when its own p1 set holds the previous slot. Example:
				// a.p1 meets b.p1 gives the chain a(BACKWARD), b(FORWARD).
				if(((Collection)otherLinksList.get(0)).contains(o))
					direction = MeetChain.FORWARD;
				else
					direction = MeetChain.BACKWARD;
				l2.addItem(s2,direction);
				if(!newLists.contains(l2))
					newLists.add(l2);
			}
			// linksTo is not cleared, so this second pass walks both ends' neighbours, p1-end ones
			// again, with the starting slot marked FORWARD; newLists.contains, relying on
			// MeetChain equality, drops repeats.
			if(linksToList.get(1) != null)
			{ linksTo.addAll((Collection)linksToList.get(1)); }
			// add the links at the other end and go through all of them in the forward direction
			it2 = linksTo.iterator();
			while(it2.hasNext())
			{
				Slot s2 = (Slot)it2.next();
				MeetChain l2 = new MeetChain(l);
				Object o = l2.get(l2.size()-1);
				l2.setDirection(l2.get(0),MeetChain.FORWARD);
				List otherLinksList = (List)meetMap.get(s2);
				Integer direction = null;
				if(((Collection)otherLinksList.get(0)).contains(o))
					direction = MeetChain.FORWARD;
				else
					direction = MeetChain.BACKWARD;
				l2.addItem(s2,direction);
				if(!newLists.contains(l2))
					newLists.add(l2);
			}
		}
		ret = newLists;
		MeetChain another;
		Collection back;HashMap current = new HashMap();
		// Each later pass extends from the chain's last slot through both its ends, skipping slots
		// already in the chain, so every slot appears at most once past length 2.
		for(int index = 2;index<length;index++)
		{
			newLists = new LinkedList();
			it = ret.iterator();
			while(it.hasNext())
			{
				l = (MeetChain)it.next();
				// Get the last item on the list
				Slot s = (Slot)l.get(l.size()-1);
																			
				List linksTo = (List)meetMap.get(s);
				Collection next = (Collection)linksTo.get(0);
				Iterator extendit = next.iterator();
				while(extendit.hasNext())
				{
					Slot nexts = (Slot)extendit.next();
					if(!l.contains(nexts))
					{
						another = new MeetChain(l);
						back = (Collection)((List)meetMap.get(nexts)).get(0);
						Integer direction = MeetChain.FORWARD;
						// As above, the added slot is FORWARD only if its p1-end set contains the
						// slot it is joined to.
						if(!back.contains(s))
							direction = MeetChain.BACKWARD;
						another.addItem(nexts, direction);
						if(!newLists.contains(another))
							newLists.add(another);
					}
				}
				next = (Collection)linksTo.get(1);
				extendit = next.iterator();
				while(extendit.hasNext())
				{
					Slot nexts = (Slot)extendit.next();
					if(!l.contains(nexts))
					{
						another = new MeetChain(l);
						back = (Collection)((List)meetMap.get(nexts)).get(0);
						Integer direction = MeetChain.FORWARD;
						if(!back.contains(s))
							direction = MeetChain.BACKWARD;
						another.addItem(nexts, direction);
						if(!newLists.contains(another))
							newLists.add(another);
					}
				}
			}
			ret = newLists;
		}
		return ret;
	}
	private SlotReference getSlotReference(String varReference)
	{
		return new SlotReference(varReference, this);
	}
	/**
	 * Searches required slots before optional ones; returns null when no slot has that name.
	 */
	public Slot getSlot(String varName)
	{
		Iterator it = m_components.iterator();
		while(it.hasNext())
		{
			Slot slot = (Slot)it.next();
			if(slot.getName().equals(varName))
				return slot;
		}
		// look in the optionals too
		it = m_optionalComponents.iterator();
		while(it.hasNext())
		{
			Slot slot = (Slot)it.next();
			if(slot.getName().equals(varName))
				return slot;
		}
		return null;
	}
	/**
	 * Only required slots are checked; bound optional slots are not returned.
	 */
	public ArrayList getBoundSlots()
	{
		ArrayList bound_slots = new ArrayList();
		Iterator it = m_components.iterator();
		while(it.hasNext())
		{
			Slot slot = (Slot)it.next();
			if(slot.isBound())
			{ bound_slots.add(slot); }
		}
		return bound_slots;
	}
	public void addComponent(String varName, BBItemType type, boolean isSalient)
	{
		// Names must be unique across required and optional slots, since getSlot searches both.
		Assert.isTrue(getSlot(varName) == null, "Trying to assign two template slots the same name: " + 
					  varName + " in template: " + getType());
		Slot slot = new Slot(varName, type, isSalient);
		m_components.add(slot);
	}
	public void addOptionalComponent(String varName, BBItemType type)
	{
		Assert.isTrue(getSlot(varName) == null, "Trying to assign two template slots the same name: " + 
					  varName + " in template: " + getType());
		Slot slot = new Slot(varName, type, false, true);
		m_optionalComponents.add(slot);
	}
	/**
	 * Each argument name is resolved to a SlotReference; the stored arguments are separate
	 * references from those used to find the first-level slots.
	 */
	public void addObjectConstraint(BBItemType constraintType, List argNames, boolean isSalient)
	{
		LinkedList args = new LinkedList();
		Iterator it = argNames.iterator();
		List slotArgs = new LinkedList();
		while(it.hasNext())
		{ 
			String name = (String)(it.next());
			SlotReference ref = getSlotReference(name);
			slotArgs.add(ref.getFirstLevelSlot());
			args.add(getSlotReference(name)); 
		}
		String name = "OC" + m_constraintNum++;
		ObjectConstraint oc = new ObjectConstraint(constraintType, args, isSalient, name);
		it = slotArgs.iterator();
		// A slot named twice in the arguments still gets the constraint only once, because the
		// per-slot index is a set.
		while(it.hasNext())
		{
			Slot s = (Slot)it.next();
			HashSet cset = (HashSet)m_slotsToConstraints.get(s);
			if(cset == null)
			{
				cset = new HashSet();
				m_slotsToConstraints.put(s, cset);
			}
			cset.add(oc);
		}
		m_objectConstraints.add(oc);
	}
	public ModelProperty makeProperty(BBItemType propertyType, List args)
	{
		LinkedList slot_args = new LinkedList();
		Iterator it = args.iterator();
		while(it.hasNext())
		{ 
			String arg = (String)(it.next());
			slot_args.add(getSlotReference(arg));
		}
		return new ModelProperty(propertyType, slot_args);
	}
	/**
	 * The referenced first-level slots come from the built constraint's own references to both
	 * expressions, deduplicated before indexing.
	 */
	public void addPropertyConstraint(BBItemType type, ArithmaticExpression a1, ArithmaticExpression a2, boolean isSalient)
	{
		String name = "PC"+m_constraintNum++;
		PropertyConstraint pc = new PropertyConstraint(type, a1, a2, isSalient, name);
		Iterator it = pc.getSlotReferences().iterator();
		HashSet slotArgs = new HashSet();
		while(it.hasNext())
		{
			SlotReference ref = (SlotReference)it.next();
			slotArgs.add(ref.getFirstLevelSlot());				
		}
		it = slotArgs.iterator();
		while(it.hasNext())
		{
			Slot s = (Slot)it.next();
			HashSet cset = (HashSet)m_slotsToConstraints.get(s);
			if(cset == null)
			{
				cset = new HashSet();
				m_slotsToConstraints.put(s, cset);
			}
			cset.add(pc);
		}
		m_propertyConstraints.add(pc);				
	}

	/**
	 * Returns the live indexed set when the slot has constraints, else a new empty set that is not
	 * stored.
	 */
	public HashSet getConstraintsPertainingTo(Slot s)
	{
		HashSet ret = (HashSet)m_slotsToConstraints.get(s);
		if(ret == null)
		{ ret = new HashSet(); }
		return ret;
	}
	public void setParent(BBSketchItem item)
	{ m_parent = item; }
	public BBSketchItem getParent()
	{ return m_parent; }
	/**
	 * The replace map holds names relative to s, e.g. slot line1 with {p1 -> p2} rewrites line1.p1
	 * to line1.p2 in every constraint indexed under line1.
	 */
	public void replaceBindings(Slot s, HashMap replace)
	{
		// Logged first so the message is recorded before the assertion fires.
		if(s.isBound())
		{ 
			LOG.error("Trying to replace name bindings for bound slot " + s);
		}
		Assert.isTrue(!s.isBound(), "Cannot replace name bindings for bound slots");
		HashMap refmap = new HashMap();
		Iterator it = replace.keySet().iterator();
		while(it.hasNext())
		{
			String refname = (String)it.next();
			String newrefname = (String)replace.get(refname);
			refname = s.getName() + "." + refname;
			newrefname = s.getName() + "." + newrefname;
			SlotReference ref = getSlotReference(refname);
			SlotReference newref = getSlotReference(newrefname);
			refmap.put(ref, newref);
		}
		Collection relevant = getConstraintsPertainingTo(s);
		Iterator it2 = relevant.iterator();
		while(it2.hasNext())
		{
			Constraint c = (Constraint)it2.next();
			c.replaceReferences(refmap);
		}
	}
			
	/**
	 * newBindings maps this template and each old slot to its copy; constraint copies use it to
	 * point at the new slots, and they are re-indexed through addSlotReferences.
	 */
	public Template copy()
	{
		HashMap newBindings = new HashMap();
		// The copy gets a new parent-less template at the same level; the meet map, parent and
		// optional constraint list are not carried over.
		Template t = new Template(getType(), getLevel());
		Iterator it;
		t.m_components = new LinkedList();
		t.m_optionalComponents = new LinkedList();
		t.m_propertyConstraints = new LinkedList();
		t.m_objectConstraints = new LinkedList();
		newBindings.put(this, t);
		it = m_components.iterator();
		while(it.hasNext())
		{
			Slot slot = (Slot)it.next();
			Slot newSlot = slot.copy();
			newBindings.put(slot, newSlot);
			t.m_components.add(newSlot);
		}
		it = m_optionalComponents.iterator();
		while(it.hasNext())
		{
			Slot slot = (Slot)it.next();
			Slot newSlot = slot.copy();
			newBindings.put(slot, newSlot);
			t.m_optionalComponents.add(newSlot);
		}
		// Chains are copied only if already built; otherwise the copy builds its own on first
		// request.
		if(m_slotChains != null)
		{
			t.m_slotChains = new ArrayList();
			copySlotChains(m_slotChains, t.m_slotChains, newBindings);
		}
		if(m_optionalSlotChains != null)
		{
			t.m_optionalSlotChains = new ArrayList();
			copySlotChains(m_optionalSlotChains, t.m_optionalSlotChains, newBindings);
		}
		it = m_objectConstraints.iterator();
		while(it.hasNext())
		{
			ObjectConstraint oc = (ObjectConstraint)it.next();
			ObjectConstraint new_oc = oc.copy(newBindings);
			addSlotReferences(t, new_oc);
			t.m_objectConstraints.add(new_oc);
		}
		it = m_propertyConstraints.iterator();
		while(it.hasNext())
		{
			PropertyConstraint pc = (PropertyConstraint)it.next();
			PropertyConstraint new_pc = pc.copy(newBindings);
			addSlotReferences(t, new_pc);
			t.m_propertyConstraints.add(new_pc);
		}
		return t;
	}
	private void copySlotChains(List original, List next, HashMap bindings)
	{
		Iterator it = original.iterator();
		while(it.hasNext())
		{
			HashSet chains = (HashSet)it.next();
			Iterator it2 = chains.iterator();
			HashSet newChains = new HashSet();
			while(it2.hasNext())
			{
				List chain = (List)it2.next();
				List newChain = copyChain(chain, bindings);
				newChains.add(newChain);
			}
			next.add(newChains);
		}
	}
	/**
	 * Assumes each chain is a MeetChain, and keeps every slot's direction while mapping it to its
	 * copy through the bindings.
	 */
	private List copyChain(List chain, HashMap bindings)
	{
		MeetChain ret = new MeetChain();
		Iterator it = chain.iterator();
		while(it.hasNext())
		{
			Slot s = (Slot)it.next();
			ret.addItem(bindings.get(s), ((MeetChain)chain).getDirection(s));
		}
		return ret;
	}
	/**
	 * Indexes c under the first-level slot of every one of its references in t, matching what the
	 * add methods do for new constraints.
	 */
	private void addSlotReferences(Template t, Constraint c)
	{
		List slotRefs = c.getSlotReferences();
		Iterator it2 = slotRefs.iterator();
		while(it2.hasNext())
		{
			SlotReference ref = (SlotReference)it2.next();
			Slot refSlot = ref.getFirstLevelSlot();
			HashSet cset = (HashSet)t.m_slotsToConstraints.get(refSlot);
			if(cset == null)
			{
				cset = new HashSet();
				t.m_slotsToConstraints.put(refSlot, cset);
			}
			cset.add(c);
		}				
	}
	/**
	 * Only required slots are unbound; optional slots in the copy keep whatever binding the
	 * original had.
	 */
	public Template blankCopy()
	{
			Template t = copy();
			Iterator it = t.m_components.iterator();
			while(it.hasNext())
			{
					Slot s = (Slot)it.next();
					s.unbind();
			}
			return t;
	}

	/**
	 * Optional slots are offered only once every required slot is bound.
	 */
	public HashSet getUnboundComponents()
	{
		HashSet unbound = getUnbound(m_components);
		if(unbound.size() == 0)
		{
            unbound = getUnbound(m_optionalComponents);
		}
        return unbound;
	}
    /**
     * Unlike the no-argument form, this returns required and optional unbound slots together when
     * useOptional is set.
     */
    public HashSet getUnboundComponents(boolean useOptional)
    {
        HashSet unbound = getUnbound(m_components);
        if(useOptional)
        { unbound.addAll(getUnbound(m_optionalComponents)); }
        return unbound;
    }
	/**
	 * Same fallback as getUnboundComponents(): optional slots of the type are returned only when
	 * no required slot of that type is free.
	 */
	public List getUnboundComponents(BBItemType type)
	{
		List slots = new LinkedList();
		Iterator it = m_components.iterator();
		// first get the unbound slots that are not optional
		while(it.hasNext())
		{
			Slot slot = (Slot)it.next();
			if(!slot.isBound() && slot.getType().isa(type))
			{
				slots.add(slot);
			}
		}
		if(slots.size() == 0)
		{
			it = m_optionalComponents.iterator();
			while(it.hasNext())
			{
				Slot slot = (Slot)it.next();
				if(!slot.isBound() && slot.getType().isa(type))
				{
					slots.add(slot);
				}
			}
			return slots;
		}
		else
		{ return slots; }
	}
	/**
	 * True when some unbound required slot's type isa the given type; optional slots are never
	 * checked.
	 */
	public boolean needs(BBItemType type)
	{
		List slots = new LinkedList();
		Iterator it = m_components.iterator();
		// only the slots that are not optional are checked
		Slot slot;
		while(it.hasNext())
		{
			slot = (Slot)it.next();
			if(!slot.isBound() && slot.getType().isa(type))
			{ 
				return true;
			}
		}		
		return false;
	}

	/**
	 * Compares counts only: true when there are more items than required slots, whatever the items
	 * are.
	 */
	public boolean needsOptional(Collection items)
	{
		if(items.size() > m_components.size())
		{return true;}

		return false;
	}
	/**
	 * Covers required and optional slots; the result is a set, so an item bound into two slots is
	 * listed once.
	 */
	public HashSet getComponentItems()
	{
		HashSet ret = new HashSet();
		Iterator it = getAllComponents().iterator();
		while(it.hasNext())
		{
			Slot s = (Slot)it.next();
			if(s.isBound())
				ret.add(s.getBBItem());
		}
		return ret;
	}

	private HashSet getUnbound(Collection slots)
	{
		HashSet empties = new HashSet();
		Iterator it = slots.iterator();
		while(it.hasNext())
		{
			Slot slot = (Slot)it.next();
			if(!slot.isBound())
			{ empties.add(slot); }
		}
		return empties;
	}
	/**
	 * Bound optional slots do not count, so a template holding only optional items still reports
	 * empty.
	 */
	public boolean isEmpty()
	{
		Iterator it = m_components.iterator();
		while(it.hasNext())
		{
			Slot slot = (Slot)it.next();
			if(slot.isBound())
			{ return false; }
		}
		return true;
	}
	/**
	 * Only required slots are searched, using equals on the bound item.
	 */
	public boolean contains(BBItem item)
	{
		Iterator it = m_components.iterator();
		while(it.hasNext())
		{
			Slot slot = (Slot)it.next();
			if(slot.isBound() && slot.getBBItem().equals(item))
			{ return true; }
		}
		return false;		
	}
    /**
     * Returns the first required slot bound to an equal item, or null; optional slots are not
     * searched.
     */
    public Slot getSlot(BBItem item)
    {
        Iterator it = m_components.iterator();
		while(it.hasNext())
		{
			Slot slot = (Slot)it.next();
			if(slot.isBound() && slot.getBBItem().equals(item))
			{ return slot; }
		}
		return null;
    }
	/**
	 * Read-only view over the live list, so later additions show through it.
	 */
	public Collection getComponents()
	{ return Collections.unmodifiableCollection(m_components); }
	public Collection getOptionalComponents()
	{ return Collections.unmodifiableCollection(m_optionalComponents); }
	public Collection getAllComponents()
	{
		HashSet ret = new HashSet();
		ret.addAll(m_components);
		ret.addAll(m_optionalComponents);
		return ret;	
	}
	public Collection getPropertyConstraints()
	{ return Collections.unmodifiableCollection(m_propertyConstraints); }
	/**
	 * Returns a fresh list, unlike getPropertyConstraints which returns a read-only view.
	 */
	public Collection getObjectConstraints()
	{ return new LinkedList(m_objectConstraints); }
	/**
	 * Object constraints come before property constraints in the returned list.
	 */
	public List getConstraints()
	{
		List ret = new LinkedList();
		ret.addAll(m_objectConstraints);
		ret.addAll(m_propertyConstraints);
		return ret;
	}
	/**
	 * Property constraints are listed before object constraints; each must both pertain to the
	 * slot and be filled.
	 */
	public Collection getFilledConstraints(Slot nextToFill)
	{
		LinkedList ret = new LinkedList();
		Iterator it = m_propertyConstraints.iterator();
		while(it.hasNext())
		{
			PropertyConstraint p = (PropertyConstraint)it.next();
			if(p.pertainsTo(nextToFill) && p.isFilled())
			{ ret.add(p); }
		}
		it = m_objectConstraints.iterator();
		while(it.hasNext())
		{
			ObjectConstraint o = (ObjectConstraint)it.next();
			if(o.pertainsTo(nextToFill) && o.isFilled())
			{ ret.add(o); }
		}
		return ret;
	}
	/**
	 * get all of the constraints that are filled and pertain to at least one of the slots in the slots list
	 */
	public Collection getFilledConstraints(Collection slots)
	{
		LinkedList ret = new LinkedList();
		Iterator it = m_propertyConstraints.iterator();
		while(it.hasNext())
		{
			PropertyConstraint p = (PropertyConstraint)it.next();
			if(p.isFilled())
			{ ret.add(p); }
		}
		it = m_objectConstraints.iterator();
		while(it.hasNext())
		{
			ObjectConstraint o = (ObjectConstraint)it.next();
			if(o.isFilled())
			{
				ret.add(o); 
			}
		}
		// Filled constraints are collected first and then pruned in place; an empty slots
		// collection removes them all.
		it = ret.iterator();
		while(it.hasNext())
		{
			Constraint c = (Constraint)it.next();
			Iterator it2 = slots.iterator();
			boolean pertain = false;
			while(it2.hasNext() && !pertain)
			{
				Slot s = (Slot)it2.next();
				if(c.pertainsTo(s))
				{ pertain = true; }
			}
			if(!pertain)
			{
				it.remove();
			}
		}
		return ret;
	}
	public Collection getAllFilledConstraints()
	{
		LinkedList ret = new LinkedList();
		Iterator it = m_propertyConstraints.iterator();
		while(it.hasNext())
		{
			PropertyConstraint p = (PropertyConstraint)it.next();
			if(p.isFilled())
			{ ret.add(p); }
		}
		it = m_objectConstraints.iterator();
		while(it.hasNext())
		{
			ObjectConstraint o = (ObjectConstraint)it.next();
			if(o.isFilled())
			{ ret.add(o); }
		}
		return ret;
	}
	/**
	 * Uses isa, so constraints of subtypes of the given type are included; the result is an
	 * unordered set.
	 */
	public Collection getConstraints(BBItemType type)
	{
		Collection ret = new HashSet();
		Collection constraints = getConstraints();
		Iterator it = constraints.iterator();
		while(it.hasNext())
		{
			Constraint c = (Constraint)it.next();
			if(c.isa(type))
			{ ret.add(c); }
		}
		return ret;
	}
	public Collection getUnfilledConstraints(BBItemType type)
	{
		Collection ret = new HashSet();
		Collection constraints = getConstraints();
		Iterator it = constraints.iterator();
		while(it.hasNext())
		{
			Constraint c = (Constraint)it.next();
			if(!c.isFilled() && c.isa(type))
			{ ret.add(c); }
			else
			{c.isFilled();}
		}
		return ret;
	}
	public BBItemType getType()
	{ return m_type; }
	/**
	 * Combines the geometry of every bound sketch item across all slots; items that are not sketch
	 * items, or have null geometry, are skipped, so an empty composite comes back when nothing
	 * qualifies.
	 */
	public GeometricObject getGeometry()
	{
		CompositeGeometricObject geom = new CompositeGeometricObject();
		Collection slots = getAllComponents();
		Iterator it = slots.iterator();
		Slot slot;
		BBItem slotItem;
		while(it.hasNext())
		{
			slot = (Slot)it.next();
			slotItem = slot.getBBItem();
			if(slotItem != null)
			{
				if(slotItem instanceof BBSketchItem)
				{
					if(((BBSketchItem)slotItem).getGeometry() != null)
					{ geom.addPart(((BBSketchItem)slotItem).getGeometry()); }
				}
			}
		}
		return geom;
	}
	/**
	 * Includes the parent item, which is null until setParent is called.
	 */
	@Override
	public String toString()
	{
		return getType() + "-template[" + m_parent + "]"; 
	}
	public String getCompleteDescription()
	{
		String ret = new String();
		ret += "Template[" + getType() + "]\n";
		ret += "Components: " + m_components + "\n";
		ret += "Optional Components: " + m_optionalComponents + "\n";
		ret += "Constraints " + this.getConstraints() + "\n";
		return ret;
	}
	/**
	 * Searches only required slots through the read-only view and returns the first match, or
	 * null.
	 */
	public Slot getSlotContaining(BBSketchItem item)
	{
		Iterator it = getComponents().iterator();
		while(it.hasNext())
		{
			Slot sl = (Slot)it.next();
			if(sl.isBound() && sl.getBBItem().equals(item))
			{ return sl; }
		}
		return null;
	}
}
