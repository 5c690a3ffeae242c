package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;

/**
 * A value was accessed with an unknown ID
 *
 */

public class ValueNotFoundException extends MiladorException
{
	/**
	 Create a new exception
	 @param valueId ID of the missing value
 	*/

	public ValueNotFoundException(String valueId)
	{
		// The ID is quoted in the message, e.g. ID x gives "Value 'x' not found".
		super("Value '" + valueId + "' not found");
	}
}
