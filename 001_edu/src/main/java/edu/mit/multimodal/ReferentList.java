/*
 * EventList read back as Referents; clone builds a new list over a shallow copy of the backing
 * Vector, so both share the Referent objects.
 */
package edu.mit.multimodal;

import java.util.Vector;

public class ReferentList extends EventList implements Cloneable {

    public Referent getReferent(int index) {
	return (Referent) events.elementAt(index);
    }
    
    public Object clone() {
	ReferentList output = new ReferentList();
	output.events = (Vector) this.events.clone();
	return output;
    }
}
