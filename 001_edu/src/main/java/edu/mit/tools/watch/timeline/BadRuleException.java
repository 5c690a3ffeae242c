/*
 * Checked exception carrying a message about a malformed timeline rule.
 */
package edu.mit.tools.watch.timeline;

public class BadRuleException extends Exception {
	private static final long serialVersionUID = 1L;
	public BadRuleException (String msg) { super(msg);}
}
