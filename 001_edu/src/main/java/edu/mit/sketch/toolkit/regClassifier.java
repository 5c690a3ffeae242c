package edu.mit.sketch.toolkit;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;

/**
 * A classifier with ten classes, each tested on its own (a stroke may pass several):
 * 0 polygon (closed), 1 ellipse, 2 complex, 3 line, 4 arc, 5 spiral, 6 C-curve (open curve),
 * 7 O-curve (closed curve), 8 polyline (open), 9 too small. getFit(c) gives the fit of class c.
 */
public class regClassifier implements Classifier
{
    /**
     * Class numbers double as getFit arguments; getBestClass returns the same numbers.
     */
    public static final int POLYGON = 0, ELLIPSE = 1, COMPLEX = 2, LINE = 3, ARC = 4, SPIRAL = 5,
        CCURVE = 6, OCURVE = 7, POLYLINE = 8, TOO_SMALL = 9;

    /** Strokes whose bounds are smaller than this (pixels) are too small to classify. */
    public static double min_size = 6;

    private StrokeData stroke;
    private SimpleClassifier3 c;
    private int best;
    private boolean closed;
    private boolean too_small;

    public regClassifier(StrokeData stroke)
    {
        this.stroke = stroke;
        // Either test alone marks the stroke too small, so a stroke of under three vertices never
        // reaches the classifier, whatever its size.
        too_small = stroke.getBoundingBox().getMajorAxisLength() < min_size || stroke.vertices.length < 3;
        if (too_small) {
            best = TOO_SMALL;
            // Returns before c is made, so c stays null and closed stays false for a too-small
            // stroke.
            return;
        }
        c = new SimpleClassifier3(stroke);
        best = c.classify();
        // Closedness is kept apart from the class so that POLYGON and COMPLEX results can be split
        // into closed and open kinds below.
        closed = c.isClosed();
    }

    public int getBestClass()
    {
        return best;
    }

    public boolean isTooSmall()
    {
        return too_small;
    }

    public boolean isLine()
    {
        return !too_small && best == LINE;
    }

    public boolean isEllipse()
    {
        return !too_small && best == ELLIPSE;
    }

    public boolean isArc()
    {
        return !too_small && best == ARC;
    }

    public boolean isSpiral()
    {
        return !too_small && best == SPIRAL;
    }

    public boolean isComplex()
    {
        return !too_small && best == COMPLEX;
    }

    /** A closed stroke of straight sides. */
    public boolean isPolygon()
    {
        // A POLYGON result counts as a polygon only when closed; the open ones are polylines.
        return !too_small && best == POLYGON && closed;
    }

    /** An open stroke of straight sides. */
    public boolean isPolyline()
    {
        return !too_small && best == POLYGON && !closed;
    }

    /** A closed curve that is not an ellipse. */
    public boolean isOCurve()
    {
        return !too_small && best == COMPLEX && closed;
    }

    /** An open curve that is not an arc. */
    public boolean isCCurve()
    {
        return !too_small && best == COMPLEX && !closed;
    }

    /**
     * Every case but TOO_SMALL reads c, which is set only when the stroke is not too small. A
     * number outside 0 to 9 gives null.
     */
    public GeometricObject getFit(int classification)
    {
        switch (classification) {
        case TOO_SMALL: return stroke.getBoundingBox().getCenter();
        case LINE: return c.getLineApproximation();
        case ELLIPSE: return c.getEllipseApproximation();
        case ARC: return c.getArcApproximation();
        case POLYGON: {
            Polygon p = new Polygon(c.getPolygonApproximation());
            // Repeats the first vertex at the end so the outline comes back to where it started.
            p.addPoint(p.xpoints[0], p.ypoints[0]);
            return p;
        }
        case POLYLINE: return c.getPolygonApproximation();
        // The three curve classes share one fit.
        case COMPLEX: case CCURVE: case OCURVE: return c.getComplexApproximation();
        // A spiral gets no fitted shape; the stroke's own data points stand for it.
        case SPIRAL: return stroke.getDataPoints();
        default: return null;
        }
    }

    public Line getLineApproximation()
    {
        // Null when the stroke was too small to be classified.
        return c == null ? null : c.getLineApproximation();
    }

    public Ellipse getEllipseApproximation()
    {
        return c == null ? null : c.getEllipseApproximation();
    }

    public Polygon getPolygonApproximation()
    {
        return c == null ? null : c.getPolygonApproximation();
    }

    public GeometricObject getComplexApproximation()
    {
        return c == null ? null : c.getComplexApproximation();
    }
}
