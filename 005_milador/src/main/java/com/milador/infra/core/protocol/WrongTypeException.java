package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;

/**
 * Exception thrown when conversion from one type to another is not possible.
 */
public class WrongTypeException extends MiladorException {

	/**
	 * Creates the exception from the requested and the actual type.
	 * 
	 * @param requestedType Type requested.
	 * @param isType Type is.
	 */
   public WrongTypeException(String requestedType, String isType) {
	   // Both type names are put into the message as given, quoted.
	   super("Wrong type. Requested '" + requestedType + "'. Is '" + isType + "'.");
   }

   /**
	 * Creates the exception with a detail message.
	 * 
	 */
   public WrongTypeException(String details) {
	   super(details);
   }
}
