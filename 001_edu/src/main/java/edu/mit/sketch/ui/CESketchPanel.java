package edu.mit.sketch.ui;

/**
 * A SketchPanel whose pen listener is open to subclasses (e.g. to show or hide the ink while
 * drawing through listener.hidden).
 */
public class CESketchPanel extends SketchPanel
{
    public CESketchPanel()
    {
        // Registers the pen listener as SketchPanel does; isPaintingAsWeGo reads listener.hidden.
        super();
    }
}
