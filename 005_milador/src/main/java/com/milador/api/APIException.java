/*
 * Wraps core API exceptions in this package's type, keeping the message, the stack trace and any
 * originator as the cause.
 */
package com.milador.api;

import com.milador.util.MiladorException;

public class APIException extends MiladorException {
	APIException(com.milador.api.core.APIException ae) {
		this(ae.getMessage());

		setStackTrace(ae.getStackTrace());

		// When the originator is null, initCause is skipped and the cause stays unset.
		if (ae.getOriginator() != null) {
			initCause(ae.getOriginator());
		}
	}

	public APIException(String reason) {
		super(reason);
	}

	public APIException(String reason, Exception originator) {
		super(reason, originator);
	}

	public Exception getOriginator() {
		return super.getOriginator();
	}

	public String getInfo() {
		return reason;
	}
}
