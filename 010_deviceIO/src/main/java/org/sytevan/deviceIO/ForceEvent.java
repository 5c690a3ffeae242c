package org.sytevan.deviceIO;

import javax.vecmath.Vector3d;

/**
 * This is an event describing a generated force.
 */
public class ForceEvent extends org.sytevan.IT3DEvent {

    /** force */
    public Vector3d force;

    /** Constructor */
    public ForceEvent(Object source, Vector3d force) {

	// The force vector is kept by reference, not copied.
	super(source);
	this.force = force;
    }

}
