package edu.mit.sketch.toolkit;

/**
 * The second version of the simple classifier, used for segmenting strokes into lines: the same
 * fits and choice as SimpleClassifier.
 */
public class SimpleClassifier2 extends SimpleClassifier
{
    /**
     * Adds nothing to SimpleClassifier; the fits and the choice are inherited unchanged.
     */
    public SimpleClassifier2(StrokeData stroke_data)
    {
        super(stroke_data);
    }
}
