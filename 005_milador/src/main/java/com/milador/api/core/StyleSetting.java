/*
 * Holds one style change: a color or a line width, plus the cap counter and start time of the
 * stroke that set it. Instances are ordered by start time, so a group of settings can be sorted
 * chronologically before it is applied.
 */
package com.milador.api.core;

import com.milador.patterncore.Styles;

import java.awt.Color;

/**
 * <p>Description: Stores a style setting</p>
 */

public class StyleSetting implements Comparable
{
	//  A style setting may be color, linewidth or none of these.
	static final short TYPE_NONE = 0;
	/**
	 * The type decides whether StyleMap.applyStyle reads color or lineWidth; the other field keeps
	 * its default.
	 */
	static final short TYPE_COLOR = 1;
	static final short TYPE_LINEWIDTH = 2;

	// data members
	private float lineWidth;
	private Color color;
	private int capCounter;
	private long startTime;
	private long endTime;
	private short type;

	/**
	 * The defaults are width 1, the default pen color and TYPE_NONE, so an unset setting changes
	 * nothing when applied.
	 */
	public StyleSetting()
	{
		lineWidth = 1f;
		color = Styles.DEFAULT_PENSTROKE_COLOR;
		capCounter = 0;
		startTime = 0;
		endTime = 0;
		type = TYPE_NONE;
	}

	public void setCapCounter(int capCounter) {
		this.capCounter = capCounter;
	}
	public int getCapCounter(){
		return capCounter;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public float getLineWidth() {
		return lineWidth;
	}
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	public short getType() {
		return type;
	}
	public void setType(short type) {
		this.type = type;
	}
	public int compareTo(Object o){
		return compareTo((StyleSetting)o);
	}
	
	private int compareTo(StyleSetting setting)
	{
	    // The long difference is reduced to its sign rather than cast to int, because a cast could
	    // lose high bits and flip the sign for start times far apart. Example: 5 minus 9 is -4,
	    // giving -1.
	    long diff = this.getStartTime() - setting.getStartTime();
	    int result = (diff == 0) ? 0 : (diff < 0 ? -1 : 1);
	    return result;	
	}
	  
	public String toString()
	{
		// Lines are separated by carriage returns only, and an unknown type prints nothing after
		// "type: ".
		StringBuffer sb = new StringBuffer();
		sb.append("type: ");
		switch(type){
			case TYPE_NONE:
				sb.append("TYPE_NONE\r");
				break;
			case TYPE_COLOR:
				sb.append("TYPE_COLOR\r");
				break;
			case TYPE_LINEWIDTH:
				sb.append("TYPE_LINEWIDTH\r");
				break;
			}
		sb.append("linewidth: ");
		sb.append(lineWidth);
		sb.append("\r");
		sb.append("color: ");
		sb.append(color.toString());
		sb.append("\r");
		return sb.toString();
	}
}
