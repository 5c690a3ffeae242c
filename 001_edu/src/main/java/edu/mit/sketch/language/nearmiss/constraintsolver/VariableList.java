package edu.mit.sketch.language.nearmiss.constraintsolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The variables of a shape, in the order added. Merging two names makes them one variable: get
 * and getActual of either name give the same (free) variable, which alone is moved.
 */
public class VariableList implements Iterable<ConstraintVariable>, Cloneable {
    private List<ConstraintVariable> m_vars = new ArrayList<ConstraintVariable>();

    public void add(ConstraintVariable v) { m_vars.add(v); }

    public int size() { return m_vars.size(); }

    public int indexOf(ConstraintVariable v) { return m_vars.indexOf(v); }

    public Iterator<ConstraintVariable> iterator() { return m_vars.iterator(); }

    /** The free variable that the name stands for, following merges; null for an unknown name. */
    public ConstraintVariable get(String name) {
        ConstraintVariable v = find(name);
        // Follows the merge chain to its end. merge only links two distinct free variables, so
        // chains it makes always end.
        while (v != null && v.hasAlias())
            v = find(v.getAlias());
        return v;
    }

    /** The same as get: the variable that actually holds the name's value. */
    public ConstraintVariable getActual(String name) { return get(name); }

    /**
     * Throws NullPointerException for an unknown name, since get returns null.
     */
    public double getVal(String name) { return get(name).getVal(); }

    /** Makes the two names one variable: the second's free variable now stands as the first's. */
    public void merge(String name1, String name2) {
        ConstraintVariable v1 = get(name1), v2 = get(name2);
        // An unknown name, or two names that already resolve to one variable, leaves the list
        // unchanged.
        if (v1 == null || v2 == null || v1 == v2)
            return;
        // The alias goes on name2's free variable, not on name2's own variable, so earlier merges
        // stay intact. After merge(a, b) and then merge(c, b), a, b and c all resolve to c.
        v2.setAlias(v1.getName());
    }

    /** The number of variables not merged into another. */
    public int numFree() {
        int n = 0;
        for (ConstraintVariable v : m_vars)
            if (!v.hasAlias())
                n++;
        return n;
    }

    /** A copy whose variables and merges are its own. */
    @Override
    public VariableList clone() {
        // The clones copy their alias names. Aliases are names, not references, so in the copy
        // they resolve to the copy's own variables.
        VariableList copy = new VariableList();
        for (ConstraintVariable v : m_vars)
            copy.add(v.clone());
        return copy;
    }

    public void debug() {
        for (ConstraintVariable v : m_vars)
            System.out.println(v);
    }

    /**
     * Returns the first variable with the name; a later one with the same name is never found.
     */
    private ConstraintVariable find(String name) {
        for (ConstraintVariable v : m_vars)
            if (v.getName().equals(name))
                return v;
        return null;
    }
}
