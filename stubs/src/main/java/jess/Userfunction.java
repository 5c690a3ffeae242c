package jess;

/**
 * Stand-in for Jess (a licensed rule engine that is not served): a function written in Java that
 * Jess code calls by name. vv.get(0) is the function name, the arguments follow.
 */
public interface Userfunction {
    String getName();

    Value call(ValueVector vv, Context context) throws JessException;
}
