package edu.mit.util.sphinx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * class that represents the result of a CMU Sphinx forced alignment operation
 *
 */

public class SphinxResult implements Serializable
{
    private ArrayList<SphinxResultComponent> m_results; // the components of this result
    private String m_error; // an error string if this result has an error or null
    private long m_startTime; // the start time of this result
    
    /**
     * constructs and empty SphinxResult
     */
    public SphinxResult()
    {
        m_error = null;
        // -1 means no word or silence has been added yet.
        m_startTime = -1;
    	m_results = new ArrayList<SphinxResultComponent>();
    }
    
    /**
     * adds the given sphinx result component to this result
     * 
     * @param result - the result to be added to this result
     */
    public void addResult(SphinxResultComponent result)
    {
    	m_results.add(result);
    	// Only words and silences count toward the start time; <s> and </s> rows are kept in the
    	// list but ignored here.
    	if( !( result instanceof SphinxStart ) && !( result instanceof SphinxEnd ) && 
    			( ( m_startTime == -1 ) || ( result.getStartTime() < m_startTime) ) )
    	{
    		m_startTime = result.getStartTime();
    	}
    }
    
    /**
     * gets the components of this result
     * 
     * @return the result components
     */
    public List<SphinxResultComponent> getResults() 
    {
    	// This returns a copy of the list, but the components are shared, so a later addOffset on
    	// this result still moves them.
    	return new ArrayList<SphinxResultComponent>( m_results );
    }
    
    /**
     * gets whether this result contains any errors
     * 
     * @return true if this class contains a processing error
     */
    public boolean hasErrors()
    {
        if( m_error != null )
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * sets the error for this result
     * 
     * @param error - the error message for this result
     */
    public void setError(String error)
    {
        m_error = error;
    }

	/**
	 * adds the given offset in milliseconds to all the components in this result
	 * 
	 * @param offset - the offset in milliseconds
	 */
	public void addOffset(long offset) 
	{
		// Error results are left unchanged. Example: an offset of 8434 moves a component from 1200
		// to 9634 ms.
		if( hasErrors() == false )
		{
			Iterator<SphinxResultComponent> iter = m_results.iterator();
			SphinxResultComponent current = null;
			while( iter.hasNext() )
			{
				current = iter.next();
				current.addOffset( offset );
			}
			
			m_startTime += offset;
		}
	}
	
	/**
	 * @return the start time of this result
	 */
	public long getStartTime()
	{
	    return m_startTime;
	}
	
	 /**
     * constructs and returns a string starting with "result" followed by
     * <code>,[label,start_time,end_time,acoustic_score]</code> for each component,
     * where the acoustic score and the label source are only present when the component has them
     * 
     * @return the results string or "error," and the error message if this result had errors
     */
    public String toString()
    {
        if( hasErrors() == true )
        {
            return "error," + m_error;
        }
        
        // Example: result,[<s>,0,50,-1200],[bar,60,90,-900] for two components that have scores
        // and no label source.
        String str = "result";
        for(SphinxResultComponent result : m_results)
        {
        	str += ",[" + resultString( result ) + "]";
        }
        
        return str;
    }
    
    private String resultString(SphinxResultComponent result)
    {
    	// SphinxWord is tested last. Any other subclass prints a warning and yields empty
    	// brackets.
    	if( result instanceof SphinxStart )
    	{
    		return "<s>," + getTimeScoreString(result);
    	}
    	else if( result  instanceof SphinxSilence )
    	{
    		return "SIL," + getTimeScoreString(result);
    	}
    	else if( result  instanceof SphinxEnd )
    	{
    		return "</s>," + getTimeScoreString(result);
    	}
    	else if( result  instanceof SphinxWord )
    	{
    		SphinxWord word = (SphinxWord)result;
    		String w = word.getWord();
    		if( word.isAlternameForm() )
    		{
    			w += "(" + word.getAlternateForm() + ")";
    		}
    		
    		return w + "," + getTimeScoreString(result);
    	}
    	else
    	{
    		System.err.println("unknown tupe of SphinxResultComponent");
    	}
    	
    	return "";
    }
    
    private String getTimeScoreString( SphinxResultComponent r )
    {
    	// The score comes before the label source, so a label source without a score sits where a
    	// score would otherwise be.
    	String str = r.getStartTime() + "," + r.getEndTime();
    	if( r.hasAcousticScore() )
    	{
    		str += "," + r.getAcousticScore();
    	}
    	if( r.hasLabelSource() )
    	{
    		str += "," + r.getLabelSource();
    	}
    	return str;
    }
}
