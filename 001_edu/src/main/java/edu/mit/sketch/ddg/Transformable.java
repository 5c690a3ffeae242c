package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Point;

public interface Transformable
{
    /**
     *  @param delta the vector by which to move the object.
     */
    public void translate (Point delta);

    /**
     *  Rotate the object around the given point by the given angle.
     */
    public void rotate (Point origin, double angle);

    /**
     * Each axis is scaled about origin by its own factor, so unequal factors change the shape.
     */
    public void scale (Point origin, double xScale, double yScale);

}
