package edu.mit.sketch.toolkit;

/**
 * Receives each stroke when it is finished (drawn, replayed or loaded).
 */
public interface StrokeDataListener
{
    /**
     * Receives a StrokeData whose constructor has already derived its features.
     */
    public void handleStroke(StrokeData stroke);
}
