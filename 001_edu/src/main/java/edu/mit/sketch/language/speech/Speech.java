/*
 * Base for timed speech tokens: the end time is kept in the action's shared time field, and each
 * token also holds an optional acoustic score, named string properties and a spoken fraction held
 * between 0 and 1.
 */
package edu.mit.sketch.language.speech;

import edu.mit.sketch.language.shapes.MultimodalAction;

import java.util.Hashtable;
import java.util.Set;

public class Speech extends MultimodalAction
{
	/**
	 * The score has its own flag, so a score of zero can be told apart from no score at all.
	 */
	private boolean m_hasAcousticScore = false;
	private long m_acousticScore = 0;
	
	private double m_percentageSpoken = 0.0;
	
	/** A set of properties that are set on the token.
	 */
	private Hashtable<String, String> m_properties = new Hashtable<String, String>();

	public Speech(String type)
	{
		super();
		setUndoable(false);
		setRedoable(false);
		setType("Speech");
		setType(type);
	}
	
	public long getEndTime()
	{ return super.getTime(); }
	
	public void setEndTime(long endTime)
	{ super.setTime(endTime); }
	
	public long getAcousticScore()
	{ return m_acousticScore; }
	
	public void setAcousticScore(long acousticScore)
	{
		m_acousticScore = acousticScore;
		m_hasAcousticScore = true;
	}
	
	public boolean hasAcousticScore()
	{ return m_hasAcousticScore; }
	
	public String getProperty(String name)
	{ return m_properties.get(name); }
	
	public void setProperty(String name, String value)
	{ m_properties.put(name, value); }
	 
	public Set<String> getPropertyNames()
	{ return m_properties.keySet(); }
	
	public void setPercentSpoken(double percent)
	{ 
		// Values out of range are pinned to the nearest limit, so 1.3 becomes 1.0 and -0.2 becomes
		// 0.0.
		if(percent > 1.0)
			m_percentageSpoken = 1.0;
		else if(percent < 0.0)
			m_percentageSpoken = 0.0;
		else
			m_percentageSpoken = percent;
	}
	
	public double getPercentSpoken()
	{ return m_percentageSpoken; }
	
}
