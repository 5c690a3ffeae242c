/*
 * Checked exception that ConstraintBucket.set throws when a key already holds p or N and a
 * different value arrives; VersionSpace.negative drops any cloned option that throws it.
 */
package edu.mit.sketch.language.nearmiss.buckets;

// the class for invalid version space
public class InvalidVersionSpace extends Exception {

	private static final long serialVersionUID = -3051873070541108720L;

	public InvalidVersionSpace() {
		super();
	}

	public InvalidVersionSpace(String message) {
		super(message);
	}

	public InvalidVersionSpace(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidVersionSpace(Throwable cause) {
		super(cause);
	}

}
