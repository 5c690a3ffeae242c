/*
 * Holds one figure's tension points in insertion order on top of Vector, and finds a point by its
 * primitive and point type.
 */
package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class TensionPointList
    extends Vector
    implements Cloneable, Serializable  
{   
    /**
     * The scan is linear and returns the first index whose primitive equals the given one and
     * whose type matches, so with duplicates the earlier entry wins. No match throws
     * PrimitiveNotFoundException rather than returning -1.
     */
    public int getPointIndex (Primitive primitive, int pointType)
        throws PrimitiveNotFoundException
    {
        for (int i = 0; i < size (); i++)
        {
            TensionPoint p = (TensionPoint) elementAt (i);
            if (p.primitive().equals(primitive) && p.type () == pointType)
            {
                return i;
            }
        }

        throw new PrimitiveNotFoundException();
    }

    public TensionPoint getPoint (Primitive primitive, int pointType)
    throws PrimitiveNotFoundException
    {
        int index = this.getPointIndex(primitive, pointType);
        return (TensionPoint) elementAt(index);
    }
    
    public void addPoint (TensionPoint point)
    { addElement (point); }

    public void print (PrintStream out)
    {
        // Each point's name is followed by a space, which leaves a trailing space and no newline.
        Iterator points = iterator ();
        while (points.hasNext ())
        {
            ((TensionPoint) points.next ()).print (out);
            out.print (" ");
        }
    }
}
