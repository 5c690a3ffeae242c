package edu.mit.sketch.language.constraints;

/**
 * A constraint cannot be evaluated on the shapes it was given (for example a line constraint on a
 * shape with no line).
 */
public class ConstraintException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so every caller must catch it or declare it.
	 */
	public ConstraintException(String message) {
		super(message);
	}
}
