/*
 * Abstract constraint that subclasses complete with a name, a clone and an orientation-invariance
 * flag.
 */
package edu.mit.sketch.ddg;

import java.io.Serializable;

public abstract class BinaryRelationshipConstraint extends Constraint implements Serializable {
    
    abstract public String name();

    abstract public Object clone();

    abstract public boolean orientationInvariant(); 
}
