/*
 * Wraps the core IllegalValueException for API callers, handing it to APIException with or without
 * a separate reason.
 */
package com.milador.api;

/**
 * The API side of {@link com.milador.api.core.IllegalValueException}.
 */
public class IllegalValueException extends APIException {

	public IllegalValueException(com.milador.api.core.IllegalValueException e) {
		super(e);
	}

	public IllegalValueException(String reason, com.milador.api.core.IllegalValueException e) {
		super(reason, e);
	}
}
