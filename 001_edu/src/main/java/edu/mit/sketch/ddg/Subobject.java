/*
 * Records one match of an object description onto drawn primitives: the description, the mapping
 * from its primitives to the matched ones, and the relabelled and non-relabelled lists, all kept
 * by reference.
 */
package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Iterator;

public class Subobject implements Serializable {
	private ObjectDescription m_object;
	private PrimitiveList m_relabelled;
	private PrimitiveList m_nonRelabelled;
	private PrimitiveMapping m_mapping;

	public Subobject(ObjectDescription o, PrimitiveMapping m,
						  PrimitiveList relabelled, PrimitiveList nonRelabelled) {
		m_mapping = m;
		m_object = o;
		m_relabelled = relabelled;
		m_nonRelabelled = nonRelabelled;
	}

	public PrimitiveList primitives() {
		PrimitiveList primitives = new PrimitiveList();
		// Taken from the mapping's values, so the order follows HashMap iteration and is
		// unspecified.
		primitives.addAll(m_mapping.values());
		return primitives;
	}

	public ConstraintList renamedConstraints() {
		// Renames the list returned by clone, passing the mapping and the relabelled list to each
		// constraint.
		ConstraintList l = (ConstraintList)m_object.allConstraints().clone();
		Iterator i = l.iterator();
		while (i.hasNext()) {
			Constraint c = (Constraint)i.next();
			c.renamePrimitives(m_mapping, m_relabelled);
		}
		return l;
	}

	public ObjectDescription description() { return m_object; }
	public PrimitiveMapping mapping() { return m_mapping; }
	public PrimitiveList relabelled() { return m_relabelled; }
	public PrimitiveList nonRelabelled() { return m_nonRelabelled; }

	public void print(PrintStream out) {
		out.print(m_object.name()+"\n");
		m_mapping.print(out);
		out.print("\n");
	}
}
