/*
 * Declares an empty public class with no fields or methods.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

public class CircuitFactory {

}
