/*
 * Keeps Values in a growable list, with a range-checked get and a space-separated text form.
 */
package jess;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Jess (a licensed rule engine that is not served): a list of values.
 */
public class ValueVector {
    private final List<Value> m_values = new ArrayList<Value>();

    public ValueVector add(Value v) {
        m_values.add(v);
        return this;
    }

    public Value get(int i) throws JessException {
        if (i < 0 || i >= m_values.size()) {
            throw new JessException("ValueVector.get", "Bad index " + i + " in", toString());
        }
        return m_values.get(i);
    }

    public int size() {
        return m_values.size();
    }

    public String toString() {
        StringBuilder b = new StringBuilder();
        for (Value v : m_values) {
            if (b.length() > 0) b.append(' ');
            b.append(v.toStringWithParens());
        }
        return b.toString();
    }

    public String toStringWithParens() {
        return "(" + toString() + ")";
    }
}
