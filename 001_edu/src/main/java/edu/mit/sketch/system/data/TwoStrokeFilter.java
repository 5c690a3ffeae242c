package edu.mit.sketch.system.data;

import edu.mit.sketch.toolkit.StrokeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TwoStrokeFilter extends DataFilter
{
    public String toString()
    {
        return "TwoStrokeFilter";
    }

    /**
     * Return the ones that are 2 strokes long exactly, plus single strokes that can be split in two.
     * @param sets the StrokeSet objects to filter
     * @return a list of StrokeSet objects.
     */
    public List filter(List sets)
    {
        ArrayList ret = new ArrayList();
        for (Iterator it=sets.iterator(); it.hasNext(); ) {
            StrokeSet ss = (StrokeSet) it.next();
            List strokes = ss.getStrokes();
            // Two-stroke sets are kept as they are; sets with 0 or 3+ strokes are dropped.
            if (strokes.size() == 2) {
                ret.add(ss);
            } else if (strokes.size() == 1) {
                // See if we can split it
                StrokeData str = (StrokeData) strokes.get(0);
                StrokeProperties sp = new StrokeProperties(str);
                // null means the stroke could not be split, and the set is then dropped.
                List twostrokes = sp.split(2);
                if (twostrokes != null) {
                    // The new set keeps the shapes and constraints but loses the name, and userId
                    // and dataClassId become -1.
                    StrokeSet ss2 = new StrokeSet(twostrokes, ss.getShapes(), ss.getConstraints());
                    ret.add(ss2);
                }
            }
        }
        return ret;
    }


}
