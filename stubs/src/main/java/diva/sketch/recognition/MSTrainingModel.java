package diva.sketch.recognition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Diva's multi-stroke training model (the Diva sketch toolkit is not served): for
 * each type name, its positive examples, each an array of strokes; a negative example only names its type.
 */
public class MSTrainingModel {

    private final Map<String, List<TimedStroke[]>> m_positive = new LinkedHashMap<String, List<TimedStroke[]>>();

    public void addPositiveExample(String type, TimedStroke[] example) {
        examples(m_positive, type).add(example);
    }

    public void addNegativeExample(String type, TimedStroke[] example) {
        examples(m_positive, type);
    }

    private static List<TimedStroke[]> examples(Map<String, List<TimedStroke[]>> map, String type) {
        List<TimedStroke[]> l = map.get(type);
        if (l == null) {
            l = new ArrayList<TimedStroke[]>();
            map.put(type, l);
        }
        return l;
    }

    /** The type names (String) in the order first seen. */
    public Iterator<String> types() {
        return m_positive.keySet().iterator();
    }

    /** The positive examples (TimedStroke[]) of the type. */
    public Iterator<TimedStroke[]> positiveExamples(String type) {
        return examples(m_positive, type).iterator();
    }
}
