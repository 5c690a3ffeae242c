/*
 * Holds an integer rectangle given by its top-left corner and its size, built from numbers or from
 * an element's left, top, width and height attributes. It answers containment tests for another
 * rectangle or for a point.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Rectangle format.
 */
public class PadRect implements Serializable {
	private int left = 0;
	private int top = 0;
	private int width = 0;
	private int height = 0;
	
	public int getLeft() {
		return left;
	}
	public int getTop() {
		return top;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	
	public PadRect(int pLeft, int pTop, int pWidth, int pHeight) {
		left = pLeft;
		top = pTop;
		width = pWidth;
		height = pHeight;
	}
	
	/**
	 * Integer.decode accepts decimal, 0x or # hex and leading-zero octal text. If an attribute is
	 * missing, calling getNodeValue on null throws; that failure and any parse error are rethrown
	 * wrapped in a PadException.
	 */
	public PadRect(Node node) throws PadException {
		try {					
			NamedNodeMap attributeMap = node.getAttributes();
			if (attributeMap == null)
				throw new PadException("No attributes");
			Node leftAttribute = attributeMap.getNamedItem("left");
			Node topAttribute = attributeMap.getNamedItem("top");
			Node widthAttribute = attributeMap.getNamedItem("width");
			Node heightAttribute = attributeMap.getNamedItem("height");
			left = Integer.decode(leftAttribute.getNodeValue()).intValue();
			top = Integer.decode(topAttribute.getNodeValue()).intValue();
			width = Integer.decode(widthAttribute.getNodeValue()).intValue();
			height = Integer.decode(heightAttribute.getNodeValue()).intValue();
		
		} catch (Exception e) {
			throw new PadException("Exception caught",e);	
		}
	}

	/**
	 * Edges count as inside, so (0, 0, 10x10) contains an identical rectangle. It does not contain
	 * (1, 0, 10x10), whose right edge 11 exceeds 10.
	 */
	public boolean contains(PadRect r) {
		if (getTop()>r.getTop()) return false;
		if (getLeft()>r.getLeft()) return false;
		if (getTop()+getHeight()<r.getTop()+r.getHeight()) return false;
		if (getLeft()+getWidth()<r.getLeft()+r.getWidth()) return false;
		
		return true;
	}
	
	/**
	 * The right and bottom edges are excluded: for (0, 0, 10x10) the point (9.5, 0) is inside and
	 * (10, 5) is outside.
	 */
	public boolean contains(float x, float y) {
		return y >= getTop() && y < getTop() + getHeight() &&
			   x >= getLeft() && x < getLeft() + getWidth(); 
	}
	
	public String toString() {                                                                      
	    return "(" + getLeft() + ", " + getTop() + ", " + getWidth() + "x" + getHeight() + ")";
	}
}
