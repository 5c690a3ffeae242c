/*
 * Checked exception whose message describes a command that failed.
 */
package edu.mit.tools.study;

public class CommandFailureException extends Exception {


	private static final long serialVersionUID = 1L;

	public CommandFailureException(String message){
		super(message);
	}

}
