/*
 * Groups words into one timed phrase whose start and end cover all of its words. The word list is
 * sorted again after every change by the words' natural ordering, so the order in which words
 * arrive does not change the stored list.
 */
package edu.mit.sketch.language.speech;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Phrase extends Speech
{
	private ArrayList<Word> m_words = new ArrayList<Word>();
	
	public Phrase()
	{ super("phrase"); }
	
	public Phrase(List<Word> words)
	{
		super("phrase");
		m_words.addAll(words);
		Collections.sort(m_words);
		
		if(!m_words.isEmpty())
		{
			setStartTime(m_words.get(0).getStartTime());
			setEndTime(m_words.get(m_words.size()-1).getEndTime());
		}
	}
	
	public void add(Word word)
	{
		// The first word sets both ends. Later words can only widen the span, for example a word
		// at 40 to 90 added to a phrase spanning 50 to 80 gives 40 to 90.
		if(m_words.isEmpty())
		{
			setStartTime(word.getStartTime());
			setEndTime(word.getEndTime());
		}
		if(word.getStartTime() < getStartTime())
		{ setStartTime(word.getStartTime()); }
		if(word.getEndTime() > getEndTime())
		{ setEndTime(word.getEndTime()); }
		m_words.add(word);
		Collections.sort(m_words);
	}

    public ArrayList<Word> getWords()
    { return m_words; }
    
	public String toString()
	{
		String s = "";
		for(Word word : getWords())
		{ s += word.toString() + " "; }
		return s;
	}
}
