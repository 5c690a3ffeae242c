package edu.mit.util.sphinx;

/**
 * a class that represents a silence in Sphinx Result
 */
public class SphinxSilence extends SphinxResultComponent
{
    /**
     * constructs a new SphinxSilence object with the given startTime, endTime and acoustic score
     * 
     * @param startTime - the silence's start time
     * @param endTime - the silence's end time
     * @param acousticScore - the silence's acoustic score
     */
    public SphinxSilence(int startTime, int endTime, long acousticScore)
    {
        // Represents a SIL row; unlike <s> and </s>, it counts toward SphinxResult's earliest
        // start.
        super(startTime, endTime, acousticScore);
    }
}
