/*
 * A single recognised word with its time span, text, form number and optional acoustic score. Form
 * 1 is the normal form, and any other value counts as an alternate form.
 */
package edu.mit.sketch.language.speech;

public class Word extends Speech
{
	private String m_word = "";
	private int m_form;
	
	public Word(long startTime, long endTime, String word, int form)
	{
		super("word");
		setStartTime(startTime);
		setEndTime(endTime);
		m_word = word;
		m_form = form;
	}
	
	public Word(long startTime, long endTime, String word)
	{
		this(startTime, endTime, word, 1);
	}
	
	public Word(long startTime, long endTime, String word, int form, long acousticScore)
	{
		this(startTime, endTime, word, form);
		setAcousticScore(acousticScore);
	}
	
	/**
	 * A last argument of type int selects the form overload instead, so new Word(0, 5, "a", 2)
	 * gets form 2 and no score.
	 */
	public Word(long startTime, long endTime, String word, long acousticScore)
	{
		this(startTime, endTime, word, 1, acousticScore);
	}
	
	/** Returns the word */
	public String getWord()
	{ return m_word; }
	
	/** Returns the form of the token */
	public int getForm()
	{ return m_form; }
	
	public boolean isAlternateForm()
	{		
		if(getForm() != 1)
		{ return true; }
		return false;
	}
	
	public String toString()
	{ return getWord(); }
}
