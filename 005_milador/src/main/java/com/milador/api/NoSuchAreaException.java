/*
 * Wraps the core NoSuchAreaException for the API side, handing it to APIException, optionally with
 * a reason.
 */
package com.milador.api;

/**
 * The API side of {@link com.milador.api.core.NoSuchAreaException}.
 */
public class NoSuchAreaException extends APIException {

	public NoSuchAreaException(com.milador.api.core.NoSuchAreaException e) {
		super(e);
	}

	public NoSuchAreaException(String reason, com.milador.api.core.NoSuchAreaException e) {
		super(reason, e);
	}
}
