/*
 * Holds one recognised word with its timing, lowercased, and splits a trailing parenthesised
 * number off the text as an alternate form.
 */
package edu.mit.util.sphinx;

public class SphinxWord extends SphinxResultComponent
{
	String m_word;
	boolean m_isAlternateForm = false;
	int m_form = 1;

	public SphinxWord(String word, int startTime, int endTime, long acousticScore)
	{
		super(startTime, endTime, acousticScore);
		// A word such as "READ(2)" becomes "read" with form 2 and the alternate flag set; without
		// a parenthesis the form stays 1. A "(" with no later ")", or a non-numeric form, throws.
		int paren = word.indexOf("(");
		if( paren != -1) {
			m_word = word.substring(0, paren).toLowerCase();
			m_form = Integer.parseInt(word.substring(paren+1, word.indexOf(")")));
			m_isAlternateForm = true;
		}
		else
			m_word = word.toLowerCase();
	}

	public SphinxWord(String word, int startTime, int endTime)
	{
		super(startTime, endTime);
		int paren = word.indexOf("(");
		if( paren != -1) {
			m_word = word.substring(0, paren).toLowerCase();
			m_form = Integer.parseInt(word.substring(paren+1, word.indexOf(")")));
			m_isAlternateForm = true;
		}
		else
			m_word = word.toLowerCase();
	}

	public String getWord()
	{
		return m_word;
	}

	public boolean isAlternameForm()
	{
		return m_isAlternateForm;
	}

	public int getAlternateForm()
	{
		return m_form;
	}
	
	
}
