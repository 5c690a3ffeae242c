/*
 * Abstract base whose subclasses give a name, a clone and an orientation-invariance flag.
 */
package edu.mit.sketch.ddg;

import java.io.Serializable;

public abstract class PropertyConstraint extends Constraint implements Serializable {
	public abstract String name();
	public abstract Object clone();
	public abstract boolean orientationInvariant();
}
