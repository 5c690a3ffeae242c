package edu.jalvadex.hammond.sketch.shapes;

/**
 * Marks the primitive shapes that the low-level recogniser produces directly from strokes.
 */
public interface TPrimitiveShape
{
}
