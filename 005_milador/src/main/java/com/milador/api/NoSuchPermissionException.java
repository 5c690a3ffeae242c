/*
 * Wraps the core NoSuchPermissionException for API callers, handing the core exception to
 * APIException, optionally with its own reason.
 */
package com.milador.api;

/**
 * The API side of {@link com.milador.api.core.NoSuchPermissionException}.
 */
public class NoSuchPermissionException extends APIException {

	public NoSuchPermissionException(com.milador.api.core.NoSuchPermissionException e) {
		super(e);
	}

	public NoSuchPermissionException(String reason, com.milador.api.core.NoSuchPermissionException e) {
		super(reason, e);
	}
}
