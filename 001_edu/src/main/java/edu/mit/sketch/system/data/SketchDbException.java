/*
 * An exception for sketch database errors, with the four standard message and cause constructors.
 */
package edu.mit.sketch.system.data;

public class SketchDbException extends Exception {

    public SketchDbException () {}
    public SketchDbException (String message) {
        super(message);
    }
    public SketchDbException (String message, Throwable cause) {
        super(message, cause);
    }
    public SketchDbException (Throwable cause) {
        super(cause);
    }

}
