/*
 * Declares an empty recognizer class with no fields or methods.
 */
package edu.jalvadex.hammond.sketch.constraintGraph;

public class ConstraintGraphRecognizer
{
}
