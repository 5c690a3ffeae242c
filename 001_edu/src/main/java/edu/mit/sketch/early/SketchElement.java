/*
 * Represents a detected feature as point ranges on one or more strokes of a Sketch, tagged with a
 * type code. It caches a centre, a radius and a time span for proximity tests. Each constructor
 * stores the ranges, then takes the centre from the sketch's bounding box and the times from the
 * same ranges; the single-stroke constructor also computes the radius, which needs the centre
 * first. Comparisons use these cached values or delegate back to the Sketch.
 */
package edu.mit.sketch.early;

import edu.mit.sketch.geom.Point;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Objects;

public class SketchElement {
	private Sketch sketch;
	private ArrayList strokeIds;
	private ArrayList starts;
	private ArrayList ends;	
	private int numStrokes;
	/**
	 * SketchElementFinder passes 0 for corners.
	 */
	private int type;
	private String typeName;
	private Point location;
	/**
	 * Largest distance from location to any point in the ranges; only the single-stroke
	 * constructor sets it, so it stays 0 otherwise.
	 */
	private double size;
	private long startTime;
	private long endTime;
	private ArrayList features;
	
	public SketchElement(Sketch sketch, ArrayList strokeIds, int type,String typeName, ArrayList starts, ArrayList ends){
		this.type=type;
		this.typeName=typeName;
		this.sketch=sketch;
		this.strokeIds=strokeIds;
		this.starts=starts;
		this.ends=ends;
		numStrokes=strokeIds.size();
		setLocation();   
		setTime();
		
	}	
	
	/**
	 * The name is the decimal form of type, so 3 becomes "3".
	 */
	public SketchElement(Sketch sketch, ArrayList strokeIds, int type,ArrayList starts, ArrayList ends){
		this(sketch, strokeIds, type, Integer.toString(type), starts, ends);
	}
	
	/**
	 * setLocation must run before setSize, because size is measured from location.
	 */
	public SketchElement(Sketch sketch, int strokeId, int type, int start, int end){
		this.type=type;
		this.sketch=sketch;
		strokeIds=new ArrayList();
		starts=new ArrayList();
		ends=new ArrayList();
		strokeIds.add(new Integer(strokeId));
		starts.add(new Integer(start));
		ends.add(new Integer(end));
		numStrokes=1;
		setLocation();
		setSize();
		setTime();	
	}
	
	/**
	 * Centre is the box corner plus half its width and height, each half truncated; a box at (2,4)
	 * sized 7x5 gives (5,6).
	 */
	private void setLocation(){		
		Rectangle bb=getBoundingBox();			
		java.awt.Point center=bb.getLocation();	
		center.x=center.x+(int)(bb.getWidth()/2.0);
		center.y=center.y+(int)(bb.getHeight()/2.0);		
		location=new Point(center);
	}
	
	private void setTime(){
		startTime=sketch.getTimeBegin(strokeIds, starts, ends);
		endTime=sketch.getTimeEnd(strokeIds, starts, ends);
	}
	
	private void setSize(){
		size=0;	
		for(int i=0;i<numStrokes;i++){
			// End is inclusive here, unlike the Sketch range queries.
			for(int j=((Integer)starts.get(i)).intValue();j<=((Integer)ends.get(i)).intValue();j++){
				System.out.println("SE2 "+strokeIds.get(i)+" "+j);
				double d=sketch.getDistance(((Integer)strokeIds.get(i)).intValue(),j,location);
				System.out.println("SE2 "+strokeIds.get(i)+" "+j+" "+d);
				if(d>size)
					size=d;
			}
		}		
	}
	
	/**
	 * Treats each element as a disc of radius size and compares the gap between the discs with
	 * threshold; overlapping discs give a negative gap.
	 */
	public boolean withinDistThreshold(SketchElement other,double threshold){
		if(location.distance(other.location)-size-other.size<threshold)
			return true;
		else 
			return false;
	}
	
	/**
	 * True when one element ends within threshold of the other's start; [0,100] and [130,200] pass
	 * for threshold 40 but not for 30.
	 */
	public boolean withinTimeThreshold(SketchElement other,double threshold){
			if((Math.abs(startTime-other.endTime)<threshold) || 
			   (Math.abs(other.startTime-endTime)<threshold))
				return true;
			else
				return false;
	}
		
	public boolean containsSameStroke(SketchElement other){
		return sketch.containsSameStroke(strokeIds, other.strokeIds);
	}
	
	/**
	 * Stroke ids are not compared, and other must have at least numStrokes ranges.
	 */
	public boolean equals(SketchElement other){
		if(type==other.type){
			for(int i=0;i<numStrokes;i++)
				if(!Objects.equals(starts.get(i),other.starts.get(i)) ||!Objects.equals(ends.get(i),other.ends.get(i)))
					return false;
			return true;
		}
		return false;
	}

	public Rectangle getBoundingBox(){
		return sketch.getBoundingBox(strokeIds);		
	}
	
	public int getType(){
		return type;
	}
	
	public String getTypeName(){
		return typeName;
	}
	
	/**
	 * Returns the stored list itself, so changes made by a caller affect this element.
	 */
	public ArrayList getStrokeIds(){
		return strokeIds;
	}
	
	public ArrayList getStarts(){
		return starts;
	}
	
	public ArrayList getEnds(){
		return ends;
	}

	public ArrayList getFeatures(){
		return features;
	}

	public Point getLocation(){
			return location;
	}
	
	public boolean isSameType(SketchElement other){
		if (type==other.type)
			return true;
		else
			return false;
	}

	public int getNumStrokes(){
		return numStrokes;
	}
	
	public Sketch getSketch(){
		return sketch;
	}
	
	public String toString(){
		String s="( "+type+" )";
		for(int i=0;i<starts.size();i++)
			s=s+"( "+strokeIds.get(i)+" "+starts.get(i)+" "+ends.get(i)+" )";
		return s;
	}	
}
