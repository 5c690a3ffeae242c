package edu.mit.tools.watch.dataExtraction;

/**
 * The basic exception for the extractor subsystem. 
 */
public class ExtractorException extends Exception 
{
	public ExtractorException(String msg)
	{
		// Carries only a message; the cause is folded into the text by the callers.
		super(msg);
	}
}
