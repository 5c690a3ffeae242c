/*
 * Unchecked exception with no message or cause; callers need not declare it.
 */
package edu.mit.sketch.ddg;

public class ObjectAlreadyExistsException extends RuntimeException {
    
    public ObjectAlreadyExistsException() { super(); }
    
}
