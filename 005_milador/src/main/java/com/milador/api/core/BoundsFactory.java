/*
 * Static factory for the package-private BoundsImpl. Each numeric overload builds a new
 * Rectangle2D.Double, while create(Rectangle2D) keeps the given rectangle as it is.
 */
package com.milador.api.core;

import java.awt.geom.Rectangle2D;

public class BoundsFactory {

  private BoundsFactory() {
  }

  public static Bounds create(int x, int y, int width, int height) {
    return new BoundsImpl(x, y, width, height);
  }

  public static Bounds create(double x, double y, double width, double height) {
    return new BoundsImpl(x, y, width, height);
  }

  public static Bounds create(float x, float y, float width, float height) {
    return new BoundsImpl(x, y, width, height);
  }

  public static Bounds create(Rectangle2D r) {
    return new BoundsImpl(r);
  }

  /**
   * Reads the source through its four float getters, so the result is a separate rectangle
   * carrying float-precision values.
   */
  public static Bounds copy(Bounds bounds) {
    return new BoundsImpl(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
  }
}
