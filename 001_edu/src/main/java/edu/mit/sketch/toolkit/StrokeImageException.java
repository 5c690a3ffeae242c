package edu.mit.sketch.toolkit;

/**
 * Thrown when strokes cannot be drawn into or written as an image.
 */
public class StrokeImageException extends Exception
{
    /**
     * cause may be null, as when no PNG writer is available.
     */
    public StrokeImageException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
