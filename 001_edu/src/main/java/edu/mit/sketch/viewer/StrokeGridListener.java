package edu.mit.sketch.viewer;

/**
 * Notified by the StrokeGridPanel when the user selects a cell; the event carries the cell display
 * and its stroke set.
 */
public interface StrokeGridListener {

    /**
     * The method that is notified when a stroke set has been selected.
     * 
     * @param e
     */
    public void cellSelected(StrokeGridEvent e);
}
