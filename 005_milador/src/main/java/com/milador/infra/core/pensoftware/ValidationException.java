/*
 * Carries a failure message from the instruction and property checks.
 */
package com.milador.infra.core.pensoftware;

import com.milador.util.MiladorException;

public class ValidationException extends MiladorException {

	public ValidationException(String reason) {
		super(reason); 
	}
	
}
