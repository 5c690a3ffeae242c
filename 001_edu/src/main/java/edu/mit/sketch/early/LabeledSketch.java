/*
 * Holds one sketch together with the list of labeled elements that refer to its strokes, and hands
 * out the sketch's stroke data directly.
 */
package edu.mit.sketch.early;

import edu.mit.sketch.toolkit.StrokeData;

import java.util.ArrayList;

/**
 * Contains a sketch and its associated sketch elements.
 */

public class LabeledSketch
{
    protected Sketch sketch;
    protected ArrayList<SketchElement> elements;

    public LabeledSketch( Sketch sketch, ArrayList<SketchElement> elements )
    {
	this.sketch = sketch;
	this.elements = elements;
    }

    /**
     * Leaves both fields null.
     */
    public LabeledSketch()
    {

    }
    
    public ArrayList<SketchElement> getElements()
    {
	return elements;
    }
    
    public Sketch getSketch()
    {
	return sketch;
    }

    public ArrayList<StrokeData> getStrokeData()
    {
	return sketch.getStrokeData();
    }
}
