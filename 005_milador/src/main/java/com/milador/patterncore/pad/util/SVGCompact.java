package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadAbstractArea;

import java.awt.Rectangle;

/**
 * Class used to present a compact PenPidget. The PenPidget name is shown
 * above its outline.
 */
public class SVGCompact extends SVGPadArea
{
    public SVGCompact(PadAbstractArea padArea)
    {
        super(padArea);
        // Empty rectangles replace the margin rectangles, so a compact always passes the
        // containment tests in intersects.
        outerRect = new Rectangle();
        innerRect = new Rectangle();
    }
}
