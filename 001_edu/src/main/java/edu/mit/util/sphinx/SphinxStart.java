package edu.mit.util.sphinx;

/**
 * a class that represents the start of a sphinx result
 */
public class SphinxStart extends SphinxResultComponent 
{
    /**
     * constructs a new SphinxStart object with the given startTime, endTime and acoustic score
     * 
     * @param startTime - the start's start time
     * @param endTime - the start's end time
     * @param acousticScore - the start's acoustic score
     */
    public SphinxStart(int startTime, int endTime, long acousticScore)
    {
        // Represents the <s> row, which SphinxResult prints as <s> and skips when tracking the
        // earliest start.
        super(startTime, endTime, acousticScore);
    }

}
