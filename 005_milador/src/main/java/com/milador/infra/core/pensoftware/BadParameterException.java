package com.milador.infra.core.pensoftware;

import com.milador.util.MiladorException;

/**
 * Checked exception built on MiladorException; thrown with a message only, no cause.
 */
public class BadParameterException extends MiladorException {

	public BadParameterException(String message) {
		super(message);
	}

}
