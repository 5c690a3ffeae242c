package edu.mit.sketch.geom;

/**
 * A range of indices [min, max] into the points of a stroke.
 */
public class Range
{
    /**
     * Both ends are inclusive; nothing here checks that min <= max.
     */
    public int min;
    public int max;

    public Range(int min, int max)
    {
        this.min = min;
        this.max = max;
    }

    public String toString()
    {
        return "Range[" + min + ", " + max + "]";
    }
}
