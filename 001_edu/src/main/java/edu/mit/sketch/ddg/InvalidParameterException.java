package edu.mit.sketch.ddg;

/** A parameter is out of its allowed range. */
public class InvalidParameterException extends Exception {
    public InvalidParameterException() { super(); }
}
