package com.milador.patterncore.pad.util;

import java.awt.Color;

/**
 * Something drawn in the SVG view of a page template: an id, a line colour and width, and
 * the rendering directives it is drawn with.
 */
public abstract class SVGViewable
{
    /**
     * Shared by all instances, so ids run svg0, svg1, ... across every element made in this run.
     */
    private static int nextId = 0;

    private String id;

    private Color lineColor = Color.black;

    private int lineWidth = 1;

    private final SVGRenderingDirective renderingDirective = new SVGRenderingDirective();

    protected SVGViewable()
    {
        // Locks on the class because nextId is static; instance locks would not keep the ids
        // unique.
        synchronized (SVGViewable.class)
        {
            id = "svg" + (nextId++);
        }
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setLineColor(Color color)
    {
        lineColor = color;
    }

    /**
     * @return the line colour as six hex digits, e.g. "FF0000" for red.
     */
    public String getLineColorAsRGB()
    {
        // The mask drops the alpha byte, and %06X pads with zeros, so blue gives "0000FF".
        return String.format("%06X", lineColor.getRGB() & 0xFFFFFF);
    }

    public int getLineWidth()
    {
        return lineWidth;
    }

    public void setLineWidth(int width)
    {
        lineWidth = width;
    }

    public void addRenderingDirective(int directive)
    {
        renderingDirective.addDirective(directive);
    }

    /**
     * @return true when this and the other element clash; by default nothing clashes.
     */
    public boolean intersects(SVGViewable svgViewable)
    {
        // Subclasses override this to report clashes. SVGViewableList asks in both directions.
        return false;
    }

    /** Draws the element with its own rendering directives. */
    public String toSVG()
    {
        // Each element has its own directive set, filled by addRenderingDirective.
        return toSVG(renderingDirective);
    }

    public abstract String toSVG(SVGRenderingDirective renderingDirective);
}
