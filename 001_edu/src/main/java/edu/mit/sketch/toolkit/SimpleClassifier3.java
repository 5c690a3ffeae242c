/*
 * Extends the base classifier with an arc fit and a spiral test. fit() adds an arc fit and its
 * error after the base fits. choose() then reworks the base choice: it keeps lines, turns open
 * strokes that turn more than one and a half times around into spirals, keeps ellipses, and
 * otherwise takes the arc when it fits well. The is/get methods read the stored m_classification
 * and the arc fit.
 */
package edu.mit.sketch.toolkit;

import edu.mit.sketch.geom.Arc;
import edu.mit.sketch.ui.Painter;

/**
 * SimpleClassifier with arcs and spirals: codes 0 polygon, 1 ellipse, 2 complex, 3 line, 4 arc,
 * 5 spiral.
 */
public class SimpleClassifier3 extends SimpleClassifier
{
    public static final int ARC = 4;
    public static final int SPIRAL = 5;

    protected Arc arc_fit;
    /**
     * Stays at MAX_VALUE when no arc could be fitted, so the arc test in choose() then fails.
     */
    protected double arc_LSQE = Double.MAX_VALUE;

    public SimpleClassifier3(StrokeData stroke_data)
    {
        super(stroke_data);
    }

    protected void fit()
    {
        super.fit();
        arc_fit = Arc.fitArc(stroke_data);
        arc_LSQE = arc_fit == null ? Double.MAX_VALUE : arc_fit.leastSquaresError();
    }

    /**
     * Total signed turning of the stroke, radians.
     */
    protected double turning()
    {
        // d is unwrapped, so last minus first counts whole turns; a stroke that circles twice
        // gives about 4π, not 0.
        return stroke_data.d[stroke_data.d.length - 1] - stroke_data.d[0];
    }

    protected int choose()
    {
        int c = super.choose();
        if (c == LINE)
            return c;
        double turned = Math.abs(turning());
        // 3π is one and a half turns, and the test applies to open strokes only.
        if (turned > 3 * Math.PI && !isClosed())
            return SPIRAL;
        if (c == ELLIPSE)
            return c;
        double tolerance = tolerance();
        // An arc needs four things: its error within tolerance, a sweep under 1.75π (seven eighths
        // of a circle), an error at most twice that of the final polyline fit, and a final fit of
        // more than three vertices.
        if (arc_fit != null && arc_LSQE <= tolerance && Math.abs(arc_fit.extent) < 1.75 * Math.PI
            && arc_LSQE <= final_fit_LSQE * 2 && final_fit.length > 3)
            return ARC;
        return c;
    }

    public boolean isSpiral()
    {
        return m_classification == SPIRAL;
    }

    public boolean isArc()
    {
        return m_classification == ARC;
    }

    public double getArcError()
    {
        return arc_LSQE;
    }

    public Arc getArcApproximation()
    {
        return arc_fit;
    }

    public Painter getApproximation()
    {
        if (m_classification == ARC)
            return arc_fit;
        return super.getApproximation();
    }
}
