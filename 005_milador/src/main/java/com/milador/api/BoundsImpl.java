package com.milador.api;

import com.milador.api.core.BoundsFactory;

import java.awt.geom.Rectangle2D;

/**
 * Adapter that forwards every Bounds call to a core bounds object, which it holds without copying.
 */
class BoundsImpl implements Bounds {
	BoundsImpl(com.milador.api.core.Bounds bounds) {
          coreBounds = bounds;  
	}

        /**
         * Builds new core bounds from paper coordinates through the core factory.
         */
        BoundsImpl(float x, float y, float w, float h) {
          coreBounds = BoundsFactory.create(x, y, w, h);
        }

	/**
	* Tests if this bounds contains a given point. The inclusion test is 
	* inclusive of the point on the left and upper edges and exclusive of the point
	* on the right and lower edges of this bounds. 
	* @param x x-coordinate of the point to be compared with the bounds.
	* @param y y-coordinate of the point to be compared with the bounds.
	* @return <code>true</code> if this bounds contains the point, <code>false</code> otherwise.
	*/
	public boolean contains(float x, float y) {
          return coreBounds.contains(x, y);
	}
	
	/**
	* Tests if bounds <code>b</code> is contained in this bounds.
	* @param b bounds whose inclusion in this bounds is tested.
	* @return <code>true</code> if bounds <code>b</code> is contained in this bounds, <code>false</code> otherwise.
	*/
	public boolean contains(Bounds b) {
		// The other bounds is turned into a Rectangle2D first, so any Bounds implementation can be
		// tested, not only this one.
		return coreBounds.contains(b.asRectangle2D());
	}
	
	/**
	* Tests if bounds <code>b</code> intersects this bounds, i.e. if they have any point(s) in common. 
	* @param b bounds to be compared with this bounds. 
	* @return <code>true</code> if bounds <code>b</code> intersects this bounds, <code>false</code> otherwise.
	*/
	public boolean intersects(Bounds b) {
		// Same conversion as contains(Bounds); the test itself is done by the core bounds.
		return coreBounds.intersects(b.asRectangle2D());
	}

	/**
	* Tests if a <code>Rectangle2D</code> is contained in this <code>Bounds</code>.
	* @param r rectangle to be compared with this bounds.
	* @return <code>true</code> if <code>Rectangle2D r</code> is contained in this bounds, <code>false</code> otherwise.
	*/
	public boolean contains(Rectangle2D r) {
		return coreBounds.contains(r);
	}

	/**
	* Tests if a <code>Rectangle2D</code> intersects this <code>Bounds</code>.
	* @param r rectangle to be compared with this bounds.
	* @return <code>true</code> if <code>Rectangle2D r</code> intersects this bounds, <code>false</code> otherwise.
	*/
	public boolean intersects(Rectangle2D r) {
          // Returns false when no core bounds is held; the other methods here call through
          // directly and expect it to be set.
          return coreBounds == null ? false : coreBounds.intersects(r);
	}

	/**
	* Gets a <code>Rectangle2D</code> representing the same bounds.
	* @return framework class <code>Rectangle2D</code>.
	*/
	public Rectangle2D asRectangle2D() {
          return coreBounds.asRectangle2D();
	}

	/**
	* Gets the x-position of this bounds.
	* @return x-position of this bounds.
	*/
	public float getX() {
          return coreBounds.getX();
        }

	/**
	* Gets the y-position of this bounds.
	* @return y-position of this bounds.
	*/
	public float getY() {
          return coreBounds.getY();
        }

	/**
	* Gets the height of this bounds.
	* @return height of this bounds.
	*/
	public float getHeight() {
          return coreBounds.getHeight();
        }

	/**
	* Gets the width of this bounds.
	* @return width of this bounds.
	*/
	public float getWidth() {
          return coreBounds.getWidth();
        }

	/**
	 * Fields are appended with no separator, so x=1, y=2, w=3, h=4 prints as "x == 1.0y == 2.0w ==
	 * 3.0h == 4.0".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("x == " +getX());
		sb.append("y == " +getY());
		sb.append("w == " +getWidth());
		sb.append("h == " +getHeight());
		return sb.toString();
	}
	
	/**
	 * Gives package code the core object, which lets it hand these bounds back to the core API.
	 */
	public com.milador.api.core.Bounds getCoreBounds() {
		return coreBounds;
	}
	
	private com.milador.api.core.Bounds coreBounds;
}
