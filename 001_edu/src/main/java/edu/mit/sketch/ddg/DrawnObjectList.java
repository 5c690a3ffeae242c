package edu.mit.sketch.ddg;

import java.io.Serializable;
import java.util.Vector;

/** A list of drawn objects. */
public class DrawnObjectList extends Vector implements Serializable {
	/**
	 * Raw Vector, so callers cast each element they take out.
	 */
	public DrawnObjectList() { super(); }
}
