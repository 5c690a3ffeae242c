package edu.jalvadex.hammond.sketch.shapes;

import edu.mit.sketch.language.shapes.RArc;

/**
 * A circular arc of a sketch.
 */
public class TArc extends RArc implements TPrimitiveShape
{
    public TArc(TPoint start, TPoint end, TPoint center, double extentDegrees)
    {
        super(start, end, center, extentDegrees);
    }
}
