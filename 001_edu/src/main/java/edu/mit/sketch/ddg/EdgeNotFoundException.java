package edu.mit.sketch.ddg;

/** No edge joins the two primitives in the constraint graph. */
public class EdgeNotFoundException extends Exception {
    /**
     * Checked, unlike FailureException, so callers must handle a missing edge.
     */
    public EdgeNotFoundException() { super(); }
}
