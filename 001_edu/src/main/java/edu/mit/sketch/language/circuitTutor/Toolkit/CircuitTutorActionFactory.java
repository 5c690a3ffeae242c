/*
 * Extends the multimodal action factory for the circuit tutor. Before each action runs, the
 * strokes still in progress go to a DeletionHandler. Deletions are queued on the recognizer as
 * DeleteEdit objects. Undoing a DeleteEdit puts its shapes back into the viewable collection and
 * adds each one to the recognizer again.
 */
package edu.mit.sketch.language.circuitTutor.Toolkit;

import edu.mit.sketch.language.LADDERMultimodalActionFactory;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.circuitTutor.gui.editing.DeletionHandler;
import edu.mit.sketch.language.edits.DeleteEdit;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;

import java.util.List;

public class CircuitTutorActionFactory extends LADDERMultimodalActionFactory {

    protected DeletionHandler m_delete;
    protected ShapeCollection m_selectedShapes; 
    
    /**
     * 
     * @param viewableShapes Collection of what shapes are used to render
     * @param selectedShapes Collection of which shapes are selected for mod
     */
    public CircuitTutorActionFactory(ShapeCollection viewableShapes, ShapeCollection selectedShapes) {
        super(viewableShapes);
        setSelectedShapes(selectedShapes);
        m_delete = new DeletionHandler(this);
    }

    public void executeAction(MultimodalAction ma) {
        // Runs before the parent handles the action, so in-progress strokes reach the deletion
        // handler first.
        preProcessEdits();
        super.executeAction(ma);
    }
    
    protected void preProcessEdits() {
        m_delete.processStrokes(m_inProgressStrokes);
    }
    
    public ShapeCollection getSelectedShapes() {
        return m_selectedShapes;
    }

    public void setSelectedShapes(ShapeCollection selectedShapes) {
        this.m_selectedShapes = selectedShapes;
    }

    public void removeShapes(MultimodalAction ma, List<DrawnShape> componentsToDelete) {
        removeShapes(ma,componentsToDelete,true);
    }
    
    /**
     * When addToUndo is false, the edit is marked neither undoable nor redoable; the two-argument
     * overload passes true.
     */
    public void removeShapes(MultimodalAction ma, List<DrawnShape> componentsToDelete, boolean addToUndo) {
        DeleteEdit del = new DeleteEdit(ma, componentsToDelete);
        del.setUndoable(addToUndo);
        del.setRedoable(addToUndo);
        m_recognizer.addEdit(del);
    }

    @Override
    public void undo(MultimodalAction ma) {
        // A drawn shape goes to undoShape. Any other action type matches neither branch and only
        // prints the viewable shapes.
        if (DrawnShape.class.isInstance(ma))
            undoShape((DrawnShape)ma);
        else if (DeleteEdit.class.isInstance(ma)) {
        	m_viewableShapes.add(((DeleteEdit)ma).getShapes());
            for(DrawnShape sh: ((DeleteEdit)ma).getShapes())
                m_recognizer.addShape(sh);
        }
        m_viewableShapes.print();
    }
        
    
}
