/*
 * Maps primitives to drawn objects; getObject turns a missing key, or one stored with a null
 * value, into ObjectNotFoundException.
 */
package edu.mit.sketch.ddg;

import java.io.Serializable;
import java.util.HashMap;

public class PrimitiveToObjectMapping extends HashMap implements Serializable {
	public void addObject(Primitive p, DrawnObject o) {
		put(p, o);
	}

	public DrawnObject getObject(Primitive p) throws ObjectNotFoundException {
		DrawnObject o = (DrawnObject)get(p);
		if (o == null) throw new ObjectNotFoundException();
		return o;
	}
}
