package edu.jalvadex.bpaulson.marqs;

import java.awt.Graphics;
import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A stroke in a sketch
 */
public class Stroke extends ArrayList<TimePoint> implements Serializable{

	private static final long serialVersionUID = -3975201634511419551L;
	
	/**
	 * Filled by calculateDirection; recomputed on each call.
	 */
	private double[] direction;
	private double[] curvature;
	
	public Stroke(){}
	
	/**
	 * Makes a copy of the given stroke
	 * @param s
	 */
	public Stroke(Stroke s){
		// The new stroke holds the same TimePoint objects, not copies of them.
		for(int i=0; i<s.size(); i++){
			this.add(s.get(i));
		}
	}
	
	/**
	 * Adds a new point to the stroke
	 * @param p The new point
	 */
	public void addPoint(TimePoint p){
		add(p);
	}
	
	/**
	 * A new list, but the TimePoint objects inside it are shared with this stroke.
	 */
	public ArrayList<TimePoint> getPointsCopy(){
		ArrayList<TimePoint> pts = new ArrayList<TimePoint>();
		for(int i=0; i<this.size(); i++){
			pts.add(this.get(i));
		}
		return pts;
	}
	
	/**
	 * Finds the last point in the stroke
	 */
	public TimePoint getLast(){
		// An empty stroke gives null, not an exception.
		if(this.size() == 0){
			return null;
		}
		return this.get(this.size()-1);
	}
	
	/**
	 * Gets the length of the stroke
	 */
	public double strokeLength(){
		double length = 0.0;
		// A stroke with zero or one point has length 0.
		for(int i=0; i<this.size()-1; i++){
			length += this.get(i).distance(this.get(i+1));
		}
		return length;
	}
	
	/**
	 * Paints the stroke on the graphics
	 * @param g The graphics to draw on
	 */
	public void paint(Graphics g){
		for(int i=0; i<this.size()-1; i++){
			g.drawLine(this.get(i).x, this.get(i).y, this.get(i+1).x, this.get(i+1).y);
		}
	}
	
	/**
	 * Gets the points offset by a certain amount and draws on the graphics
	 * @param g The graphics
	 * @param offX X value offset for the stroke
	 * @param offY Y value offset for the stroke
	 */
	public void paint(Graphics g, int offX, int offY){
		for(int i=0; i<this.size()-1; i++){
			g.drawLine(this.get(i).x-offX, this.get(i).y-offY, this.get(i+1).x-offX, this.get(i+1).y-offY);
		}
	}
	
	/**
	 * Gets the start time for the stroke
	 */
	public long getStartTime(){
		// Empty strokes report time 0 here and in getEndTime, so their total time is 0.
		if(this.size() == 0) return 0;
		return this.get(0).time;
	}
	
	/**
	 * Gets the end time for the stroke
	 */
	public long getEndTime(){
		if(this.size() == 0) return 0;
		return this.get(this.size()-1).time;
	}
	
	/**
	 * Gets the total time for the stroke
	 */
	public int getTotalTime(){
		// The long difference is narrowed to int.
		return (int)(getEndTime() - getStartTime());
	}
	
	/**
	 * Gets the points in the stroke up until a certain time after the stroke start
	 * @param t Time relative to the start of the stroke
	 * @return A stroke containing the points up until that time
	 */
	public Stroke getSubStroke(long t){
		// t is relative to the first point; after this line it is absolute. For a start of 1000
		// and t = 50, points up to time 1050 are kept.
		t += getStartTime();
		Stroke s = new Stroke();
		boolean stop = false;
		for(int i=0; i<this.size() && !stop; i++){
			if(this.get(i).time <= t){
				s.add(this.get(i));
			} else{
				stop = false;
			}
		}
		return s;
	}
	
	/**
	 * Outputs the stroke as a string
	 */
	@Override
	public String toString(){
		String str = "[";
		for(int i=0; i<this.size(); i++){
			str += this.get(i) + "\n";
		}
		str += "]";
		return str;
	}
	
	/**
	 * Gets the maximum X value of the stroke
	 */
	public double maxX(){
		// An empty stroke returns this initial value; minX and minY return Double.MAX_VALUE in
		// that case.
		double max = -Double.MAX_VALUE;
		for(int i=0; i<this.size(); i++){
			if(this.get(i).x > max){
				max = this.get(i).x;
			}
		}
		return max;
	}
	
	/**
	 * Gets the maximum Y value of the stroke
	 */
	public double maxY(){
		double max = -Double.MAX_VALUE;
		for(int i=0; i<this.size(); i++){
			if(this.get(i).y > max){
				max = this.get(i).y;
			}
		}
		return max;
	}
	
	/**
	 * Gets the minimum X value of the stroke
	 */
	public double minX(){
		double min = Double.MAX_VALUE;
		for(int i=0; i<this.size(); i++){
			if(this.get(i).x < min){
				min = this.get(i).x;
			}
		}
		return min;
	}
	
	/**
	 * Gets the minimum Y value of the stroke
	 */
	public double minY(){
		double min = Double.MAX_VALUE;
		for(int i=0; i<this.size(); i++){
			if(this.get(i).y < min){
				min = this.get(i).y;
			}
		}
		return min;
	}
	
