/*
 * Rectangle abstraction offering point, rectangle and line-segment tests, in-place growth by
 * union, and position and size as floats.
 */
package com.milador.api.core;

import java.awt.geom.Rectangle2D;

public interface Bounds {
  /**
   * A zero-size rectangle at the origin, shared by every user of the interface.
   */
  static Bounds EMPTY_BOUNDS = BoundsFactory.create(0, 0, 0, 0);

  boolean contains(int x, int y);

  boolean contains(float x, float y);

  boolean contains(double x, double y);

  boolean contains(Bounds bounds);

  boolean intersects(Bounds bounds);

  boolean intersectsLine(float x1, float y1, float x2, float y2);

  boolean contains(Rectangle2D r);

  boolean intersects(Rectangle2D r);

  void add(Bounds b);

  Rectangle2D asRectangle2D();

  float getX();

  float getY();

  float getWidth();

  float getHeight();

}
