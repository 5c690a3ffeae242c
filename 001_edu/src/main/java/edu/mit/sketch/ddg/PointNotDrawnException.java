/*
 * Unchecked exception with no message or cause; callers need not declare it.
 */
package edu.mit.sketch.ddg;

public class PointNotDrawnException extends RuntimeException {
    
    public PointNotDrawnException() { super(); }

}
