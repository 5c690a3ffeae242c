package edu.jalvadex.bpaulson.marqs;

import java.awt.geom.Line2D;
import java.io.Serializable;

/**
 * Custom implementation of Line2D that needs to
 * be serializable
 */
public class MyLine2D extends Line2D.Double implements Serializable {
	private static final long serialVersionUID = -3845413997646337891L;

	/**
	 * Creates a line that just calls super class constructor
	 * 
	 * @param x1 - the X coordinate of the start point
	 * @param y1 - the Y coordinate of the start point
	 * @param x2 - the X coordinate of the end point
	 * @param y2 - the Y coordinate of the end point
	 */
	public MyLine2D(double x1, double y1, double x2, double y2) {
		super(x1, y1, x2, y2);
	}
}
