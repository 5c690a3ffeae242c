/*
 * Draws a grid with a line every 100 units across the page area and a coordinate label for each
 * line, emitted as one SVG path followed by the label text elements.
 */
package com.milador.patterncore.pad.util;

import java.awt.Color;

/**
 * Class used to present a grid.
 *  
 */
public class SVGGrid extends SVGViewable
{
	int width = 0;
	int height = 0;
	
    public SVGGrid(int width, int height)
    {
        this.width = width;
        this.height = height;
		setId("grid");
		setLineColor(Color.gray);
    }

    public String toSVG(SVGRenderingDirective renderingDirective) 
	{
		StringBuffer retBuffer = new StringBuffer("<path id='"+ getId());
		retBuffer.append("' style='stroke:#"+getLineColorAsRGB()+"; stroke-width:"+getLineWidth());
        StringBuffer textBuffer = new StringBuffer();
		
	    // Directive 1 turns the solid grid lines into dashes.
	    if (renderingDirective.hasDirective(1))
		    retBuffer.append("; stroke-dasharray:10,15");
		
		// terminate before adding coordinates
	    retBuffer.append("' d= '");

		// Lines start at 0 and stop before width, so a width of 250 yields vertical lines at 0,
		// 100 and 200, each labelled just above the top edge at x - 10, y = -10.
		for (int xPos = 0; xPos < width; xPos += 100)
		{
			retBuffer.append( " M "+xPos+" 0  L "+xPos+" "+height);
			// and set a measure-number..
			textBuffer.append((new SVGText(Integer.toString(xPos), xPos-10, -10)).toSVG());
		}
		
		for (int yPos = 0; yPos < height; yPos += 100)
		{
			retBuffer.append( " M 0 "+yPos+" L "+width+" "+yPos);
			// Row labels sit 15 units left of the page, at negative x.
			textBuffer.append((new SVGText(Integer.toString(yPos), -15, yPos)).toSVG());
		}
		
		// terminate before adding textBuffer
		retBuffer.append(" ' /> \r\n");
		
		textBuffer.append(" ' /> \r\n");
		return retBuffer.toString() + textBuffer.toString();
	}
}
