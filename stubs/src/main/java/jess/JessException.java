package jess;

/**
 * Stand-in for Jess (a licensed rule engine that is not served): an error in a Jess routine.
 */
public class JessException extends Exception {
    public JessException(String routine, String msg, String data) {
        super(routine + ": " + msg + " " + data);
    }

    public JessException(String routine, String msg, int data) {
        this(routine, msg, String.valueOf(data));
    }
}
