package edu.mit.sketch.viewer;

import edu.mit.sketch.language.edits.EditGesture;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.toolkit.MultimodalActionFactory;

import java.awt.Color;

public class SketchViewerFactory extends MultimodalActionFactory{

    /**
     * Constructor creates a simple action factory that doesn't display an indicator when
     * the current time is late.
     */
    public SketchViewerFactory() {
        super();
    }

    /**
     * Constructor creates a simple action factory that displays an indicator when
     * the current time is late only if showIndicator is set.
     */
    public SketchViewerFactory(boolean showIndicator) {
        this();
        this.m_showIndicator = showIndicator;
    }

    @Override
    public synchronized void load(MultimodalAction ma) {
        // Loading runs the action straight away without animation; it is synchronized against
        // other calls on this factory.
        executeAction(ma);
    }

    @Override
    public void undo(MultimodalAction ma) {
        // The checks are independent, so an action that is both kinds would be undone twice over.
        if (ma instanceof DrawnShape) {
            undoShape((DrawnShape) ma);
        }
        if (ma instanceof EditGesture) {
            undoEdit((EditGesture) ma);
        }
    }

    @Override
    public void redo(MultimodalAction ma) {
        // Only shapes are redone; any other action kind is ignored.
        if (DrawnShape.class.isInstance(ma)) {
            redoShape((DrawnShape) ma);
        }
    }

    @Override
    public void play(MultimodalAction ma) {
        animateAction(ma);
    }

    @Override
    protected void undoShape(DrawnShape shape) {
        m_viewableShapes.removeShape(shape);

        // if it isn't an stroke, color its children black
        if (!(shape instanceof Stroke)) {
            // Removing a composite brings its components back in black so they stay visible.
            for (DrawnShape s : shape.getComponents()) {
                s.setToOriginalColor(Color.black);
                // show the components again in place of the removed shape.
                m_viewableShapes.addShape(s);
            }
        }
    }

}
