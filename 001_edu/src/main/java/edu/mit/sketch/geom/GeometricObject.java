package edu.mit.sketch.geom;

import edu.mit.sketch.ui.Painter;

/**
 * A geometric primitive of the sketch toolkit (point, line, polygon, ellipse, arc, rectangle...).
 */
public interface GeometricObject extends Painter
{
    /**
     * The axis-aligned bounds of this object, as a (possibly rotated) Rectangle of this package.
     */
    public Rectangle getRectangularBounds();

    /**
     * True if the given object lies entirely inside this one.
     */
    public boolean containsGeometricObject(GeometricObject object);

    /**
     * True if p lies on this object, within the given tolerance.
     */
    public boolean pointIsOn(Point p, double tolerance);

    /**
     * A deep copy of this object.
     */
    public GeometricObject copy();

    /**
     * Moves this object by (dx, dy).
     */
    public void translate(double dx, double dy);

    /**
     * Integer bounds, as java.awt.Shape gives them.
     */
    public java.awt.Rectangle getBounds();
}
