package edu.mit.util.sphinx;

/**
 * a class that represents the end of a sphinx result
 */
public class SphinxEnd extends SphinxResultComponent 
{
    /**
     * constructs a new SphinxEnd object with the given startTime, endTime and acoustic score
     * 
     * @param startTime - this end's start time
     * @param endTime - the end's end time
     * @param acousticScore - this end's acoustic score
     */
    public SphinxEnd(int startTime, int endTime, long acousticScore)
    {
        // Represents the </s> row, which SphinxResult prints as </s> and skips when tracking the
        // earliest start.
        super(startTime, endTime, acousticScore);
    }
}
