package edu.mit.sketch.chem.classifiers;

import edu.mit.sketch.chem.StrokeGroup;

import java.util.ArrayList;

/**
 * Represents the set of candidates recognized for a given offset & endpoint pair.
 * Keeps the list ordered by probability.
 */
public class Candidate {

    public ArrayList<StrokeGroup> sgs = new ArrayList<StrokeGroup>();

    public Candidate() {

    }

    public Candidate(StrokeGroup sg) {

        if (sg != null)
            sgs.add(sg);

    }

    /**
     * Adds a new StrokeGroup while maintaining order.
     */
    public int add(StrokeGroup sg) {

        if (sg == null)
            return 0;

        // Scans from the highest probability down. The new group goes before the first one it
        // strictly beats, so groups with equal probability keep their insertion order.
        for (int i = 0; i < sgs.size(); i++) {
            if (sg.prob > sgs.get(i).prob) {
                sgs.add(i, sg);

                return i;
            }
        }

        sgs.add(sg);

        return sgs.size();

    }

    public void add(Candidate c) {

        for (StrokeGroup sg : c.sgs) {
            add(sg);
        }

    }

    public StrokeGroup get(int i) {
        return sgs.get(i);
    }


    /**
     * Returns the highest-probability group, or null when the list is empty.
     */
    public StrokeGroup best() {

        if (sgs.size() > 0)
            return sgs.get(0);

        return null;
    }


    public int size() {
        return sgs.size();
    }

}
