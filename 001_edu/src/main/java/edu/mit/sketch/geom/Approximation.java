package edu.mit.sketch.geom;

import java.util.Comparator;

/**
 * A fit of a stroke and its error; as a Comparator it orders fits by increasing error.
 */
public class Approximation implements Comparator<Approximation>
{
    /**
     * The fitted shape is kept by reference, not copied.
     */
    private GeometricObject approximation;
    private double error;

    public Approximation(GeometricObject approximation, double error)
    {
        this.approximation = approximation;
        this.error = error;
    }

    public GeometricObject getApproximation()
    {
        return approximation;
    }

    public double getError()
    {
        return error;
    }

    /**
     * Uses Double.compare, so equal errors tie and NaN sorts after every number. The instance's
     * own fields are not read, so any Approximation can serve as the comparator.
     */
    public int compare(Approximation a, Approximation b)
    {
        return java.lang.Double.compare(a.error, b.error);
    }
}
