package edu.mit.sketch.ddg;

/**
 * An operation of the description generator could not be carried out. Unchecked, as it is also
 * thrown from Comparator.compare and clone.
 */
public class FailureException extends RuntimeException {
    /**
     * The message is the only detail carried; no cause is attached.
     */
    public FailureException(String message) { super(message); }
}