	/**
	 * Gets the X values of all the points in the stroke
	 */
	public double[] getXValues(){
		double[] x = new double[this.size()];
		for(int i=0; i<this.size(); i++){
			x[i] = this.get(i).x;
		}
		return x;
	}
	
	/**
	 * Gets the Y values of all the points in the stroke
	 */
	public double[] getYValues(){
		double[] y = new double[this.size()];
		for(int i=0; i<this.size(); i++){
			y[i] = this.get(i).y;
		}
		return y;
	}
	
	/**
	 * Gets the time values of all the points in the stroke
	 */
	public long[] getTimeValues(){
		long[] t = new long[this.size()];
		for(int i=0; i<this.size(); i++){
			t[i] = this.get(i).time;
		}
		return t;
	}
	
	/**
	 * Gets the sum of the stroke X values
	 */
	public double sumX(){
		double sum = 0;
		for(int i=0; i<this.size(); i++){
			sum += this.get(i).x;
		}
		return sum;
	}
	
	/**
	 * Gets the sum of the stroke Y values
	 */
	public double sumY(){
		double sum = 0;
		for(int i=0; i<this.size(); i++){
			sum += this.get(i).y;
		}
		return sum;
	}
	
	/**
	 * Calculates the direction at each point of the
	 * stroke
	 */
	private void calculateDirection(){
		// One entry per segment; the last slot is never assigned and stays 0.
		direction = new double[this.size()];
		
		for(int i=0; i<this.size()-1; i++){
			
			double x1 = this.get(i).getX();
			double y1 = this.get(i).getY();
			double x2 = this.get(i+1).getX();
			double y2 = this.get(i+1).getY();
			
			direction[i] = Math.atan2(y2-y1, x2-x1);

			// Unwraps the angle so consecutive directions differ by at most PI. For 3.0 followed
			// by -3.0, the second becomes about 3.28, keeping a small turn small.
			if(i > 0){
				while(direction[i] - direction[i-1] > Math.PI){
					direction[i] = direction[i] - 2*Math.PI;
				}
				while(direction[i-1] - direction[i] > Math.PI){
					direction[i] = direction[i] + 2*Math.PI;
				}
			}
		}
	}
	
	/**
	 * Calculates the curvature at each point in the stroke
	 */
	private void calculateCurvature(){	
		calculateDirection();
		
		double strokeLength = 0;

		// The first and last points have no neighbours on both sides, so their curvature stays
		// NaN.
		curvature = new double[this.size()];
		for(int i=0; i<curvature.length; i++){
			curvature[i] = Double.NaN;
		}
		
		for(int i=0; i<this.size()-2; i++){
			double x1 = this.get(i).getX();
			double y1 = this.get(i).getY();
			double x2 = this.get(i+1).getX();
			double y2 = this.get(i+1).getY();
			double deltaX = x2-x1;
			double deltaY = y2-y1;
			
			// This is the running arc length from the start, so each turn is divided by the
			// distance travelled so far rather than by the local segment.
			strokeLength += Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
			// Uses the direction change across point i+1.
			curvature[i+1] = Math.abs((direction[i] - direction[i+1])/strokeLength);
		}
	}
	
	/**
	 * Gets the total curvature of the stroke
	 */
	public double getTotalCurvature(){
		// Recomputes directions and curvature on every call.
		calculateCurvature();
		double sum = 0;
		for(int i=0; i<curvature.length; i++){
			// Skips the NaN end points so they don't poison the sum.
			if(!Double.isNaN(curvature[i])){
				sum += curvature[i];
			}
		}
		return sum;
	}
	
	/**
	 * Rotates the stroke about a point
	 * @param angle The angle to rotate by
	 * @param x X coordinate of the rotation point
	 * @param y Y coordinate of the rotation point
	 */
	public Stroke rotatedStroke(double angle, int x, int y){
		Stroke newStroke = new Stroke();

		for(int i=0; i<this.size(); i++){

			// Standard 2D rotation of each point about (x, y) by angle radians.
			float newX =  (float) 
					(x + Math.cos(angle)*(this.get(i).getX() - x) - Math.sin(angle)*(this.get(i).getY() - y));
			float newY =  (float) 
					(y + Math.cos(angle)*(this.get(i).getY() - y) + Math.sin(angle)*(this.get(i).getX() - x));

			// Coordinates are rounded to integers, so repeated rotations can drift. Timestamps are
			// kept.
			TimePoint p = new TimePoint(Math.round(newX), Math.round(newY), this.get(i).time);
			newStroke.add(p);
		}
		return newStroke;
	}
	
	/**
	 * Creates the XML element from the stroke
	 * @param d The XML document
	 */
	public Element getXMLElement(Document d){
		Element s = d.createElement("Stroke");
		for(TimePoint p : this){
			s.appendChild(p.getXMLElement(d));
		}
		return s;
	}
	
	/**
	 * Creates a stroke from the XML element
	 * @param e The XML element
	 * @return a new stroke
	 */
	public static Stroke getStrokeFromXML(Element e){
		Stroke s = new Stroke();
		// Collects Point elements at any depth under the stroke element, in document order.
		NodeList pts = e.getElementsByTagName("Point");
		for(int i=0; i<pts.getLength(); i++){
			TimePoint p = TimePoint.getPointFromXML((Element)pts.item(i));
			s.addPoint(p);
		}
		return s;
	}
}
