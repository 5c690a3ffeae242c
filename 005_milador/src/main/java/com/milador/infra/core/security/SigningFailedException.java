package com.milador.infra.core.security;

import com.milador.util.MiladorException;

/**
 * Exception thrown if a signing operation failed.
 */
public class SigningFailedException extends MiladorException {
	/**
	 * The message text is fixed.
	 */
	public SigningFailedException() {
		super(" Signing Failed ");
	}

	/**
	 * Constructor
	 * 
	 * @param msg Error message
	 */
	public SigningFailedException(String msg) {
		// The given text is appended after a fixed prefix.
		super(new StringBuffer().append(" Signing Failed: ").append(msg).toString());
	}
}
