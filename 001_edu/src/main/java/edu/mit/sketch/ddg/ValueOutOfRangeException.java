/*
 * Unchecked exception with only the default constructor, so no message.
 */
package edu.mit.sketch.ddg;

public class ValueOutOfRangeException extends RuntimeException {
}
