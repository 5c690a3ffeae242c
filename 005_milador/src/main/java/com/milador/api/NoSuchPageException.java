/*
 * Wraps the core NoSuchPageException for the API side, handing it to APIException, optionally with
 * a reason.
 */
package com.milador.api;

/**
 * The API side of {@link com.milador.api.core.NoSuchPageException}.
 */
public class NoSuchPageException extends APIException {

	public NoSuchPageException(com.milador.api.core.NoSuchPageException e) {
		super(e);
	}

	public NoSuchPageException(String reason, com.milador.api.core.NoSuchPageException e) {
		super(reason, e);
	}
}
