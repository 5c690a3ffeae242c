package jess;

/**
 * Stand-in for Jess (a licensed rule engine that is not served): the value type codes.
 */
public class RU {
    public static final int NONE = 0;
    public static final int ATOM = 1;
    public static final int SYMBOL = 1;
    public static final int STRING = 2;
    public static final int INTEGER = 4;
    public static final int VARIABLE = 8;
    public static final int FACT = 16;
    public static final int FLOAT = 32;
    public static final int FUNCALL = 64;
    public static final int LIST = 512;
    public static final int EXTERNAL_ADDRESS = 2048;
}
