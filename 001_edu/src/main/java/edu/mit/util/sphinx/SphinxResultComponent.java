package edu.mit.util.sphinx;

import java.io.Serializable;

/**
 * abstract class that represents a component of the force algnment result from CMU Sphinx2
 *
 */

public abstract class SphinxResultComponent  implements Serializable
{
	/**
	 * Times are stored as long although they are built from int, so offsets are added in long
	 * arithmetic. The fields are package-private.
	 */
	long m_startTime; // the start time in milliseconds for this component
	long m_endTime; // the end time in milliseconds for this component
	boolean m_hasAcousticScore; // true if this component has an acoustic score
	long m_acousticScore; // the acoustic score for this component
    boolean m_hasLabelSource; // true if this component has a label source
    String m_labelSource; // the source of the label for this component
	
	/**
	 * constructs a new <code>SphinxResultComponent</code> with the given startTime, endTime
	 * and acoustic score 
	 * 
	 * @param startTime - this component's start time in milliseconds from the beginning of the file
	 * @param endTime - this component's end time in milliseconds from the beginning of the file
	 * @param acousticScore - the acoustic score for this component 
	 */
	public SphinxResultComponent(int startTime, int endTime, long acousticScore)
	{
		// Sets the times first, then marks the score as present.
		this( startTime, endTime );
		m_hasAcousticScore = true;
		m_acousticScore = acousticScore;
	}
	
	/**
	 * constructs a new <code>SphinxResultComponent</code> with the given startTime, and endTime
	 * 
	 * @param startTime - this component's start time in milliseconds from the beginning of the file
	 * @param endTime - this component's end time in milliseconds from the beginning of the file
	 */
	public SphinxResultComponent(int startTime, int endTime )
	{
		// This form leaves the score absent: the flag is false and the value is 0.
		m_startTime = startTime;
		m_endTime = endTime;
	}
	
	/**
	 * gets the start time of this component in milliseconds from the start of the file
	 * 
	 * @return the start time
	 */
	public long getStartTime() 
	{
		return m_startTime;
	}
	
	/**
	 * gets the end time of this component in milliseconds from the start of the file
	 * 
	 * @return the end time
	 */
	public long getEndTime() 
	{
		return m_endTime;
	}
	
	/**
	 * get if this component has an acoustic score or not
	 * @return true if this word has acoustic score
	 */
	public boolean hasAcousticScore()
	{
		return m_hasAcousticScore;
	}
	
	/**
	 * gets the acoustic score of this component
	 * 
	 * @return the acoustic score
	 */
	public long getAcousticScore() 
	{
		return m_acousticScore;
	}
	
	/**
	 * adds the given offset in milliseconds to this component
	 * 
	 * @param offset - the offset in milliseconds
	 */
	public void addOffset( long offset )
	{
		// Both ends shift by the same amount, so the duration does not change.
		m_startTime += offset;
		m_endTime += offset;
	}
	
	/**
	 * returns true if this component has a label source
	 * 
	 * @return true if this component has a label source
	 */
	public boolean hasLabelSource()
	{
	    return m_hasLabelSource;
	}
	
    /**
     * sets the label source for this component
     * 
     * @param source - the stirng that represents the source of the label for this component
     */
    public void setLabelSource(String source)
    {
        m_labelSource = source;
        // Passing null clears the label source instead of storing one.
        m_hasLabelSource = source != null;
    }
    
    /**
     * gets the label source for this component
     * 
     * @return the string represents the source of the label for this component or null if it
     *         doesn't have one
     */
    public String getLabelSource()
    {
        return m_labelSource;
    }
}
