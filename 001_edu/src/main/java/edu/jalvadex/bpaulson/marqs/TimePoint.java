/*
 * Stores a screen point together with a long time value and converts it to and from a DOM "Point"
 * element, whose x, y and time attributes hold decimal strings, so getPointFromXML can read back
 * what getXMLElement writes.
 */
package edu.jalvadex.bpaulson.marqs;

import java.awt.Point;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A slightly modified point representation designed to also store the time at which it was created
 */
public class TimePoint extends Point implements Serializable
{
	/** Version ID */
	private static final long serialVersionUID = 1320714572387876385L;
	
	public long time;
	
	public TimePoint(int x, int y, long t)
	{
		super(x, y);
		time = t;
	}

	/** Prints the point. */
	@Override
	public String toString()
	{
		// For example, point (3, 4) with time 100 prints as "3, 4, 100;".
		return x + ", " + y + ", " + time + ";";
	}

	public Element getXMLElement(Document document)
	{
		Element element = document.createElement("Point");
		element.setAttribute("x", String.valueOf(x));
		element.setAttribute("y", String.valueOf(y));
		element.setAttribute("time", String.valueOf(time));
		return element;
	}
	
	public static TimePoint getPointFromXML(Element element)
	{
		String xstr = element.getAttribute("x");
		String ystr = element.getAttribute("y");
		String tstr = element.getAttribute("time");
		
		// Parsing throws NumberFormatException on a non-numeric attribute, so a malformed element
		// fails here instead of producing a default point.
		int xval = Integer.parseInt(xstr);
		int yval = Integer.parseInt(ystr);
		long tval = Long.parseLong(tstr);
		
		TimePoint p = new TimePoint(xval, yval, tval);
		return p;
	}
}
