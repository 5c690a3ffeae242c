/*
 * Checked exception for an assertion name that has no translation rule.
 */
package edu.mit.tools.watch.timeline;

public class UnknownTypeException extends Exception {
	public UnknownTypeException(String type) {
		super("Type: \""+type+"\" is unknown.");
	}
}
