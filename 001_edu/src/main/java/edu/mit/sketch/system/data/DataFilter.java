package edu.mit.sketch.system.data;

import java.util.List;

/**
 * Picks, from a list of stroke sets, those a study looks at (e.g. sets of two strokes, sets of a
 * given shape).
 */
public abstract class DataFilter {

    public DataFilter() {
    }

    /**
     * The stroke sets that pass this filter, in order.
     */
    public abstract List filter(List strokeSets);

    /**
     * Shown by the class's simple name, so each subclass lists under its own name.
     */
    public String toString() {
        return getClass().getSimpleName();
    }
}
