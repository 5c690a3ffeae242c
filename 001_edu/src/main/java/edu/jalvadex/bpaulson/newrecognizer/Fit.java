package edu.jalvadex.bpaulson.newrecognizer;

/**
 * One interpretation of a stroke by the primitive recogniser (Line, Arc, Circle, ..., Complex).
 */
public interface Fit {

	/** @return the name of the primitive, e.g. "Line" or "Complex" */
	String getName();
}
