/*
 * Wraps the core WrongTypeException for the API side, handing it to APIException, optionally with
 * a reason.
 */
package com.milador.api;

/**
 * The API side of {@link com.milador.api.core.WrongTypeException}.
 */
public class WrongTypeException extends APIException {

	public WrongTypeException(com.milador.api.core.WrongTypeException e) {
		super(e);
	}

	public WrongTypeException(String reason, com.milador.api.core.WrongTypeException e) {
		super(reason, e);
	}
}
