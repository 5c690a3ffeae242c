package edu.mit.sketch.geom;

/**
 * A stroke point that knows its index in the stroke it came from.
 */
public class Vertex extends Point
{
    /** Index of this vertex in its stroke's vertex array. */
    public int index;

    public Vertex()
    {
        super();
    }

    public Vertex(double x, double y)
    {
        super(x, y);
    }

    public Vertex(double x, double y, long time_stamp)
    {
        super(x, y, time_stamp);
    }

    public Vertex(java.awt.geom.Point2D p)
    {
        super(p);
        // A copy of another Vertex keeps its stroke index; any other point gets index 0.
        if (p instanceof Vertex)
            index = ((Vertex)p).index;
    }

    public Vertex(java.awt.geom.Point2D p, int index)
    {
        super(p);
        this.index = index;
    }

    public GeometricObject copy()
    {
        // The copy keeps the index.
        return new Vertex(this);
    }
}
