/*
 * Turns stroke sets into sets with a single shape each. A set with exactly one shape passes
 * through unchanged, whatever its stroke count. A set with several shapes is split into
 * one-stroke, one-shape sets when the stroke and shape counts match. One stroke labelled as two
 * lines is cut in two. All other sets, including sets with no shapes, are dropped.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ShapeFilter extends DataFilter {

    public String toString() {
        return "ShapeFilter";
    }

    public List filter (List strokeSets) {
        List ret = new ArrayList();
        for (Iterator it = strokeSets.iterator(); it.hasNext();) {
            StrokeSet ss = (StrokeSet) it.next();
            List shapes = ss.getShapes();
            if (shapes.size() == 1) ret.add(ss);
            if (shapes.size() > 1) {
                List strokes = ss.getStrokes();
                // Stroke i is paired with shape i, so both lists must be in the same order. Each
                // new set gets an empty third list.
                if (strokes.size() == shapes.size()) {
                    for (int i = 0; i < strokes.size(); i++) {
                        ret.add(new StrokeSet(Collections.singletonList(strokes.get(i)), 
                                              Collections.singletonList(shapes.get(i)), 
                                              new ArrayList()));
                    }
                } else if (strokes.size() == 1 && shapes.size() == 2) {
                    BBItemType t1 = (BBItemType)shapes.get(0);
                    BBItemType t2 = (BBItemType)shapes.get(1);
                    // Only a line-line labelling is split. A single stroke with two shapes of any
                    // other kind is dropped.
                    if (t1.isa(PrimitiveTypes.LINE) && t2.isa(PrimitiveTypes.LINE)) {
                        StrokeProperties sp = new StrokeProperties((StrokeData)strokes.get(0));
                        List sds = sp.split(2);
                        // split returns null when the classifier finds fewer than three fit
                        // vertices, and the set is then dropped. Otherwise the first segment takes
                        // the first type and the second segment takes the second.
                        if (sds != null) {
                            ret.add(new StrokeSet(Collections.singletonList(sds.get(0)), 
                                                  Collections.singletonList(t1),
                                                  new ArrayList()));
                            ret.add(new StrokeSet(Collections.singletonList(sds.get(1)), 
                                                  Collections.singletonList(t2), 
                                                  new ArrayList()));
                        }
                    }
                }
            }
        }
        return ret;
    }
}
