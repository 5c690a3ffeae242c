/*
 * Holds a type code and a Java object; only a FUNCALL value is evaluated, by handing its call to
 * the context's engine, so a variable resolves to itself here instead of to its binding in the
 * context as in Jess.
 */
package jess;

/**
 * Stand-in for Jess (a licensed rule engine that is not served): a typed value (symbol, string,
 * integer, float, list, Java object or a call still to be evaluated).
 */
public class Value {
    private final int m_type;
    private final Object m_value;

    public Value(int v, int type) throws JessException {
        this(Integer.valueOf(v), type);
    }

    public Value(double v, int type) throws JessException {
        this(Double.valueOf(v), type);
    }

    public Value(String s, int type) throws JessException {
        this((Object) s, type);
    }

    public Value(ValueVector list, int type) throws JessException {
        this((Object) list, type);
    }

    public Value(Object o) {
        m_type = RU.EXTERNAL_ADDRESS;
        m_value = o;
    }

    private Value(Object o, int type) {
        m_type = type;
        m_value = o;
    }

    static Value call(ValueVector call) {
        return new Value((Object) call, RU.FUNCALL);
    }

    public int type() {
        return m_type;
    }

    /** Evaluates a pending call in the context's engine; any other value is itself. */
    public Value resolveValue(Context c) throws JessException {
        if (m_type == RU.FUNCALL) {
            return c.getEngine().call((ValueVector) m_value, c);
        }
        return this;
    }

    public String stringValue(Context c) throws JessException {
        Value v = resolveValue(c);
        if (v.m_type == RU.LIST || v.m_type == RU.EXTERNAL_ADDRESS) {
            throw new JessException("Value.stringValue", "Not a string:", v.toString());
        }
        return v.m_value.toString();
    }

    public int intValue(Context c) throws JessException {
        Value v = resolveValue(c);
        if (v.m_value instanceof Number) {
            return ((Number) v.m_value).intValue();
        }
        try {
            return Integer.parseInt(v.m_value.toString());
        } catch (NumberFormatException e) {
            throw new JessException("Value.intValue", "Not a number:", v.toString());
        }
    }

    public double floatValue(Context c) throws JessException {
        Value v = resolveValue(c);
        if (v.m_value instanceof Number) {
            return ((Number) v.m_value).doubleValue();
        }
        try {
            return Double.parseDouble(v.m_value.toString());
        } catch (NumberFormatException e) {
            throw new JessException("Value.floatValue", "Not a number:", v.toString());
        }
    }

    public ValueVector listValue(Context c) throws JessException {
        Value v = resolveValue(c);
        if (v.m_type != RU.LIST) {
            throw new JessException("Value.listValue", "Not a list:", v.toString());
        }
        return (ValueVector) v.m_value;
    }

    public Object externalAddressValue(Context c) throws JessException {
        Value v = resolveValue(c);
        if (v.m_type != RU.EXTERNAL_ADDRESS) {
            throw new JessException("Value.externalAddressValue", "Not a Java object:", v.toString());
        }
        return v.m_value;
    }

    public String toString() {
        if (m_type == RU.STRING) {
            return "\"" + m_value + "\"";
        }
        if (m_type == RU.LIST) {
            return m_value.toString();
        }
        if (m_type == RU.FUNCALL) {
            return ((ValueVector) m_value).toStringWithParens();
        }
        if (m_type == RU.EXTERNAL_ADDRESS) {
            return "<External-Address:" + m_value + ">";
        }
        return String.valueOf(m_value);
    }

    /** Lists and calls in parentheses, everything else as toString. */
    public String toStringWithParens() {
        if (m_type == RU.LIST) {
            return ((ValueVector) m_value).toStringWithParens();
        }
        return toString();
    }
}
