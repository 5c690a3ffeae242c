package edu.mit.sketch.system;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Indexes a set of templates so that given a slot type, all templates that
 * 
 * could be used to fill a slot of that type to be retrieved quickly.
 */
public class TemplateIndex {

	private static Logger LOG = Logger.getLogger("drg.system.templateIndex");

	/**
	 * Maps each component slot type to the set of objects registered for it, which are templates
	 * unless add(t, mapTo) was given something else.
	 */
	protected HashMap m_slotsToTemplates = new HashMap();

	public void add(Template t) {
		add(t, t);
	}
	
	public void addAll(Collection templates) {
		Iterator it = templates.iterator();
		while (it.hasNext()) {
			Template template = (Template) it.next();
			add(template);
		}
	}

	/**
	 * Adds a template to the index, mapping its component types to the given
	 * object.
	 * 
	 * This is useful in cases where you want to be able to query the index using
	 * the type of the slot, but would prefer that the index returns the slot
	 * itself. For example, for convenience when binding templates.
	 */
	public void add(Template t, Object mapTo) {

		Iterator it = t.getAllComponents().iterator();
		while (it.hasNext()) {
			Slot slot = (Slot) it.next();
			BBItemType type = slot.getType();

			HashSet templates = (HashSet) m_slotsToTemplates.get(type);
			if (templates == null) {
				templates = new HashSet();
				m_slotsToTemplates.put(type, templates);
			}

			templates.add(mapTo);
		}

	}

	/**
	 * Retrieves templates that could be used to fill a slot of the given type.
	 * 
	 * A template is included if one of its components has the given type or
	 * one of that type's ancestors.
	 */
	public Set get(BBItemType type) {
		Set result = new HashSet();

		// Ancestors are included, so a slot declared with a general type also matches queries for
		// its subtypes.
		Set types = type.getAllAncestors();
		types.add(type);

		Iterator it = types.iterator();
		while (it.hasNext()) {
			BBItemType theType = (BBItemType) it.next();

			Collection templates = (Collection) m_slotsToTemplates.get(theType);
			if (templates != null)
				result.addAll(templates);
		}

		return result;
	}

	/**
	 * Initialize levels for all templates given the indexed information.
	 * 
	 * Prior to this call templates do not have accurate levels.
	 */
	public void initializeLevel() {

		// A template's level is 1 plus the highest level among its component types, e.g.
		// components at levels 0 and 2 give 3. Component types with no template here are ignored,
		// so the lowest level is 1. Templates whose components are not leveled yet go to the back
		// of the queue, so component types must not form a cycle, or the loop never ends.
		LinkedList allTemps = new LinkedList(getAll());
		HashMap levels = new HashMap();
		Iterator it = allTemps.iterator();
		while (it.hasNext()) {
			Template t = (Template) it.next();
			levels.put(t.getType(), new Integer(-1));
		}

		// To determine a template's level, we look at the levels of its
		// components; templates whose components are not yet leveled are
		// requeued.
		while (allTemps.size() > 0) {
			Template t = (Template) allTemps.removeFirst();

			Collection comps = t.getComponents();
			if (comps.size() == 0) {
				levels.put(t.getType(), new Integer(0));
				continue;
			}

			it = comps.iterator();
			boolean ready = true;
			int lev = 1;

			while (it.hasNext()) {
				Slot s = (Slot) it.next();
				Integer level = (Integer) levels.get(s.getType());
				if (level == null)
					continue;
				else if (level.intValue() == -1) {
					ready = false;
					break;
				}
				if ((level.intValue() + 1) > lev)
					lev = level.intValue() + 1;
			}

			if (ready) {
				levels.put(t.getType(), new Integer(lev));
				t.setLevel(lev);
				System.out.println(t + " has level " + lev);
			} else {
				allTemps.addLast(t);
			}
		}
	}

	public Set getAll() {
		HashSet set = new HashSet();
		Iterator it = m_slotsToTemplates.values().iterator();
		while (it.hasNext()) {
			HashSet templates = (HashSet) it.next();
			set.addAll(templates);
		}
		return set;
	}

	public void clear() {
		m_slotsToTemplates.clear();
	}

}
