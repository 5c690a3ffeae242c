/*
 * Keeps spoken tokens in the order they arrive and tells registered listeners about additions,
 * phrase removals and changes in how much of a token has been spoken. The spoken fraction itself
 * lives on each Speech, and speak, unspeak and changed only announce a change, so callers set the
 * fraction first. The list is not sorted, and StartTimeComparator orders tokens by time when that
 * is needed.
 */
package edu.mit.sketch.language.speech;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpeechTranscript
{
	// orders by start time; on a tie a phrase comes after a word it contains, otherwise by id
	public static class StartTimeComparator implements Comparator<Speech>
	{
		public int compare(Speech s1, Speech s2)
		{
			Long t1 = new Long(s1.getStartTime());
			Long t2 = new Long(s2.getStartTime());
			int timeCompare = t1.compareTo(t2);
			if(timeCompare != 0)
			{ return timeCompare; }
			else
			{
				// Only a word equal to one inside the phrase counts here. A phrase and an
				// unrelated word that start together fall through to the id comparison.
				if((s1 instanceof Phrase) && (s2 instanceof Word))
				{
					for(Word word : ((Phrase)s1).getWords())
					{ if(word.equals(s2)){ return 1; } }
				}
				if((s2 instanceof Phrase) && (s1 instanceof Word))
				{
					for(Word word : ((Phrase)s2).getWords())
					{ if(word.equals(s1)){ return -1; } }
				}
			}
			return s1.getId().compareTo(s2.getId());
		}
	}
	
	private ArrayList<Speech> m_speech = new ArrayList<Speech>();
	private ArrayList<SpeechTranscriptListener> m_listeners = new ArrayList<SpeechTranscriptListener>();
		
	public void reset()
	{
		ArrayList<Speech> changed = new ArrayList<Speech>();
		for(Speech speech : m_speech)
		{
			// Only tokens that were not already at zero are reported, and no event fires if
			// nothing changed.
			if(speech.getPercentSpoken() != 0.0)
			{
				speech.setPercentSpoken(0.0);
				changed.add(speech);
			}
		}
		if(!changed.isEmpty())
		{ firePositionChanged(changed); }
	}
	
	public synchronized void add(Speech s)
	{ 
		m_speech.add(s);
		fireAdded(Collections.singletonList(s));
	}
	
	public synchronized void remove(Phrase phrase)
	{
		// The phrase is removed, then every entry equal to any of its words, and only then do
		// listeners hear of it.
		m_speech.remove(phrase);
		m_speech.removeAll(phrase.getWords());
		firePhraseRemoved(phrase);
	}
	
	public boolean isEmpty()
	{
		if(m_speech.size() == 0)
		{ return true; }
		return false;
	}
	
	public List<Speech> getAllSpeech()
	{ return m_speech; }
	
	public void speakAll()
	{
		for(Speech s : m_speech)
		{ s.setPercentSpoken(1.0); }
		// The whole list is reported, including tokens that were already fully spoken.
		firePositionChanged(m_speech);
	}
	
	public void speak(Speech s)
	{ firePositionChanged(Collections.singletonList(s)); }
	
	public void unspeak(Speech s)
	{ firePositionChanged(Collections.singletonList(s)); }
	
	public void changed(Speech s)
	{ firePositionChanged(Collections.singletonList(s)); }
	
	private void fireAdded(Collection<Speech> added)
	{ for(SpeechTranscriptListener listener: m_listeners){ listener.speechAdded(added); } }
	
	private void firePhraseRemoved(Phrase p)
	{ for(SpeechTranscriptListener listener: m_listeners){ listener.phraseRemoved(p); } }
	
	private void firePositionChanged(Collection<Speech> postionChanged)
	{ for(SpeechTranscriptListener listener: m_listeners){ listener.positionChanged(postionChanged); } }
	
	public void addSpeechTranscriptListener(SpeechTranscriptListener listener)
	{
		synchronized(m_listeners)
		{ m_listeners.add(listener); }
	}
	
	public void removeSpeechTranscriptListener(SpeechTranscriptListener listener)
	{
		synchronized(m_listeners)
		{ m_listeners.remove(listener); }
	}
	
	public void clearSpeechTranscriptListeners()
	{
		synchronized(m_listeners)
		{ m_listeners.clear(); }
	}
}
