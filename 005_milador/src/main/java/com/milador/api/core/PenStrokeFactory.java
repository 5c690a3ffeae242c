package com.milador.api.core;

/**
 * Creates and copies pen strokes.
 */
public class PenStrokeFactory {

    /**
     * Not instantiable; use the static methods.
     */
    private PenStrokeFactory() {
    }

    public static PenStroke create() {
        return new PenStrokeImpl();
    }

    /** @return a copy of the stroke: its samples, colour, width and ids. */
    public static PenStroke copy(PenStroke stroke) {
        return new PenStrokeImpl(stroke);
    }
}
