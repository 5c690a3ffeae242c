package edu.mit.sketch.toolkit;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Polygon;

/**
 * A stroke classifier: after classification tells which kind of primitive the stroke is and
 * gives the fit of each kind.
 */
public interface Classifier
{
    /**
     * The answers mean something only after the stroke has been classified.
     */
    public boolean isLine();
    public boolean isEllipse();
    public boolean isPolygon();
    public boolean isComplex();

    /**
     * Each approximation is the fit of that kind, whatever kind the stroke was judged to be.
     */
    public Line getLineApproximation();
    public Ellipse getEllipseApproximation();
    public Polygon getPolygonApproximation();
    public GeometricObject getComplexApproximation();
}
