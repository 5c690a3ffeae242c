package edu.mit.sketch.system.bayesnet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A conditional probability distribution of a discrete child given its parent: for each parent
 * value, the list of probabilities of the child's values (index = child value).
 */
public class CPDistribution {

    /** parent value (Integer) to List of Double, one per child value */
    private Map m_distributions;

    public CPDistribution() {
        m_distributions = new HashMap();
    }

    /**
     * A copy whose lists can be changed without changing the original.
     */
    public CPDistribution(CPDistribution cpd) {
        m_distributions = new HashMap();
        Iterator it = cpd.m_distributions.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            // Only the lists are copied; the Double elements are shared, which is harmless because
            // they are immutable.
            m_distributions.put(key, new ArrayList((List) cpd.m_distributions.get(key)));
        }
    }

    /**
     * Sets the child's distribution for one parent value (replacing an earlier one).
     */
    public void addDiscreteDistribution(Integer parentValue, List probabilities) {
        // The list is stored as given, so later changes to it by the caller show in this
        // distribution.
        m_distributions.put(parentValue, probabilities);
    }

    /**
     * The child's distribution given the parent value. A parent value with no distribution of its
     * own leaves the child at its last value (false): the parent does not cause the child.
     */
    public List getProbability(Integer parentValue) {
        List probabilities = (List) m_distributions.get(parentValue);
        if (probabilities != null) {
            return probabilities;
        }
        // With no distributions stored, two child values are assumed. Otherwise every stored list
        // is taken to have the same length.
        int size = 2;
        if (!m_distributions.isEmpty()) {
            size = ((List) m_distributions.values().iterator().next()).size();
        }
        List none = new ArrayList();
        for (int i = 0; i < size; i++) {
            // For size 3 this gives [0.0, 0.0, 1.0]: all mass on the last child value.
            none.add(new Double(i == size - 1 ? 1.0 : 0.0));
        }
        return none;
    }

    public String toString() {
        return "CPD" + m_distributions;
    }
}
