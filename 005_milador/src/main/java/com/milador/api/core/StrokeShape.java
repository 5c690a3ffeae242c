/*
 * Presents a stroke's sample points as a java.awt Shape, a polyline through the points in array
 * order. The bounding box is computed once at construction, and every contains and intersects test
 * is answered from that box rather than from the line itself. Path iterators rebuild the polyline
 * on each call.
 */
package com.milador.api.core;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

class StrokeShape implements Shape {

    private int[] samplesX;
    private int[] samplesY;
    private short weight;
    private long startTime;
    private long endTime;
    private Bounds bounds;

    /**
     * Stores the arrays by reference, so later changes to them alter the path but not the bounds
     * computed here; samplesY must be at least as long as samplesX.
     */
    public StrokeShape(int[] samplesX, int[] samplesY, short weight) {
        this.samplesX = samplesX;
        this.samplesY = samplesY;
        this.weight = weight;
        initiateBounds();
    }

    public short getWeight() {
        return this.weight;
    }

    public boolean contains(double x, double y) {
        return getBounds2D().contains(x,y);
    }

    public boolean contains(double x, double y, double w, double h) {
        return getBounds2D().contains(x,y,w,h);
    }

    public boolean contains(Point2D p) {
        return getBounds2D().contains(p);
    }

    public boolean contains(Rectangle2D r) {
        return getBounds2D().contains(r);
    }

    /**
     * Returns null for a stroke with no samples; otherwise casts each coordinate of the box to
     * int, truncating any fraction.
     */
    public Rectangle getBounds() {
        if(bounds == null) {
            return null;
        }
        Rectangle2D rect = bounds.asRectangle2D();
        if(rect == null) {
            return null;
        }else {
            return new Rectangle((int)rect.getX(),(int)rect.getY(),(int)rect.getWidth(),(int)rect.getHeight());
        }
    }

    public Rectangle2D getBounds2D() {
        return bounds.asRectangle2D();
    }

    public PathIterator getPathIterator(AffineTransform at) {
        return createPathIterator(at);
    }

    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return new FlatteningPathIterator(createPathIterator(at),flatness);
    }

    public boolean intersects(double x, double y, double w, double h) {
        return getBounds2D().intersects(x,y,w,h);
    }

    public boolean intersects(Rectangle2D r) {
        return getBounds2D().intersects(r);
    }

    /**
     * Starting x1 at x0+1 and y1 at y0+1 makes the box at least two units wide and high. Example:
     * x values 3, 10, 1 give x0 = 1, x1 = 10 and width 10 - 1 + 1 = 10; a single point at 5 gives
     * width 2.
     */
    private void initiateBounds() {
        if(samplesX.length == 0 || samplesY.length == 0) {
            this.bounds = null;
        }else {
            int x0 = samplesX[0];
            int y0 = samplesY[0];
            int x1 = x0+1;
            int y1 = y0+1;

            int x;
            int y;

            for(int i = 0; i<samplesX.length; i++) {
                x = samplesX[i];

                if(x < x0) {
                    x0 = x;
                }else if(x > x1) {
                    x1 = x;
                }

                y = samplesY[i];

                if(y < y0) {
                    y0 = y;
                }else if(y > y1) {
                    y1 = y;
                }
            }

            this.bounds = BoundsFactory.create(x0,y0,x1-x0+1,y1-y0+1);
        }
    }

    private PathIterator createPathIterator(AffineTransform at) {

        // A null transform means identity, so the points come out unchanged.
        if(at == null)
            at = new AffineTransform();

        GeneralPath general_path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

        float x0,y0;

        x0 = samplesX[0];
        y0 = samplesY[0];

        // The first point starts the subpath and each later one adds a straight segment; the path
        // is never closed.
        general_path.moveTo(x0,y0);
        for(int i=1; i<samplesX.length; i++) {
            x0 = samplesX[i];
            y0 = samplesY[i];
            general_path.lineTo(x0,y0);
        }

        return general_path.getPathIterator(at);
    }

}
