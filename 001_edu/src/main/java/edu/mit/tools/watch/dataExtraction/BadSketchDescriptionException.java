/*
 * A checked exception that carries only a message describing the problem.
 */
package edu.mit.tools.watch.dataExtraction;

public class BadSketchDescriptionException extends Exception {

	public BadSketchDescriptionException (String msg) 
	{
		super (msg);
	}
}
