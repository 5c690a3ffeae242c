package edu.mit.sketch.geom;

/**
 * Thrown when a geometric construction has no answer, e.g. the intersection of parallel lines.
 */
public class GeometricComputationException extends Exception
{
    /**
     * Checked, so callers of constructions such as Line.getIntersection must handle it.
     */
    public GeometricComputationException(String message)
    {
        super(message);
    }
}
