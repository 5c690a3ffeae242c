/*
 * Axis-aligned rectangle stored as min and max x and y, built from explicit bounds, from a
 * collection of points, or by copying another box. Size, center and the hit tests read the bounds.
 * The four corners, stored in the order (minX,minY), (maxX,minY), (maxX,maxY), (minX,maxY), feed
 * combine and equals. The stroke and symbol tests reduce to per-point checks.
 */
package edu.mit.sketch.danclock.util;

import edu.mit.sketch.danclock.model.Point;
import edu.mit.sketch.danclock.model.Stroke;
import edu.mit.sketch.danclock.model.Symbol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BoundingBox {
	Point[] corners;
	double minX, maxX, minY, maxY;
	
	/**
	 * No check is made that min is at most max; swapped bounds give a negative width and height.
	 */
	public BoundingBox(double minX, double maxX, double minY, double maxY){
		this.corners = new Point[4];
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		corners[0] = new Point(minX, minY);
		corners[1] = new Point(maxX, minY);
		corners[2] = new Point(maxX, maxY);
		corners[3] = new Point(minX, maxY);
	}
	
	public BoundingBox(Collection<Point> points){
		if(points == null) throw new NullPointerException();
		if(points.isEmpty()) throw new IllegalArgumentException();
		this.corners = new Point[4];
		// The max side starts at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest
		// positive double, not the most negative. After one point every bound equals that point,
		// so a single point (3,4) gives a zero-area box at (3,4).
		minX = Double.MAX_VALUE;
		maxX = -Double.MAX_VALUE;
		minY = Double.MAX_VALUE;
		maxY = -Double.MAX_VALUE;
		for(Point p : points){
			if(minX > p.getX() )minX = p.getX();
			if(minY > p.getY()) minY = p.getY();
			if(maxX < p.getX()) maxX = p.getX();
			if(maxY < p.getY()) maxY = p.getY();
			
		}
		corners[0] = new Point(minX, minY);
		corners[1] = new Point(maxX, minY);
		corners[2] = new Point(maxX, maxY);
		corners[3] = new Point(minX, maxY);
	}
	
	public BoundingBox(BoundingBox bb){
		this(bb.minX, bb.maxX, bb.minY, bb.maxY);
	}
	
	
	public double getWidth(){
		return maxX - minX;
	}
	
	public double getHeight(){
		return maxY - minY;
	}
	
	public double getArea(){
		double width = (maxX - minX);
		double height = (maxY - minY);
		return width * height;
	}
	
	/**
	 * corners[0] is (minX, minY), so adding half the width and height gives the midpoint; x 2..6
	 * and y 1..3 give (4, 2).
	 */
	public Point getCenter(){
		Point origin = getCorners()[0];
		return new Point((maxX - minX)/2 + origin.getX(), (maxY - minY)/2 + origin.getY());
	}
	/**
	 * Returns a new array, so callers can't replace the stored corners, but the Point objects are
	 * shared.
	 */
	public Point[] getCorners(){
		Point[] tempCorns = new Point[4];
		System.arraycopy(corners, 0, tempCorns, 0, 4);
		return tempCorns;
	}
	
	/**
	 * The comparisons are strict, so a point exactly on an edge or corner counts as outside.
	 */
	public boolean contains(Point point){
		if(point == null) throw new NullPointerException();
		if(point.getX() > minX && point.getY() > minY &&
				point.getX() < maxX && point.getY() < maxY)
			return true;
		return false;
	}
	
	/**
	 * True only when every point is strictly inside; a stroke with no points gives true.
	 */
	public boolean contains(Stroke stroke){
		if(stroke == null) throw new NullPointerException();
		for(Point p : stroke.getPoints())
			if(!contains(p)) return false;	
		return true;
	}
	
	public boolean contains(Symbol symbol){
		if(symbol == null) throw new NullPointerException();
		for(Point p : symbol.getPoints())
			if(!contains(p)) return false;		
		return true;
	}
	
	/**
	 * True if the two boxes share some area: their x ranges and their y ranges both overlap
	 * strictly, so boxes that only touch along an edge or at a corner give false.
	 */
	public boolean overlaps(BoundingBox bb){
		if(bb == null) throw new NullPointerException();
		return bb.minX < maxX && minX < bb.maxX && bb.minY < maxY && minY < bb.maxY;
	}
	
	/**
	 * True as soon as one point lies strictly inside; a stroke with no points gives false.
	 */
	public boolean overlaps(Stroke stroke){
		if(stroke == null) throw new NullPointerException();
		for(Point p : stroke.getPoints())
			if(contains(p)) return true;
		return false;
	}

	public boolean overlaps(Symbol symbol){
		if(symbol == null) throw new NullPointerException();
		for(Point p : symbol.getPoints())
			if(contains(p)) return true;
		return false;
	}
	
	/**
	 * Passes all eight corners to the point constructor, giving the smallest box that covers both:
	 * x 0..2, y 0..1 with x 1..5, y -3..0 gives x 0..5, y -3..1.
	 */
	public static BoundingBox combine(BoundingBox b1, BoundingBox b2){
		List<Point> corners = new ArrayList<Point>();
		for(Point p: b1.getCorners()) corners.add(p);
		for(Point p: b2.getCorners()) corners.add(p);
		return new BoundingBox(corners);
	}
	
	
	/**
	 * Each bound is cast to int, truncating toward zero, so boxes that differ only in fractions,
	 * such as minX 1.2 and 1.9, hash alike.
	 */
	public int hashCode() {
		int result = 17;
		result = 37*result + (int)minX;
		result = 37*result + (int)minY;
		result = 37*result + (int)maxX;
		result = 37*result + (int)maxY;
		return result;
	}

	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("[BoundingBox :: ");
		sb.append("min(x,y)=(").append(minX).append(", ").append(minY).append(") ");
		sb.append(": max(x,y)=(").append(maxX).append(", ").append(maxY).append(") ");
		sb.append(": center(x,y) = (").append(getCenter().getX()).append(", ").append(getCenter().getY()).append(") ");
		sb.append(": area = ").append(getArea());
		sb.append("]");
		return sb.toString();
	}
	
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		if (!(that instanceof BoundingBox)) {
			return false;
		}
		BoundingBox thatBb = (BoundingBox) that;
		return corners.equals(thatBb.corners);
	}
}
