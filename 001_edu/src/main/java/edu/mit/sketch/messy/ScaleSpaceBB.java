/*
 * Declares the class ScaleSpaceBB, which has no fields or methods.
 */
package edu.mit.sketch.messy;

public class ScaleSpaceBB
{
}
