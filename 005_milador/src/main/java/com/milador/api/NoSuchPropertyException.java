/*
 * Wraps the core NoSuchPropertyException for API callers, handing the core exception to
 * APIException, optionally with its own reason.
 */
package com.milador.api;

/**
 * The API side of {@link com.milador.api.core.NoSuchPropertyException}.
 */
public class NoSuchPropertyException extends APIException {

	public NoSuchPropertyException(com.milador.api.core.NoSuchPropertyException e) {
		super(e);
	}

	public NoSuchPropertyException(String reason, com.milador.api.core.NoSuchPropertyException e) {
		super(reason, e);
	}
}
