package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to compute properties of an ordered grouped set of strokes.
 *
 */
public class StrokeSetProperties
{

    private ArrayList m_strokes; // Arraylist of StrokeData

    public StrokeSetProperties(StrokeSet strokeset)
    {
        // getStrokes already returns a copy; copying again keeps this class independent of any
        // later change to that method.
        m_strokes = new ArrayList(strokeset.getStrokes());
    }

    public StrokeSetProperties(List strokes)
    {
        m_strokes = new ArrayList(strokes);
    }

    /**
     * Return a range of the delays in time between each stroke.  Should be zero length if only
     * 1 stroke is in the set.
     * @return an array of ints
     */
    public int[] getDelays()
    {
        // There should be 1 less delay than the number of strokes.
        int[] delays = new int[m_strokes.size()-1];
        // Go through all the strokes and compute the differences
        for (int i=0; i<m_strokes.size()-1; i++) {
            StrokeData stroke = (StrokeData) m_strokes.get(i);
            StrokeData stroke2 = (StrokeData) m_strokes.get(i+1);
            // Narrowing to int keeps only the low 32 bits of the long difference, so the delay
            // must fit in int range. Same length rule as StrokeSet: an empty list gives a negative
            // array size.
            delays[i] = (int) (stroke2.getStartTime() - stroke.getEndTime());
        }
        return delays;
    }

    /**
     * Find out the distance between the last point of stroke 1 and the first point of stroke 2.
     * @return an array of doubles
     */
    public double[] getStrokeSpacingLastToFirstPoint()
    {
        double[] space = new double[m_strokes.size()-1];
        for (int i=0; i<m_strokes.size()-1; i++) {
            StrokeData stroke = (StrokeData) m_strokes.get(i);
            StrokeData stroke2 = (StrokeData) m_strokes.get(i+1);
            Point p1 = stroke.vertices[stroke.vertices.length-1];
            Point p2 = stroke2.vertices[0];
            // Same as StrokeSet but with primitive arrays; every stroke needs at least one vertex.
            space[i] = p1.distance(p2);
        }
        return space;
    }

    /**
     * Find out the distance between the closest two endpoints (could be arbitrarily the
     * first points of each stroke, or the last, or one of each).
     * @return an array of doubles
     */
    public double[] getStrokeSpacingMinEndPointDist()
    {
        double[] space = new double[m_strokes.size()-1];
        for (int i=0; i<m_strokes.size()-1; i++) {
            StrokeData stroke = (StrokeData) m_strokes.get(i);
            StrokeData stroke2 = (StrokeData) m_strokes.get(i+1);
            Point pa1 = stroke.vertices[0];
            Point pa2 = stroke.vertices[stroke.vertices.length-1];
            Point pb1 = stroke2.vertices[0];
            Point pb2 = stroke2.vertices[stroke2.vertices.length-1];
            double min = Math.min(pa2.distance(pb1), pa2.distance(pb2));
            min = Math.min(min, pa1.distance(pb1));
            min = Math.min(min, pa1.distance(pb2));
            space[i] = min;
        }
        return space;
    }

}
