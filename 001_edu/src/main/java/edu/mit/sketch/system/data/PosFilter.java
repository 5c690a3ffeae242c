/*
 * Keeps only the stroke sets whose isType accepts the item type named at construction. Matching
 * sets keep their input order, and a new list is returned.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.system.BBItemType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PosFilter extends DataFilter {

    private BBItemType m_type;

    public PosFilter (String type) {
        // The type name is resolved once here, not on every filter call.
        m_type = BBItemType.getType(type);
    }

    public String toString() {
        return "PosFilter-" + m_type;
    }

    public List filter (List strokeSets) {
        List ret = new ArrayList();
        for (Iterator it = strokeSets.iterator(); it.hasNext();) {
            StrokeSet ss = (StrokeSet) it.next();
            if (ss.isType(m_type)) {
                ret.add(ss);
            }
        }
        return ret;
    }
}
