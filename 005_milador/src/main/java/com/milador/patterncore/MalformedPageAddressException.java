package com.milador.patterncore;

import com.milador.util.MiladorException;

/**
 * Signals a page address string that does not follow the page address format.
 */
public class MalformedPageAddressException extends MiladorException {

	/**
	 * The reason becomes the exception message and is also kept in the public reason field.
	 */
	public MalformedPageAddressException(String reason) {
		super(reason);
	}
}
