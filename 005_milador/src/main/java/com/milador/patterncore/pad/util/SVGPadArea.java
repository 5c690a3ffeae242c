package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadAbstractArea;
import com.milador.patterncore.pad.PadPidget;

/**
 * Class used to present a named PadAbstractArea. Pidgets also show their id.
 */
public class SVGPadArea extends SVGPadRect
{
    private SVGText name;
    private SVGText line2 = null;

    public SVGPadArea(PadAbstractArea padArea)
    {
        super(padArea);
        // if we call this with a compactPen, we want the text ON TOP of the
        // ddp.
        // if we call this with a pidget, we want the text at the bottom of
        // the ddp.
        if (this instanceof SVGCompact)
        {
            // Top-left, one unit above the outline.
            name =
                new SVGText(
                    padArea.getName(),
                    padArea.getLeft()
                        + 1,
                    padArea.getTop() - 1);
        }
        else if (this instanceof SVGPidget)
        {
            name =
                new SVGText(
                    padArea.getName(),
                    padArea.getLeft()
                        + 1,
                    padArea.getTop()
                        + padArea.getHeight()
                        - 1);
            // Shows the id in hex one TEXT_HEIGHT above the name, so the two lines do not overlap.
            line2 = new SVGText(
                "0x" + Integer.toHexString(((PadPidget)padArea).getId()),
                padArea.getLeft() + 1,
    		    padArea.getTop() + padArea.getHeight() - 1 - PageTemplateViewer.TEXT_HEIGHT);
        }
        else // group
        {
            name =
                new SVGText(
                    padArea.getName(),
                    padArea.getLeft()
                        + 1,
                    padArea.getTop()
                        + padArea.getHeight()
                        - 1);
        }
    }

    public String toSVG(SVGRenderingDirective directive)
    {
        StringBuffer retBuffer = new StringBuffer();
        retBuffer.append(super.toSVG(directive));
        retBuffer.append(name.toSVG(directive));
        if(line2 != null)
            retBuffer.append(line2.toSVG(directive));
        return retBuffer.toString();
    }
}
