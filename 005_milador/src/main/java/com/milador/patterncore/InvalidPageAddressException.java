package com.milador.patterncore;

import com.milador.util.MiladorException;

/**
 * Signals a well-formed page address that lies outside the pattern space.
 */
public class InvalidPageAddressException extends MiladorException {

	/**
	 * The reason becomes the exception message and is also kept in the public reason field.
	 */
	public InvalidPageAddressException(String reason) {
		super(reason);
	}
}
