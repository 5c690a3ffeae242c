package edu.jalvadex.bpaulson.marqs;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Custom implementation of Rectangle2D that needs
 * to be serializable
 */
public class MyBounds extends Rectangle2D.Double implements Serializable {

	private static final long serialVersionUID = 7107356204848637052L;

	/**
	 * Creates a rectangle that just calls super class constructor
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public MyBounds(double x, double y, double w, double h){
		super(x,y,w,h);
	}

}
