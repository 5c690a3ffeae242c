package com.milador.api;

/**
 * Cursor-style iterator: next moves the position without returning a value, and the getters read
 * the sample at the current position.
 */
public interface SampleIterator {
    /**
     * Do we have another sample in the PenStroke?
     * @return true if there is another sample in the PenStroke
     */
    boolean hasNext();

    /**
     * Goto next sample
     */
    void next();

    /**
     * Do we have a previous sample in the PenStroke?
     * @return true if there is a previous sample
     */
    boolean hasPrevious();

    /**
     * Goto previous sample
     */
    void previous();

    /**
     * Goto first sample
     */
    void first();

    /**
     * Goto last sample
     */
    void last();

    /**
     * Returns the x-coordinate
     * @return The x-coordinate
     */
    float getX();

    /**
     * Returns the y-coordinate
     * @return The y-coordinate
     */
    float getY();

    /**
     * @return The force for the current point
     */
    byte getForce();

    /**
     * The timestamp for the current point
     * @return The timestamp for the current point
     */
    long getTimestamp();
}
