/*
 * Registers the three-point "closer" constraint with its name, description and argument types. It
 * decides the constraint by comparing the distances between the centers of the shapes.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;

import jess.Userfunction;

public class JFCloser extends JFConstraint implements Userfunction {
	public JFCloser() {
	    setName("closer");
	    setDescription(
	        "(closer Point1 Point2 Point3) NEW! Point1 is closer to Point2 than to Point3. "+
	        "The distance from Point1 to Point2 is less than the distance from Point1 to Point3");
	    String[] argTypes = new String[3];
	    argTypes[0] = "Point";
	    argTypes[1] = "Point";
	    argTypes[2] = "Point";
	    m_argTypes = argTypes;
	}
  
	public boolean solve() {
		return solve(getArg(0), getArg(1), getArg(2));
	}
	
	/**
	 * The comparison is strict, so equal distances give false. For example, distances of 10 and 10
	 * fail, while 9.9 and 10 pass.
	 */
	public static boolean solve(DrawnShape s1, DrawnShape s2, DrawnShape s3) {
	    if ((s1.getCenter().distance(s2.getCenter())) < (s1.getCenter().distance(s3.getCenter())))    
	        return true;
		return false;	    	            
	}   
}
