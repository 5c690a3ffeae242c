/*
 * Typed constants for the outcome a pen handler reports; the private constructor limits instances
 * to these four, so comparing them with == is reliable, and toString gives the label.
 */
package com.milador.api;

public class PenResponseType {
	private final String name;
	
	private PenResponseType(String name) {
		this.name = name;
	}
	
	public String toString() {
		return this.name;
	}
	
	public static final PenResponseType COMMIT_RESPONSE = new PenResponseType("COMMIT");
	public static final PenResponseType ABORT_RESPONSE = new PenResponseType("ABORT");
	public static final PenResponseType REDIRECT_RESPONSE = new PenResponseType("REDIRECT");
	public static final PenResponseType EMPTY_RESPONSE = new PenResponseType("EMPTY");
}
