/*
 * Unchecked, so callers need not declare it when a lookup fails.
 */
package edu.mit.sketch.ddg;

public class PrimitiveNotFoundException extends java.lang.RuntimeException {
	public PrimitiveNotFoundException() { super(); }
}
