/*
 * Tracks groups of items along with the union of all their items. Removing an item takes it out of
 * every group, and any group left with one item or none is dropped.
 */
package edu.mit.sketch.system.bayesnet;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class NandContainer {
	
	private HashSet m_items;
	private HashSet m_groups;
	
	public NandContainer() {
		m_items = new HashSet();
		m_groups = new HashSet();
	}
	
	/**
	 * The collection itself is stored, not a copy, so a later remove changes the caller's
	 * collection too.
	 */
	public void addGroup(Collection group) {
		m_groups.add(group);
		m_items.addAll(group);
	}
	
	public void remove(Object o) {
		if (m_items.contains(o)) {
			HashSet nonRemoved = new HashSet();
			m_items.remove(o);
			Iterator it = m_groups.iterator();
			while (it.hasNext()) {
				Collection c = (Collection)it.next();
				if (c.contains(o)) {
					c.remove(o);
					// groups left with a single item are dropped
					if (c.size() > 1) nonRemoved.add(c);
				}
				else {
					nonRemoved.add(c);
				}
			}
			m_groups = nonRemoved;
		}
	}
	
	public boolean contains(Object o) {
		return m_items.contains(o);
	}
	
	/**
	 * If the item is in more than one group, this returns whichever holding group the HashSet
	 * iteration reaches first.
	 */
	public Collection getGroup(Object o) {
		if (!m_items.contains(o)) return null;
		Iterator it = m_groups.iterator();
		while (it.hasNext()) {
			Collection c = (Collection)it.next();
			if (c.contains(o)) {
				return c;
			}
		}	
		return null;
	}
	
	/**
	 * This returns the internal set itself.
	 */
	public Collection getGroups() {
		return m_groups;
	}
}
