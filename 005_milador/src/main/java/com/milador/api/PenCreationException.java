/*
 * Wraps the core PenCreationException for API callers, handing it to APIException, optionally with
 * its own reason.
 */
package com.milador.api;

/**
 * The API side of {@link com.milador.api.core.PenCreationException}.
 */
public class PenCreationException extends APIException {

	public PenCreationException(com.milador.api.core.PenCreationException e) {
		super(e);
	}

	public PenCreationException(String reason, com.milador.api.core.PenCreationException e) {
		super(reason, e);
	}
}
