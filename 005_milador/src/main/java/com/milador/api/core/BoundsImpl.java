/*
 * Implements Bounds by delegating to a single mutable Rectangle2D, which asRectangle2D returns
 * directly. Point and rectangle tests follow Rectangle2D semantics, and line tests go to
 * Intersection. add grows the rectangle in place to the union. The getters narrow doubles to
 * float.
 */
package com.milador.api.core;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

class BoundsImpl implements Bounds, Serializable {
  private Rectangle2D rectangle2D;

  /**
   * Stores the given rectangle itself, so changes made to it outside also change these bounds.
   */
  BoundsImpl(Rectangle2D r) {
    rectangle2D = r;
  }

  BoundsImpl(int x, int y, int w, int h) {
    rectangle2D = new Rectangle2D.Double(x, y, w, h);
  }

  BoundsImpl(float x, float y, float w, float h) {
    rectangle2D = new Rectangle2D.Double(x, y, w, h);
  }

  BoundsImpl(double x, double y, double w, double h) {
    rectangle2D = new Rectangle2D.Double(x, y, w, h);
  }

  public boolean contains(int x, int y) {
    return rectangle2D.contains(x, y);
  }

  public boolean contains(float x, float y) {
    return rectangle2D.contains(x, y);
  }

  public boolean contains(Bounds b) {
    return rectangle2D.contains(b.asRectangle2D());
  }

  public boolean intersects(Bounds b) {
    return rectangle2D.intersects(b.asRectangle2D());
  }

  public boolean contains(Rectangle2D r) {
    return rectangle2D.contains(r);
  }

  public boolean intersects(Rectangle2D r) {
    return rectangle2D.intersects(r);
  }

  public boolean intersectsLine(float x1, float y1, float x2, float y2) {
  	// Float endpoints are truncated to int before the test, so 2.9 becomes 2.
  	return Intersection.strokeIntersectsBounds((int)x1, (int)y1, (int)x2, (int)y2, this);
  }
  
  public boolean intersectsLine(int x1, int y1, int x2, int y2) {
  	return Intersection.strokeIntersectsBounds(x1, y1, x2, y2, this);
  }

  public boolean contains(double x, double y) {
    return rectangle2D.contains(x, y);
  }

  /**
   * Grows in place to the smallest rectangle covering both, and ignores null. For example, adding
   * 10,10,5,5 to 0,0,5,5 gives 0,0,15,15.
   */
  public void add(Bounds b) {
    if (b != null) {
      rectangle2D.add(b.asRectangle2D());
    }
  }

  /**
   * Returns the live rectangle, so mutating it changes these bounds.
   */
  public Rectangle2D asRectangle2D() {
    return rectangle2D;
  }

  public float getX() {
    return (float) rectangle2D.getX();
  }

  public float getY() {
    return (float) rectangle2D.getY();
  }

  public float getHeight() {
    return (float) rectangle2D.getHeight();
  }

  public float getWidth() {
    return (float) rectangle2D.getWidth();
  }

  /**
   * Appends the four fields with no separator between them.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("x == " + rectangle2D.getX());
    sb.append("y == " + rectangle2D.getY());
    sb.append("w == " + rectangle2D.getWidth());
    sb.append("h == " + rectangle2D.getHeight());
    return sb.toString();
  }
}
