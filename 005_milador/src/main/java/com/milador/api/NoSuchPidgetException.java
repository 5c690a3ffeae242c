/*
 * Wraps the core NoSuchPidgetException for API callers, handing it to APIException, optionally
 * with its own reason.
 */
package com.milador.api;

/**
 * The API side of {@link com.milador.api.core.NoSuchPidgetException}.
 */
public class NoSuchPidgetException extends APIException {

	public NoSuchPidgetException(com.milador.api.core.NoSuchPidgetException e) {
		super(e);
	}

	public NoSuchPidgetException(String reason, com.milador.api.core.NoSuchPidgetException e) {
		super(reason, e);
	}
}
