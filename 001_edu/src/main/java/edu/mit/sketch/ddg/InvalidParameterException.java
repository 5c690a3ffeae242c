package edu.mit.sketch.ddg;

/** A parameter is out of its allowed range. Unchecked: DrawnArrow.clone passes it on from its constructor. */
public class InvalidParameterException extends RuntimeException {
    /**
     * Carries no message; the stack trace is the only context.
     */
    public InvalidParameterException() { super(); }
}
