/*
 * Wraps the core FormatException for the API side, handing it to APIException with or without a
 * separate reason.
 */
package com.milador.api;

/**
 * The API side of {@link com.milador.api.core.FormatException}.
 */
public class FormatException extends APIException {

	public FormatException(com.milador.api.core.FormatException e) {
		super(e);
	}

	public FormatException(String reason, com.milador.api.core.FormatException e) {
		super(reason, e);
	}
}
