package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Elements are cast to Primitive throughout, so storing anything else makes these methods throw
 * ClassCastException.
 */
public class PrimitiveList extends Vector implements Serializable {
	public PrimitiveList() { super(); }
	public PrimitiveList(PrimitiveList pl) { super(pl); }
	public PrimitiveList(Collection c) { super(c); }

	/**
	 * The copy holds clones of each primitive rather than the same objects.
	 */
	public Object clone() {
		PrimitiveList l = new PrimitiveList();
		Iterator i = iterator();
		while (i.hasNext()) {
			Primitive p = (Primitive)i.next();
			l.addElement((Primitive)p.clone());
		}
		return l;
	}

	/**
	 * Matches on name only, ignoring type, and returns the first hit; throws when no element has
	 * the name.
	 */
	public Primitive getPrimitive(String name) throws PrimitiveNotFoundException {
		Iterator j = iterator();
		while (j.hasNext()) {
			Primitive p = (Primitive)j.next();
			if (p.name().equals(name)) return p;
		}
		throw new PrimitiveNotFoundException();
	}

	// print the primitive list (for debugging purposes)
	public void print(PrintStream out) {
		Iterator i = iterator();
		while (i.hasNext())
			out.print(((Primitive)i.next()).name() + " ");
		out.print("\n");
	}

	// returns true if this list contains all the same primitives as other
	public boolean equals(Object other) {
		if (!(other instanceof PrimitiveList)) return false;
		if (size() != ((PrimitiveList)other).size()) return false;
		Iterator i = ((PrimitiveList)other).iterator();
		while (i.hasNext()) {
			Primitive pr = (Primitive)i.next();
			if (!contains(pr)) return false;
		}
		return true;
	}

	// return a new primitive list with primitives that occur in both lists
	public PrimitiveList intersection(PrimitiveList other) {
		PrimitiveList intersection = new PrimitiveList();
		// Scans the shorter list and probes the longer one, so the result follows the shorter
		// list's order. With equal sizes, other is scanned.
		PrimitiveList smaller = (size() < other.size()) ? this : other;
		PrimitiveList larger = (size() < other.size()) ? other : this;
		Iterator i = smaller.iterator();
		while (i.hasNext()) {
			Primitive pr = (Primitive)i.next();
			if (larger.contains(pr)) intersection.addElement(pr);
		}
		return intersection;
	}
	// return a new primitive list with primitives that occur in either list
	public PrimitiveList union(PrimitiveList other) {
		// Keeps all of this list, then appends elements of other that are not shared.
		PrimitiveList intersection = intersection(other);
		PrimitiveList union = new PrimitiveList();
		union.addAll(this);
		Iterator i = other.iterator();
		while (i.hasNext()) {
			Primitive pr = (Primitive)i.next();
			if (!intersection.contains(pr)) union.addElement(pr);
		}
		return union;
	}
}
