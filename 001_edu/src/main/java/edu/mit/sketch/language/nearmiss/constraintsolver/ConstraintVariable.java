package edu.mit.sketch.language.nearmiss.constraintsolver;

/**
 * One coordinate the hill climber may move, e.g. "line1.p1.x", with its range and current value.
 * A variable merged into another carries the other's name as its alias and stands for it.
 */
public class ConstraintVariable implements Cloneable {
    private final String m_name;
    private final double m_min;
    private final double m_max;
    private double m_val;
    /**
     * Null while the variable is free. Only a merge in VariableList sets it there, and nothing
     * shown clears it.
     */
    private String m_alias = null;

    /**
     * Nothing here checks val against min and max.
     */
    public ConstraintVariable(String name, double min, double max, double val) {
        m_name = name;
        m_min = min;
        m_max = max;
        m_val = val;
    }

    public String getName() { return m_name; }
    public double getMin() { return m_min; }
    public double getMax() { return m_max; }
    public double getVal() { return m_val; }
    public void setVal(double val) { m_val = val; }

    /** True if this variable was merged into another. */
    public boolean hasAlias() { return m_alias != null; }
    public String getAlias() { return m_alias; }
    public void setAlias(String alias) { m_alias = alias; }

    @Override
    public ConstraintVariable clone() {
        try {
            // A shallow copy is enough: every field is a primitive or a String.
            return (ConstraintVariable) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return m_name + " = " + m_val + (hasAlias() ? " (as " + m_alias + ")" : "");
    }
}
