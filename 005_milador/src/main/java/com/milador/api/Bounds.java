package com.milador.api;

import java.awt.geom.Rectangle2D;

/**
* An <code>API Bounds</code> represents a two-dimensional subset of the digital tree (paper). 
* Points are represented by paper coordinates.
*/
public interface Bounds {
		
	/**
	* Tests if this bounds contains a given point. The inclusion test is 
	* inclusive of the point on the left and upper edges and exclusive of the point
	* on the right and lower edges of this bounds. 
	* @param x x-coordinate of the point to be compared with the bounds.
	* @param y y-coordinate of the point to be compared with the bounds.
	* @return <code>true</code> if this bounds contains the point, <code>false</code> otherwise.
	*/
	public boolean contains(float x, float y);
		
	/**
	* Tests if bounds <code>b</code> is contained in this bounds.
	* @param b bounds whose inclusion in this bounds is tested.
	* @return <code>true</code> if bounds <code>b</code> is contained in this bounds, <code>false</code> otherwise.
	*/
	public boolean contains(Bounds b);
		
	/**
	* Tests if bounds <code>b</code> intersects this bounds, i.e. if they have any point(s) in common. 
	* @param b bounds to be compared with this bounds. 
	* @return <code>true</code> if bounds <code>b</code> intersects this bounds, <code>false</code> otherwise.
	*/
	public boolean intersects(Bounds b);
		
	/**
	* Tests if a <code>Rectangle2D</code> is contained in this <code>Bounds</code>.
	* @param r rectangle to be compared with this bounds.
	* @return <code>true</code> if <code>Rectangle2D r</code> is contained in this bounds, <code>false</code> otherwise.
	*/
	public boolean contains(Rectangle2D r);
		
	/**
	* Tests if a <code>Rectangle2D</code> intersects this <code>Bounds</code>.
	* @param r rectangle to be compared with this bounds.
	* @return <code>true</code> if <code>Rectangle2D r</code> intersects this bounds, <code>false</code> otherwise.
	*/
	public boolean intersects(Rectangle2D r);

	/**
	* Gets a <code>Rectangle2D</code> representing the same bounds.
	* @return framework class <code>Rectangle2D</code>.
	*/
	public Rectangle2D asRectangle2D();

	/**
	* Gets the x-position of this bounds.
	* @return x-position of this bounds.
	*/
	public float getX();

	/**
	* Gets the y-position of this bounds.
	* @return y-position of this bounds.
	*/
	public float getY();

	/**
	* Gets the width of this bounds.
	* @return width of this bounds.
	*/
	public float getWidth();

	/**
	* Gets the height of this bounds.
	* @return height of this bounds.
	*/
	public float getHeight();		
}
