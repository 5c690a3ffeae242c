package edu.mit.sketch.language.speech;

/** Not really a word, but represented as one.
 * 
 */
public class Silence extends Word
{
	/**
	 * The word is always the fixed token "<SIL>", and a silence always carries an acoustic score.
	 */
	public Silence(long startTime, long endTime, long acousticScore)
	{
		super(startTime, endTime, "<SIL>", acousticScore);
		setType("silence");
	}
}
