package com.milador.api.core;

import java.util.Iterator;

/**
 * Creates and copies sets of pen strokes.
 */
public class PenStrokesFactory {

    /**
     * Not instantiable; use the static methods.
     */
    private PenStrokesFactory() {
    }

    public static PenStrokes create() {
        return new PenStrokesImpl();
    }

    /** @return a new set holding copies of the strokes of the given set. */
    public static PenStrokes copy(PenStrokes penStrokes) {
        PenStrokes copy = create();
        if (penStrokes == null) {
            return copy;
        }
        for (Iterator it = penStrokes.getIterator(); it.hasNext();) {
            copy.addPenStroke(PenStrokeFactory.copy((PenStroke) it.next()));
        }
        return copy;
    }
}
