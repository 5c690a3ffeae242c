/*
 * Wraps the core NotAllowedException for the API side, handing it to APIException, optionally with
 * a reason.
 */
package com.milador.api;

/**
 * The API side of {@link com.milador.api.core.NotAllowedException}.
 */
public class NotAllowedException extends APIException {

	public NotAllowedException(com.milador.api.core.NotAllowedException e) {
		super(e);
	}

	public NotAllowedException(String reason, com.milador.api.core.NotAllowedException e) {
		super(reason, e);
	}
}
