package edu.mit.tools.study;

import java.util.EventObject;

/**
 * Carries only its source; listeners must query it for what changed.
 */
public class ClientChangeEvent extends EventObject{
	
	private static final long serialVersionUID = 1L;


	/**
	 * Constructor for a ClientChangeEvent, used
	 * to indicate that something has changed.
	 */

	public ClientChangeEvent(Object source){
		super(source);
	}
}
