package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadRect;

/**
 * Class used to present the continuous window of a page template.
 */
public class SVGContinuousWindow extends SVGPadRect
{
    /**
     * Renders the window as a plain outline with no name text.
     */
    public SVGContinuousWindow(PadRect padRect)
    {
        super(padRect);
    }
}
