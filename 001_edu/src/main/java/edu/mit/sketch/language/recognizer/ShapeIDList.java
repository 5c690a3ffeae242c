package edu.mit.sketch.language.recognizer;

import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.ArrayList;
import java.util.List;

/**
 * The shapes known to the rule engine, each under the integer ID that Jess facts and constraint
 * calls carry: the n-th shape added gets ID n.
 */
public class ShapeIDList {
	private List<DrawnShape> m_shapes = new ArrayList<DrawnShape>();

	/** Adds the shape and returns its ID. */
	public synchronized int add(DrawnShape shape) {
		m_shapes.add(shape);
		// IDs are list positions and shapes are never removed, so an ID keeps naming the same
		// shape for the life of the list.
		return m_shapes.size() - 1;
	}

	/** The shape with this ID, or null if there is none. */
	public synchronized DrawnShape get(int id) {
		// A negative or too-large ID gives null rather than throwing.
		if (id < 0 || id >= m_shapes.size())
			return null;
		return m_shapes.get(id);
	}

	/** The ID of the shape, or -1. */
	public synchronized int indexOf(DrawnShape shape) {
		// Lookup uses equals, and the first match wins.
		return m_shapes.indexOf(shape);
	}

	public synchronized int size() {
		return m_shapes.size();
	}
}
