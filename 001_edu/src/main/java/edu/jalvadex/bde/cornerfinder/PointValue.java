/*
 * Pairs a stroke point with a feature value and its index in the stroke. Sorting these pairs
 * orders them by that index, so a sorted list follows the stroke from start to end.
 */
package edu.jalvadex.bde.cornerfinder;

import edu.jalvadex.hammond.sketch.shapes.TPoint;

public class PointValue implements Comparable<PointValue>{
	private TPoint point;
	private double value;
	private int posInOriginalStroke; 
	
	public PointValue(TPoint fpoint, double v, int pos){
		point = fpoint;
		value = v;
		posInOriginalStroke = pos;
	}
	
	/**
	 * With this constructor, value keeps its default of 0.
	 */
	public PointValue(TPoint fpoint, int pos){
		point = fpoint;
		posInOriginalStroke = pos;
	}
	
	public TPoint getPoint(){
		return point;
	}
	public double getValue(){
		return value;
	}
	public int getPosInStroke(){
		return posInOriginalStroke;
	}
	
	public void print(){
		System.out.println("Point " + point.toString() + " Value " + value + " Position in Original Stroke " + posInOriginalStroke);
	}
	
	public int compareTo(PointValue other){
        return this.posInOriginalStroke-other.posInOriginalStroke;
    }
}
