/*
 * A PAD exception that keeps its cause in its own field and prints the cause's trace under a
 * header after its own trace. The no-argument printStackTrace buffers the whole text and writes it
 * to standard output.
 */
package com.milador.patterncore.pad;

import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Exception class for PAD's.
 */
public class PadException extends MiladorException {
	private Exception wrappedException;

	public PadException(String s) {
		super(s);
		wrappedException = null;
		}



	public PadException(String s, Exception e) {
		super(s, e);
		wrappedException = e;
		}



	/**
	 * The header and cause trace appear only for exceptions built with the two-argument
	 * constructor.
	 */
	public void printStackTrace(PrintStream printstream)  {
		super.printStackTrace(printstream);
		
		if (null != wrappedException) {
			printstream.print("\t--- Originating exception ---\n");

			printstream.print("\t");
			wrappedException.printStackTrace(printstream);
			}
		}



	// Writes the stack trace, buffered, to standard output.
	public void printStackTrace() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		
		printStackTrace(ps);
		System.out.println(baos.toString());
		}




}
