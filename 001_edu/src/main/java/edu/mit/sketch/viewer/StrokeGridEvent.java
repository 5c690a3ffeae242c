package edu.mit.sketch.viewer;

import edu.mit.sketch.toolkit.StrokeSet;

import java.util.EventObject;

/**
 * The StrokeGridEvent is the event object associated with the StrokeGridPanel
 * and the StrokeGridListener interface.
 * 
 * <p>StrokeGridEvent objects hold all of the information about the selected
 * StrokeSet.
 */
public class StrokeGridEvent extends EventObject {

    private static final long serialVersionUID = -7055513545394576950L;
    
    private SketchDisplay m_cell;
    private StrokeSet m_set;
    
    /**
     * Creates a StrokeGridEvent for the source StrokeGridPanel, with information
     * on the selected SketchDisplay for the clicked on cell and the StrokeSet
     * associated with the cell.
     * 
     * @param grid
     * @param cell
     * @param set
     */
    public StrokeGridEvent(StrokeGridPanel grid, SketchDisplay cell, StrokeSet set) {
        // The grid becomes the event source, so listeners can get it back through getSource.
        super(grid);
        m_cell = cell;
        m_set = set;
    }
    
    public SketchDisplay getCell() {
        return m_cell;
    }
    
    public StrokeSet getSet() {
        return m_set;
    }
    
}
