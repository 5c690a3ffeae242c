package edu.mit.sketch.ddg;

/** A primitive mapping maps two primitives to one. */
public class NotOneToOneMappingException extends Exception {
    /**
     * Checked, so a mapping that is not one to one must be handled.
     */
    public NotOneToOneMappingException() { super(); }
}
