package com.milador.util;

/**
 * Base of the Milador exceptions. The reason text is kept in the public field
 * {@link #reason}, which callers in other packages read directly; the exception
 * that led to this one, if any, is kept as its originator.
 */
public class MiladorException extends Exception {

	/** The reason given when the exception was created (null if none). */
	public String reason;

	private Exception originator;

	/**
	 * With no reason, the reason field stays null and the exception has no message.
	 */
	public MiladorException() {
		super();
	}

	public MiladorException(String reason) {
		super(reason);
		this.reason = reason;
	}

	public MiladorException(String reason, Exception originator) {
		// The originator is appended to the message, e.g. "bad (java.io.IOException: x)", while
		// reason keeps the bare text.
		super(originator == null ? reason : reason + " (" + originator + ")");
		this.reason = reason;
		this.originator = originator;
	}

	/**
	 * @return the exception that caused this one, or null.
	 */
	public Exception getOriginator() {
		return originator;
	}
}
