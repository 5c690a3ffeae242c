package com.milador.api.core;

import java.awt.Image;
import java.util.Iterator;

/**
 * A set of pen strokes.
 */
public interface PenStrokes {

    Image render();

    Bounds getBounds();

    /** @return the strokes (PenStroke), in start time order. */
    Iterator getIterator();

    /** @return the strokes, clipped to the bounds. */
    Iterator getIterator(Bounds bounds);

    void addPenStroke(PenStroke stroke);

    /**
     * Adds all strokes of another set; PenStrokesFactory.copy instead adds a copy of each stroke.
     */
    void addPenStrokes(PenStrokes strokes);

    void move(int dX, int dY);

    boolean isMultiWidth();

    void setMultiWidth(boolean multiWidth);

    boolean isNonDefaultColor();

    void setNonDefaultColor(boolean nonDefaultColor);

    float getMaxWidth();

    short getGridSize();

    boolean isMultiGridSize();

    void setGridSize(short gridSize);

    void setStrokeTransactionId(long strokeTransactionId);

    long getStrokeTransactionId();

    void setStrokePenId(long strokePenId);

    long getStrokePenId();
}
