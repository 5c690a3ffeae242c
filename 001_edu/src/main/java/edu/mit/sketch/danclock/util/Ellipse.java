/*
 * Holds an ellipse as a major radius, a minor radius and an angle to the major axis, set by the
 * three-value constructor and read back through the getters.
 */
package edu.mit.sketch.danclock.util;

import edu.mit.sketch.danclock.model.Point;

public class Ellipse {
	double majorRadius;
	double minorRadius;
	double angle;
	
	public Ellipse(double majorRadius, double minorRadius, double angle){
		this.majorRadius = majorRadius;
		this.minorRadius = minorRadius;
		this.angle 		= angle;
	}
	
	public Ellipse(Point f1, Point f2){
		System.out.println("unimplemented");
	}

	public double getMajorRadius(){ return this.majorRadius; }
	public double getMinorRadius(){ return this.minorRadius; }
	public double getAngleToMajorAxis(){return this.angle; }
}
