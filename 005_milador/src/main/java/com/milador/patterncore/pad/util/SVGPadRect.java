package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadRect;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * Class used to render a PadRect. If it is marked as intersected, it is
 * printed in red.
 */
public class SVGPadRect extends SVGViewable
{
    
    /**
     * Public and mutable; each rectangle is built with half of this distance, 12, on every side.
     */
    public static int VALID_DISTANCE = 24;
    /**
     * The element to render.
     */
    protected PadRect padRect;
    /**
     * A rectangle 12 points inside the padRect
     */
    protected Rectangle innerRect;
    /**
     * A rectangle 12 points outside the padRect
     */
    protected Rectangle outerRect;

    /**
     * Creates a new instance of SVGPadRect.
     */
    public SVGPadRect(PadRect padRect)
    {
        super();
        this.padRect = padRect;
        // Narrow areas of width or height below 24 give a negative inner size, and such a
        // Rectangle contains nothing.
        innerRect =
            new Rectangle(
                padRect.getLeft() + VALID_DISTANCE / 2,
                padRect.getTop() + VALID_DISTANCE / 2,
                padRect.getWidth() - VALID_DISTANCE,
                padRect.getHeight() - VALID_DISTANCE);
        outerRect =
            new Rectangle(
                padRect.getLeft() - VALID_DISTANCE / 2,
                padRect.getTop() - VALID_DISTANCE / 2,
                padRect.getWidth() + VALID_DISTANCE,
                padRect.getHeight() + VALID_DISTANCE);
        if (!isValid())
        {
            // Directive 4 makes toSVG draw the outline in red.
            addRenderingDirective(4);
        }
    }

    /**
     * If not valid, the rectangle is printed in red. Currently, valid is
     * always true.
     * 
     * @return true if valid
     */
    public boolean isValid()
    {
        return true;
    }

    // delegate
    public int getTop()
    {
        return padRect.getTop();
    }

    // delegate
    public int getLeft()
    {
        return padRect.getLeft();
    }

    // delegate
    public int getHeight()
    {
        return padRect.getHeight();
    }

    // delegate
    public int getWidth()
    {
        return padRect.getWidth();
    }

    /**
     * In this class, two SVGPadRects are considered intersecting if they
     * are closer than VALID_DISTANCE
     * @see SVGViewable#intersects(SVGViewable)
     */
    public boolean intersects(SVGViewable svgViewable)
    {
        if (!(svgViewable instanceof SVGPadRect)) return false;
        SVGPadRect svgPadRect = (SVGPadRect) svgViewable;
        // Returns false when one rectangle sits well inside the other; this means nesting, not a
        // clash.
        if (innerRect.contains(svgPadRect.getOuterRect())
            || svgPadRect.getInnerRect().contains(outerRect))
        {
            return false;
        }
        else if (
            outerRect.intersects(svgPadRect.getOuterRect())
                || svgPadRect.getOuterRect().intersects(outerRect))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public String toSVG(SVGRenderingDirective renderingDirective)
    {
        if (renderingDirective.hasDirective(4))
        {
            // Changes the line colour permanently, so later renders stay red.
            setLineColor(Color.red);
        }
        StringBuffer retBuffer = new StringBuffer();
        retBuffer.append("<path id='");
        retBuffer.append(getId());
        retBuffer.append("' style='stroke-opacity: 0.5; stroke:#");
        retBuffer.append(getLineColorAsRGB());
        retBuffer.append("; stroke-width:");
        retBuffer.append(getLineWidth());
        retBuffer.append("'");
        retBuffer.append(
            " d='M "
                + padRect.getLeft()
                + " "
                + padRect.getTop()
                + " L "
                + (padRect.getLeft() + padRect.getWidth())
                + " "
                + padRect.getTop()
                + " L "
                + (padRect.getLeft() + padRect.getWidth())
                + " "
                + (padRect.getTop() + padRect.getHeight())
                + " L "
                + padRect.getLeft()
                + " "
                + (padRect.getTop() + padRect.getHeight())
                + " Z' ");
        retBuffer.append("/>\r\n");
        return retBuffer.toString();
    }

    /**
     * @return Rectangle
     */
    Rectangle getOuterRect()
    {
        return outerRect;
    }

    /**
     * @return Rectangle
     */
    Rectangle getInnerRect()
    {
        return innerRect;
    }

}
