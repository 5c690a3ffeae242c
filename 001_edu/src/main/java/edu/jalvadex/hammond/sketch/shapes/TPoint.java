package edu.jalvadex.hammond.sketch.shapes;

import edu.mit.sketch.language.shapes.RPoint;

/**
 * A point of a sketch, with the time it was drawn.
 */
public class TPoint extends RPoint implements TPrimitiveShape
{
    /** Points closer than this (pixels) are near each other. */
    public static double NEAR_DISTANCE = 10.0;

    public TPoint()
    {
        this(0, 0, 0L);
    }

    /**
     * A point drawn now: its time is the current time (callers pass 0L where they mean no time).
     */
    public TPoint(double x, double y)
    {
        this(x, y, System.currentTimeMillis());
    }

    public TPoint(double x, double y, long time)
    {
        super(x, y, time);
    }

    /**
     * A point named name.
     */
    public TPoint(String name, double x, double y, long time)
    {
        this(x, y, time);
        setName(name);
    }

    public boolean near(TPoint p)
    {
        return distance(p) < NEAR_DISTANCE;
    }

    public TPoint clone()
    {
        return (TPoint)super.clone();
    }
}
