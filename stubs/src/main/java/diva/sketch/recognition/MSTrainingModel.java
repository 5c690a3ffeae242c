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
        examples(type).add(example);
    }

    public void addNegativeExample(String type, TimedStroke[] example) {
        examples(type);
    }

    private List<TimedStroke[]> examples(String type) {
        return m_positive.computeIfAbsent(type, k -> new ArrayList<TimedStroke[]>());
    }

    /** The type names (String) in the order first seen. */
    public Iterator<String> types() {
        return m_positive.keySet().iterator();
    }

    /** The positive examples (TimedStroke[]) of the type. */
    public Iterator<TimedStroke[]> positiveExamples(String type) {
        return examples(type).iterator();
    }
}
