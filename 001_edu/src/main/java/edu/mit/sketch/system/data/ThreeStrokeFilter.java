package edu.mit.sketch.system.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThreeStrokeFilter extends DataFilter
{
    public String toString()
    {
        return "ThreeStrokeFilter";
    }

    /**
     * Return the ones that are 3 strokes long exactly.
     * @param sets the StrokeSet objects to filter
     * @return a list of StrokeSet objects.
     */
    public List filter(List sets)
    {
        ArrayList ret = new ArrayList();
        for (Iterator it=sets.iterator(); it.hasNext(); ) {
            StrokeSet ss = (StrokeSet) it.next();
            List strokes = ss.getStrokes();
            // Strokes are copied just to count them. Sets of any other size are dropped, and kept
            // sets are the same objects, not copies.
            if (strokes.size() == 3) {
                ret.add(ss);
            }
        }
        return ret;
    }


}
