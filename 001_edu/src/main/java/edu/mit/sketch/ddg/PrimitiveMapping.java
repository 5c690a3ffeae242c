package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/*
 * Map<Primitive,Primitive> basically
 * with additional convenience functions to deal with PrimitveLists etc.
 */
public class PrimitiveMapping extends HashMap implements Serializable {
	public PrimitiveMapping() {
		super();
	}

	public PrimitiveMapping(PrimitiveMapping other) {
		super(other);
	}

	/**
	 * True only when p1 is a key whose value equals p2.
	 */
	public boolean containsPair(Primitive p1, Primitive p2) {
		if (containsKey(p1) && ((Primitive)get(p1)).equals(p2)) return true;
		else return false;
	}

	// if there's already a key p1 mapped elsewhere, throw exception
	// if there's already a value p2 mapped from elsewhere, throw exception
	// if already a mapping from p1 to p2, nothing.
	public void addPair(Primitive p1, Primitive p2)
		throws NotOneToOneMappingException {
		// Adding an existing pair again does nothing. This check comes first so the one-to-one
		// test below does not reject it.
		if (containsKey(p1) && getMappingForKey(p1).equals(p2)) return;
		// Keeps the mapping one-to-one: p1 already mapped elsewhere, or p2 already the target of
		// another key, throws.
		if ((containsKey(p1) && !getMappingForKey(p1).equals(p2)) ||
			 (containsValue(p2) && !getMappingForValue(p2).equals(p1)))
			throw new NotOneToOneMappingException();
		put(p1, p2);
	}

	/**
	 * Removes only an exact pair; a key mapped to another value throws and the map is left
	 * unchanged.
	 */
	public void removePair(Primitive p1, Primitive p2)
		throws PrimitiveNotFoundException {
		if (containsKey(p1) && ((Primitive)get(p1)).equals(p2))
			remove(p1);
		else throw new PrimitiveNotFoundException();
	}

	public Primitive getMappingForKey(Primitive p) throws PrimitiveNotFoundException {
		if (!containsKey(p)) throw new PrimitiveNotFoundException();
		return (Primitive)get(p);
	}

	/**
	 * Reverse lookup is a linear scan over the keys. It is unique only while pairs were added
	 * through addPair.
	 */
	public Primitive getMappingForValue(Primitive p) throws PrimitiveNotFoundException {
		if (!containsValue(p)) throw new PrimitiveNotFoundException();
		Iterator i = keySet().iterator();
		while (i.hasNext()) {
			Primitive temp = (Primitive)i.next();
			if (p.equals((Primitive)get(temp)))
				return temp;
		}
		throw new PrimitiveNotFoundException();
	}

	// rename all primitives in the list according to the mapping
	// throw an exception if there's no mapping for one of the primitives
	public void renamePrimitives(PrimitiveList l) throws PrimitiveNotFoundException {
		// Renames in place. On a missing mapping it throws partway, leaving earlier elements
		// already renamed.
		for (int i = 0; i < l.size(); i++) {
			Primitive pr = (Primitive)l.elementAt(i);
			if (!containsKey(pr)) throw new PrimitiveNotFoundException();
			l.setElementAt(getMappingForKey(pr),i);
		}
	}

	// rename all primitives in the edge according to the mapping
	// throw an exception if there's no mapping for one of the primitives
	public void renameEdges(ConstraintGraphEdgeList l) throws PrimitiveNotFoundException {
		// Edges are changed in place. If the end primitive has no mapping, the start has already
		// been renamed when the exception is thrown.
		Iterator i = l.iterator();
		while (i.hasNext()) {
			ConstraintGraphEdge e = (ConstraintGraphEdge)i.next();
			Primitive startPrimitive = e.startPrimitive();
			e.setStartPrimitive(getMappingForKey(startPrimitive));
			Primitive endPrimitive = e.endPrimitive();
			e.setEndPrimitive(getMappingForKey(endPrimitive));
		}
	}

	// rename all primitives in the graph according to the mapping
	// throw an exception if there's no mapping for one of the primitives
	public void renameEdges(ConstraintGraph graph) throws PrimitiveNotFoundException {
		// The renamed graph is built separately because putting new keys into graph while
		// iterating its keys would break the iteration and could clash old and new names. It is
		// then copied back so holders of graph see the change.
		ConstraintGraph newGraph = new ConstraintGraph();
		Iterator i = graph.keySet().iterator();
		while (i.hasNext()) {
			Primitive keyPr = (Primitive)i.next();
			ConstraintGraphEdgeList l = graph.getOutgoingEdges(keyPr);
			renameEdges(l);
			Primitive newKeyPr = getMappingForKey(keyPr);
			newGraph.put(newKeyPr, l);
		}
		graph.clear();
		i = newGraph.keySet().iterator();
		while (i.hasNext())  {
			Primitive pr = (Primitive)i.next();
			graph.put(pr, newGraph.getOutgoingEdges(pr));
		}
	}

	public void print(PrintStream out) {
		Iterator i = keySet().iterator();
		while (i.hasNext()) {
			Primitive key = (Primitive)i.next();
			Primitive val = (Primitive)get(key);
			out.print("("+key.name()+"->"+val.name()+") ");
		}
		out.print("\n");
	}

	/**
	 * Deep copy: both keys and values are cloned.
	 */
	public Object clone() {
		PrimitiveMapping m = new PrimitiveMapping();
		Iterator i = keySet().iterator();
		while (i.hasNext()) {
			Primitive key = (Primitive)i.next();
			Primitive val = (Primitive)get(key);
			m.put((Primitive)key.clone(),(Primitive)val.clone());
		}
		return m;
	}

}
