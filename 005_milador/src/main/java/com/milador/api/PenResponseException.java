/*
 * Wraps the core PenResponseException for API callers, handing it to APIException, optionally with
 * its own reason.
 */
package com.milador.api;

/**
 * The API side of {@link com.milador.api.core.PenResponseException}.
 */
public class PenResponseException extends APIException {

	public PenResponseException(com.milador.api.core.PenResponseException e) {
		super(e);
	}

	public PenResponseException(String reason, com.milador.api.core.PenResponseException e) {
		super(reason, e);
	}
}
