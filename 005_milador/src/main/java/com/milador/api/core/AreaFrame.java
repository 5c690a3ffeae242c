/*
 * Tests whether a point lies in the band between two nested rectangles. The convenience
 * constructors build the outer rectangle by growing the inner one by a tolerance on every side.
 * The nesting is checked once, at construction.
 */
package com.milador.api.core;

/**
 * 
 * Represents a frame: the region inside the outer bounds
 * but outside the inner bounds.
 * 
 */

public class AreaFrame {
  private Bounds outerBounds = null;
  private Bounds innerBounds = null;
  
  /**
   * If the outer bounds do not contain the inner ones, no frame is built, so contains can rely on
   * the nesting.
   */
  public AreaFrame(Bounds outerBounds, Bounds innerBounds) throws IllegalValueException {
    if (outerBounds.contains(innerBounds)) {
      this.outerBounds = outerBounds;
      this.innerBounds = innerBounds;
    } else {
      throw new IllegalValueException("AreaFrame: outer bounds do not contain inner bounds");
    }
  }
  
  /**
   * Grows the bounds by allowedOffset on each side. For example, bounds 10,10,100,50 with offset 5
   * give an outer rectangle of 5,5,110,60, and the given bounds become the inner rectangle.
   */
  public AreaFrame(Bounds bounds, float allowedOffset) throws IllegalValueException {
    this(BoundsFactory.create(
        bounds.getX()-allowedOffset,
        bounds.getY()-allowedOffset,
        bounds.getWidth()+2*allowedOffset,
        bounds.getHeight()+2*allowedOffset
    ), 
        bounds
    );
  }
  
  public AreaFrame(float x, float y, float width, float height, float allowedOffset) throws IllegalValueException {
    this(BoundsFactory.create(
        x,
        y,
        width,
        height
    ),
        allowedOffset
    );
  }
  
  public AreaFrame(int x, int y, int width, int height, int allowedOffset) throws IllegalValueException {
    this(BoundsFactory.create(
        x,
        y,
        width,
        height
    ),
        allowedOffset
    );
  }


  /**
   * A point is in the frame when the outer rectangle holds it and the inner one does not, so
   * points inside the inner rectangle are excluded.
   */
  public boolean contains(float x, float y) {
    return (outerBounds.contains(x,y) && (!innerBounds.contains(x,y)));
  }

  public boolean contains(int x, int y) {
    return (outerBounds.contains(x,y) && (!innerBounds.contains(x,y)));
  }

  
}
