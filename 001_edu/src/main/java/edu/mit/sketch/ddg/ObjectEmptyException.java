/*
 * Unchecked exception with no message or cause; callers need not declare it.
 */
package edu.mit.sketch.ddg;

public class ObjectEmptyException extends RuntimeException {
    
    public ObjectEmptyException() { super(); }
    
}
