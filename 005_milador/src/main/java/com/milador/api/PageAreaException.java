/*
 * Wraps the core PageAreaException for the API side, handing it to APIException, optionally with a
 * reason.
 */
package com.milador.api;

/**
 * The API side of {@link com.milador.api.core.PageAreaException}.
 */
public class PageAreaException extends APIException {

	public PageAreaException(com.milador.api.core.PageAreaException e) {
		super(e);
	}

	public PageAreaException(String reason, com.milador.api.core.PageAreaException e) {
		super(reason, e);
	}
}
