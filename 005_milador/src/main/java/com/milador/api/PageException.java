package com.milador.api;

/**
 * The API side of {@link com.milador.api.core.PageException}.
 */
public class PageException extends APIException {

	/**
	 * Takes only the core exception; the other form adds a reason.
	 */
	public PageException(com.milador.api.core.PageException e) {
		super(e);
	}

	public PageException(String reason, com.milador.api.core.PageException e) {
		super(reason, e);
	}
}
