package edu.mit.tools.spam;

import java.util.Vector;

/**
 * The bindings between timeline events; clone() gives a new vector holding the same bindings.
 */
public class BindingVector extends Vector<Binding> {
    /**
     * Same as elementAt: an index outside 0..size()-1 throws ArrayIndexOutOfBoundsException.
     */
    public Binding bindingAt(int index) {
	return elementAt(index);
    }
}
